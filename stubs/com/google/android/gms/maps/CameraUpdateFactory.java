// Stand-in for play-services-maps' CameraUpdateFactory (see GoogleMap for why maps are a
// stand-in). Fitting bounds uses the Web Mercator projection of 256-dp tiles, as Google Maps does.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * These factories need no prior map setup here, unlike Google Maps, where calling them before maps
 * are initialized fails with "CameraUpdateFactory is not initialized".
 */
public final class CameraUpdateFactory {
  private CameraUpdateFactory() {}

  public static CameraUpdate newCameraPosition(CameraPosition position) {
    return new CameraUpdate((current, w, h, d) -> position);
  }

  public static CameraUpdate newLatLng(LatLng latLng) {
    return new CameraUpdate((current, w, h, d) -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
  }

  public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
    return new CameraUpdate((current, w, h, d) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
  }

  public static CameraUpdate zoomTo(float zoom) {
    return new CameraUpdate((current, w, h, d) -> new CameraPosition(current.target, zoom, current.tilt, current.bearing));
  }

  public static CameraUpdate zoomIn() {
    return new CameraUpdate((current, w, h, d) -> new CameraPosition(current.target, current.zoom + 1, current.tilt, current.bearing));
  }

  public static CameraUpdate zoomOut() {
    return new CameraUpdate((current, w, h, d) -> new CameraPosition(current.target, current.zoom - 1, current.tilt, current.bearing));
  }

  /** Needs the map laid out: before that its size is 0 and applying this throws, as in Google Maps. */
  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
    return new CameraUpdate((current, w, h, d) -> {
      if (w == 0 || h == 0) {
        throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
            + "Most likely, layout has not yet occured for the map view.");
      }
      return fit(bounds, w, h, padding, d);
    });
  }

  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
    return new CameraUpdate((current, w, h, d) -> fit(bounds, width, height, padding, d));
  }

  static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
    double west = Mercator.x(bounds.southwest.longitude);
    double east = Mercator.x(bounds.northeast.longitude);
    if (east < west) east += 1.0;
    double north = Mercator.y(bounds.northeast.latitude);
    double south = Mercator.y(bounds.southwest.latitude);
    double tile = Mercator.TILE * density;
    double availW = Math.max(1, width - 2 * padding);
    double availH = Math.max(1, height - 2 * padding);
    double zoomX = east - west > 0 ? log2(availW / ((east - west) * tile)) : Mercator.MAX_ZOOM;
    double zoomY = south - north > 0 ? log2(availH / ((south - north) * tile)) : Mercator.MAX_ZOOM;
    // Zoom is held to a fixed range of 2 to 21 here, while in Google Maps the greatest zoom
    // depends on the map type and the place shown.
    float zoom = (float) Math.max(Mercator.MIN_ZOOM, Math.min(Mercator.MAX_ZOOM, Math.min(zoomX, zoomY)));
    LatLng center = new LatLng(Mercator.lat((north + south) / 2), Mercator.lng((west + east) / 2));
    return CameraPosition.fromLatLngZoom(center, zoom);
  }

  private static double log2(double v) {
    return Math.log(v) / Math.log(2);
  }
}
