// Stand-in for play-services-maps' Polyline (see GoogleMap for why maps are a stand-in): a line
// through points on the map, solid or drawn in a dash/gap pattern.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
  private final MapObjectHost host;
  private List<LatLng> points;
  private float width;
  private int color;
  private boolean visible;
  private List<PatternItem> pattern;
  private int jointType;
  private float zIndex;

  public Polyline(PolylineOptions options, MapObjectHost host) {
    this.host = host;
    points = new ArrayList<>(options.getPoints());
    width = options.getWidth();
    color = options.getColor();
    visible = options.isVisible();
    pattern = options.getPattern();
    jointType = options.getJointType();
    zIndex = options.getZIndex();
  }

  public List<LatLng> getPoints() { return new ArrayList<>(points); }
  public float getWidth() { return width; }
  public int getColor() { return color; }
  public boolean isVisible() { return visible; }
  public List<PatternItem> getPattern() { return pattern; }
  public int getJointType() { return jointType; }
  public float getZIndex() { return zIndex; }

  /** The dash and gap lengths of the pattern, in order, or null for a solid line. */
  public float[] getDashIntervals() {
    // Not in the library: a dash or gap met out of turn is skipped, not merged, and an odd count
    // gets a trailing 0 gap, so [Gap 10, Dash 20] gives [20, 0].
    if (pattern == null || pattern.isEmpty()) return null;
    List<Float> lengths = new ArrayList<>();
    for (PatternItem item : pattern) {
      if (item.drawn == (lengths.size() % 2 == 0)) lengths.add(item.length);
    }
    if (lengths.size() % 2 == 1) lengths.add(0f);
    float[] out = new float[lengths.size()];
    for (int i = 0; i < out.length; i++) out[i] = lengths.get(i);
    return out;
  }

  public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); host.onMapObjectChanged(this); }
  public void setWidth(float width) { this.width = width; host.onMapObjectChanged(this); }
  public void setColor(int color) { this.color = color; host.onMapObjectChanged(this); }
  public void setVisible(boolean visible) { this.visible = visible; host.onMapObjectChanged(this); }
  public void setPattern(List<PatternItem> pattern) { this.pattern = pattern; host.onMapObjectChanged(this); }
  public void setZIndex(float zIndex) { this.zIndex = zIndex; host.onMapObjectChanged(this); }

  public void remove() {
    host.onMapObjectRemoved(this);
  }
}
