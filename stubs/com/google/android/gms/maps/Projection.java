// Stand-in for play-services-maps' Projection (see GoogleMap for why maps are a stand-in): screen
// points and map points for the camera and size the map had when it was asked for.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
  private final CameraPosition camera;
  private final int width;
  private final int height;
  private final double scale;

  Projection(CameraPosition camera, int width, int height, float density) {
    this.camera = camera;
    this.width = width;
    this.height = height;
    this.scale = Mercator.TILE * density * Math.pow(2, camera.zoom);
  }

  /**
   * Camera tilt and bearing are ignored by both conversions here, unlike Google Maps, whose
   * projection accounts for them.
   */
  public Point toScreenLocation(LatLng location) {
    double dx = (Mercator.x(location.longitude) - Mercator.x(camera.target.longitude)) * scale;
    double dy = (Mercator.y(location.latitude) - Mercator.y(camera.target.latitude)) * scale;
    return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
  }

  public LatLng fromScreenLocation(Point point) {
    double x = Mercator.x(camera.target.longitude) + (point.x - width / 2.0) / scale;
    double y = Mercator.y(camera.target.latitude) + (point.y - height / 2.0) / scale;
    return new LatLng(Mercator.lat(y), Mercator.lng(x));
  }

  public VisibleRegion getVisibleRegion() {
    LatLng nearLeft = fromScreenLocation(new Point(0, height));
    LatLng nearRight = fromScreenLocation(new Point(width, height));
    LatLng farLeft = fromScreenLocation(new Point(0, 0));
    LatLng farRight = fromScreenLocation(new Point(width, 0));
    return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
  }
}
