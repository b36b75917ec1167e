// Stand-in for play-services-maps' CircleOptions (see GoogleMap for why maps are a stand-in).
package com.google.android.gms.maps.model;

/**
 * Holds only center, radius, stroke, fill and visibility; play-services-maps' CircleOptions also
 * takes zIndex, clickable and a stroke pattern.
 */
public final class CircleOptions {
  private LatLng center;
  private double radius;
  private float strokeWidth = 10f;
  private int strokeColor = 0xff000000;
  private int fillColor = 0;
  private boolean visible = true;

  public CircleOptions center(LatLng center) { this.center = center; return this; }
  public CircleOptions radius(double radius) { this.radius = radius; return this; }
  public CircleOptions strokeWidth(float width) { strokeWidth = width; return this; }
  public CircleOptions strokeColor(int color) { strokeColor = color; return this; }
  public CircleOptions fillColor(int color) { fillColor = color; return this; }
  public CircleOptions visible(boolean visible) { this.visible = visible; return this; }

  public LatLng getCenter() { return center; }
  public double getRadius() { return radius; }
  public float getStrokeWidth() { return strokeWidth; }
  public int getStrokeColor() { return strokeColor; }
  public int getFillColor() { return fillColor; }
  public boolean isVisible() { return visible; }
}
