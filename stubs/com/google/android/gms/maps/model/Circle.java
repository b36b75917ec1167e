// Stand-in for play-services-maps' Circle (see GoogleMap for why maps are a stand-in): a circle on
// the map, its radius in metres.
package com.google.android.gms.maps.model;

/**
 * Keeps no id, z-index, tag, stroke pattern or clickable flag, all of which Google Maps' Circle
 * has.
 */
public final class Circle {
  private final MapObjectHost host;
  private LatLng center;
  private double radius;
  private float strokeWidth;
  private int strokeColor;
  private int fillColor;
  private boolean visible;

  public Circle(CircleOptions options, MapObjectHost host) {
    if (options.getCenter() == null) throw new NullPointerException("center must not be null.");
    if (options.getRadius() < 0) throw new IllegalArgumentException("radius is negative");
    this.host = host;
    center = options.getCenter();
    radius = options.getRadius();
    strokeWidth = options.getStrokeWidth();
    strokeColor = options.getStrokeColor();
    fillColor = options.getFillColor();
    visible = options.isVisible();
  }

  public LatLng getCenter() { return center; }
  public double getRadius() { return radius; }
  public float getStrokeWidth() { return strokeWidth; }
  public int getStrokeColor() { return strokeColor; }
  public int getFillColor() { return fillColor; }
  public boolean isVisible() { return visible; }

  public void setCenter(LatLng center) { this.center = center; host.onMapObjectChanged(this); }
  public void setRadius(double radius) { this.radius = radius; host.onMapObjectChanged(this); }
  public void setStrokeWidth(float width) { strokeWidth = width; host.onMapObjectChanged(this); }
  public void setStrokeColor(int color) { strokeColor = color; host.onMapObjectChanged(this); }
  public void setFillColor(int color) { fillColor = color; host.onMapObjectChanged(this); }
  public void setVisible(boolean visible) { this.visible = visible; host.onMapObjectChanged(this); }

  public void remove() {
    host.onMapObjectRemoved(this);
  }
}
