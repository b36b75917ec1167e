// Part of the maps stand-in (see GoogleMap), not of the real library: the view a
// SupportMapFragment shows. It draws the map's circles, polylines and markers through the
// camera's Web Mercator projection on a plain background, shows the info window of a marker that
// shows one, turns taps into marker, info-window and map clicks, and drags into camera moves.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import java.util.ArrayList;
import java.util.List;

final class MapSurface extends FrameLayout {
  GoogleMap map;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final List<Runnable> onLaidOut = new ArrayList<>();
  private View infoWindow;
  private Marker infoMarker;
  private float lastX;
  private float lastY;
  private boolean dragging;

  MapSurface(Context context) {
    super(context);
    setWillNotDraw(false);
    setClickable(true);
  }

  float density() {
    return getResources().getDisplayMetrics().density;
  }

  void refresh() {
    if (infoMarker != null && !map.markers.contains(infoMarker)) showInfoWindow(null);
    placeInfoWindow();
    invalidate();
  }

  void whenLaidOut(Runnable action) {
    if (isLaidOut() && getWidth() > 0) post(action);
    else onLaidOut.add(action);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (getWidth() > 0 && !onLaidOut.isEmpty()) {
      List<Runnable> pending = new ArrayList<>(onLaidOut);
      onLaidOut.clear();
      for (Runnable r : pending) post(r);
    }
    if (infoWindow != null) placeInfoWindow();
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (map == null) return;
    int type = map.getMapType();
    canvas.drawColor(type == GoogleMap.MAP_TYPE_SATELLITE || type == GoogleMap.MAP_TYPE_HYBRID ? Color.rgb(58, 74, 52)
        : type == GoogleMap.MAP_TYPE_TERRAIN ? Color.rgb(221, 227, 199)
        : type == GoogleMap.MAP_TYPE_NONE ? Color.WHITE : Color.rgb(236, 233, 225));
    Projection projection = map.getProjection();
    float d = density();
    for (Circle c : map.circles) {
      if (!c.isVisible()) continue;
      Point center = projection.toScreenLocation(c.getCenter());
      double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(c.getCenter().latitude))
          / Math.pow(2, map.getCameraPosition().zoom) / d;
      float r = (float) (c.getRadius() / metresPerPixel);
      paint.setPathEffect(null);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(c.getFillColor());
      canvas.drawCircle(center.x, center.y, r, paint);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(c.getStrokeWidth());
      paint.setColor(c.getStrokeColor());
      canvas.drawCircle(center.x, center.y, r, paint);
    }
    // Polylines are ordered by z-index only among themselves and always drawn over every circle,
    // while Google Maps orders circles and polylines together by z-index.
    List<Polyline> lines = new ArrayList<>(map.polylines);
    lines.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
    for (Polyline line : lines) {
      List<LatLng> points = line.getPoints();
      if (!line.isVisible() || points.size() < 2) continue;
      Path path = new Path();
      for (int i = 0; i < points.size(); i++) {
        Point p = projection.toScreenLocation(points.get(i));
        if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
      }
      float[] dashes = line.getDashIntervals();
      if (dashes != null) for (int i = 0; i < dashes.length; i++) dashes[i] *= d;
      paint.setPathEffect(dashes == null ? null : new DashPathEffect(dashes, 0));
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(line.getWidth());
      paint.setColor(line.getColor());
      canvas.drawPath(path, paint);
    }
    paint.setPathEffect(null);
    for (Marker m : map.markers) {
      if (!m.isVisible()) continue;
      Point p = projection.toScreenLocation(m.getPosition());
      Bitmap icon = m.getIconBitmap();
      canvas.save();
      canvas.rotate(m.getRotation(), p.x, p.y);
      if (icon != null) {
        canvas.drawBitmap(icon, p.x - icon.getWidth() * m.getAnchorU(), p.y - icon.getHeight() * m.getAnchorV(), null);
      } else {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(234, 67, 53));
        // The descriptor's hue plays no part: every default marker is this same red disc, while
        // Google Maps draws a pin tinted by that hue.
        canvas.drawCircle(p.x, p.y - 12 * d, 9 * d, paint);
      }
      canvas.restore();
    }
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (map == null) return super.onTouchEvent(event);
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      lastX = event.getX();
      lastY = event.getY();
      dragging = false;
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      float dx = event.getX() - lastX, dy = event.getY() - lastY;
      if (dragging || Math.hypot(dx, dy) > 8 * density()) {
        dragging = true;
        Point center = new Point(getWidth() / 2 - (int) dx, getHeight() / 2 - (int) dy);
        map.moveCamera(CameraUpdateFactory.newLatLng(map.getProjection().fromScreenLocation(center)),
            GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        lastX = event.getX();
        lastY = event.getY();
      }
    }
    if (event.getAction() != MotionEvent.ACTION_UP || dragging) {
      super.onTouchEvent(event);
      return true;
    }
    Marker hit = markerAt(event.getX(), event.getY());
    if (hit != null) {
      // Unlike Google Maps, where the default handling also moves the camera to centre the marker,
      // this only opens the info window.
      if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(hit)) hit.showInfoWindow();
    } else {
      if (infoMarker != null) infoMarker.hideInfoWindow();
      if (map.mapClickListener != null) {
        map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
      }
    }
    super.onTouchEvent(event);
    return true;
  }

  private Marker markerAt(float x, float y) {
    Projection projection = map.getProjection();
    // A tap hits a marker within a fixed 24 dp square around its position, not within its drawn
    // icon as in Google Maps.
    float reach = 24 * density();
    for (int i = map.markers.size() - 1; i >= 0; i--) {
      Marker m = map.markers.get(i);
      Point p = projection.toScreenLocation(m.getPosition());
      if (m.isVisible() && Math.abs(p.x - x) <= reach && Math.abs(p.y - y) <= reach) return m;
    }
    return null;
  }

  void showInfoWindow(Marker shown) {
    if (infoWindow != null) {
      removeView(infoWindow);
      infoWindow = null;
    }
    infoMarker = shown;
    if (shown == null) return;
    View view = null;
    if (map.infoWindowAdapter != null) {
      view = map.infoWindowAdapter.getInfoWindow(shown);
      // Contents are shown bare, not placed inside a default window frame as Google Maps does.
      if (view == null) view = map.infoWindowAdapter.getInfoContents(shown);
    }
    if (view == null) {
      if (shown.getTitle() == null) return;
      view = defaultWindow(shown);
    }
    if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    final Marker marker = shown;
    // The adapter's view is added as a live child, so its own clicks and updates work, while
    // Google Maps shows an info window as a rendered image.
    view.setOnClickListener(v -> {
      if (map.infoWindowClickListener != null) map.infoWindowClickListener.onInfoWindowClick(marker);
    });
    infoWindow = view;
    addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    placeInfoWindow();
  }

  private View defaultWindow(Marker marker) {
    LinearLayout box = new LinearLayout(getContext());
    box.setOrientation(LinearLayout.VERTICAL);
    box.setBackgroundColor(Color.WHITE);
    int pad = (int) (8 * density());
    box.setPadding(pad, pad, pad, pad);
    TextView title = new TextView(getContext());
    title.setText(marker.getTitle());
    box.addView(title);
    if (marker.getSnippet() != null) {
      TextView snippet = new TextView(getContext());
      snippet.setText(marker.getSnippet());
      box.addView(snippet);
    }
    return box;
  }

  private void placeInfoWindow() {
    if (infoWindow == null || infoMarker == null) return;
    Point p = map.getProjection().toScreenLocation(infoMarker.getPosition());
    infoWindow.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    infoWindow.setTranslationX(p.x - infoWindow.getMeasuredWidth() / 2f);
    infoWindow.setTranslationY(p.y - infoWindow.getMeasuredHeight() - 24 * density());
  }
}
