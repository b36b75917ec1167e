// Stand-in for play-services-maps' GoogleMap. The real map renders through the Google Play
// services app, which these machines (and Robolectric) lack: there its SupportMapFragment never
// hands out a map. This stand-in keeps what the app puts on the map (markers, circles, polylines),
// the camera, the map type and the listeners, and draws them itself (see MapSurface) on a plain
// background with no map tiles. Camera changes apply at once; an info window is made by the app's
// InfoWindowAdapter when a marker is tapped or shows its window, one at a time, as in Google Maps.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjectHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
  public static final int MAP_TYPE_NONE = 0;
  public static final int MAP_TYPE_NORMAL = 1;
  public static final int MAP_TYPE_SATELLITE = 2;
  public static final int MAP_TYPE_TERRAIN = 3;
  public static final int MAP_TYPE_HYBRID = 4;

  public interface OnMapLoadedCallback {
    void onMapLoaded();
  }

  public interface SnapshotReadyCallback {
    void onSnapshotReady(Bitmap snapshot);
  }

  public interface InfoWindowAdapter {
    View getInfoWindow(Marker marker);

    View getInfoContents(Marker marker);
  }

  public interface OnInfoWindowClickListener {
    void onInfoWindowClick(Marker marker);
  }

  public interface OnMarkerClickListener {
    boolean onMarkerClick(Marker marker);
  }

  public interface OnMapClickListener {
    void onMapClick(LatLng point);
  }

  public interface OnCameraMoveStartedListener {
    int REASON_GESTURE = 1;
    int REASON_API_ANIMATION = 2;
    int REASON_DEVELOPER_ANIMATION = 3;

    void onCameraMoveStarted(int reason);
  }

  public interface OnCameraIdleListener {
    void onCameraIdle();
  }

  public interface CancelableCallback {
    void onFinish();

    void onCancel();
  }

  final MapSurface surface;
  final List<Marker> markers = new ArrayList<>();
  final List<Circle> circles = new ArrayList<>();
  final List<Polyline> polylines = new ArrayList<>();
  private final UiSettings uiSettings = new UiSettings();
  private final Handler main = new Handler(Looper.getMainLooper());
  private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), Mercator.MIN_ZOOM);
  private int mapType = MAP_TYPE_NORMAL;
  private boolean trafficEnabled;
  private boolean indoorEnabled = true;
  private boolean myLocationEnabled;
  private int nextMarkerId;
  InfoWindowAdapter infoWindowAdapter;
  OnInfoWindowClickListener infoWindowClickListener;
  OnMarkerClickListener markerClickListener;
  OnMapClickListener mapClickListener;
  private OnCameraMoveStartedListener cameraMoveStartedListener;
  private OnCameraIdleListener cameraIdleListener;

  private final MapObjectHost host = new MapObjectHost() {
    @Override public void onMapObjectChanged(Object object) {
      surface.refresh();
    }

    @Override public void onMapObjectRemoved(Object object) {
      markers.remove(object);
      circles.remove(object);
      polylines.remove(object);
      surface.refresh();
    }

    @Override public void onInfoWindowShown(Marker marker, boolean shown) {
      if (shown) {
        for (Marker other : markers) if (other != marker) other.hideInfoWindow();
        surface.showInfoWindow(marker);
      } else {
        surface.showInfoWindow(null);
      }
    }
  };

  GoogleMap(MapSurface surface) {
    this.surface = surface;
    surface.map = this;
  }

  public final Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker("m" + nextMarkerId++, options, host);
    markers.add(marker);
    surface.refresh();
    return marker;
  }

  public final Circle addCircle(CircleOptions options) {
    Circle circle = new Circle(options, host);
    circles.add(circle);
    surface.refresh();
    return circle;
  }

  public final Polyline addPolyline(PolylineOptions options) {
    Polyline polyline = new Polyline(options, host);
    polylines.add(polyline);
    surface.refresh();
    return polyline;
  }

  /** What the map holds, for a caller to read back. */
  public final List<Marker> getMarkers() { return new ArrayList<>(markers); }
  /**
   * Like getMarkers, these have no counterpart on Google Maps' GoogleMap, which gives no way to
   * list what was added to it.
   */
  public final List<Circle> getCircles() { return new ArrayList<>(circles); }
  public final List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

  public final void clear() {
    surface.showInfoWindow(null);
    markers.clear();
    circles.clear();
    polylines.clear();
    surface.refresh();
  }

  public final void moveCamera(CameraUpdate update) {
    moveCamera(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
  }

  final void moveCamera(CameraUpdate update, int reason) {
    if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
    camera = update.change.apply(camera, surface.getWidth(), surface.getHeight(), surface.density());
    // The same fixed 2 to 21 zoom range applies to every camera move, whatever the map type or
    // place.
    camera = new CameraPosition.Builder(camera).zoom(Math.max(Mercator.MIN_ZOOM, Math.min(Mercator.MAX_ZOOM, camera.zoom))).build();
    surface.refresh();
    if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
  }

  public final void animateCamera(CameraUpdate update) {
    moveCamera(update);
  }

  public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
    moveCamera(update);
    // Nothing animates, so onCancel is never called; in Google Maps it is called when another
    // camera move interrupts the animation.
    if (callback != null) main.post(callback::onFinish);
  }

  /**
   * durationMs is ignored; in Google Maps it sets how long the animation lasts.
   */
  public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
    animateCamera(update, callback);
  }

  public final CameraPosition getCameraPosition() { return camera; }

  public final Projection getProjection() {
    return new Projection(camera, surface.getWidth(), surface.getHeight(), surface.density());
  }

  public final UiSettings getUiSettings() { return uiSettings; }

  public final int getMapType() { return mapType; }

  public final void setMapType(int type) {
    mapType = type;
    surface.refresh();
  }

  public final boolean isTrafficEnabled() { return trafficEnabled; }
  /**
   * Only stored: no traffic layer is drawn, unlike Google Maps.
   */
  public final void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
  public final boolean isIndoorEnabled() { return indoorEnabled; }
  public final boolean setIndoorEnabled(boolean enabled) { indoorEnabled = enabled; return true; }
  public final boolean isMyLocationEnabled() { return myLocationEnabled; }
  /**
   * No location permission check is made here; Google Maps throws SecurityException when enabling
   * this without a location permission granted.
   */
  public final void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

  public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    infoWindowAdapter = adapter;
  }

  public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
  public final void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
  public final void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
  public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { cameraMoveStartedListener = listener; }
  public final void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }

  /** Called once the map has been drawn at its size. */
  public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
    if (callback != null) surface.whenLaidOut(callback::onMapLoaded);
  }

  /** The map as drawn now, or null when it has no size yet. */
  public final void snapshot(SnapshotReadyCallback callback) {
    main.post(() -> {
      int w = surface.getWidth(), h = surface.getHeight();
      Bitmap bitmap = null;
      if (w > 0 && h > 0) {
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(bitmap));
      }
      callback.onSnapshotReady(bitmap);
    });
  }
}
