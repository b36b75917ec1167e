// Stand-in for play-services-maps' MarkerOptions (see GoogleMap for why maps are a stand-in).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
  private LatLng position;
  private String title;
  private String snippet;
  private BitmapDescriptor icon;
  private float anchorU = 0.5f;
  private float anchorV = 1.0f;
  private float rotation;
  private boolean flat;
  private boolean visible = true;

  public MarkerOptions position(LatLng latLng) {
    if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
    position = latLng;
    return this;
  }

  public MarkerOptions title(String title) { this.title = title; return this; }
  public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
  public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
  public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
  public MarkerOptions rotation(float rotation) { this.rotation = rotation; return this; }
  public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }
  public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }

  public LatLng getPosition() { return position; }
  public String getTitle() { return title; }
  public String getSnippet() { return snippet; }
  public BitmapDescriptor getIcon() { return icon; }
  public float getAnchorU() { return anchorU; }
  public float getAnchorV() { return anchorV; }
  public float getRotation() { return rotation; }
  public boolean isFlat() { return flat; }
  public boolean isVisible() { return visible; }
}
