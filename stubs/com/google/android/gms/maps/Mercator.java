// Part of the maps stand-in (see GoogleMap), not of the real library: the Web Mercator projection,
// in world units of 0..1 at zoom 0.
package com.google.android.gms.maps;

final class Mercator {
  static final double TILE = 256.0;
  static final float MIN_ZOOM = 2f;
  static final float MAX_ZOOM = 21f;

  private Mercator() {}

  static double x(double lng) {
    return (lng + 180.0) / 360.0;
  }

  static double y(double lat) {
    double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
    return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
  }

  static double lng(double x) {
    return x * 360.0 - 180.0;
  }

  static double lat(double y) {
    return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
  }
}
