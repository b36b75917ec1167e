// Stand-in for play-services-maps' Marker (see GoogleMap for why maps are a stand-in): a marker
// on the map, copied from its options when added.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {
  private final MapObjectHost host;
  private final String id;
  private LatLng position;
  private String title;
  private String snippet;
  private BitmapDescriptor icon;
  private float anchorU;
  private float anchorV;
  private float rotation;
  private boolean visible;
  private boolean infoWindowShown;
  private Object tag;

  /**
   * Public here, unlike the library, where only GoogleMap.addMarker makes markers; the options'
   * flat flag is not kept, though the library's Marker has isFlat and setFlat.
   */
  public Marker(String id, MarkerOptions options, MapObjectHost host) {
    if (options.getPosition() == null) throw new IllegalArgumentException("no position in MarkerOptions");
    this.id = id;
    this.host = host;
    position = options.getPosition();
    title = options.getTitle();
    snippet = options.getSnippet();
    icon = options.getIcon();
    anchorU = options.getAnchorU();
    anchorV = options.getAnchorV();
    rotation = options.getRotation();
    visible = options.isVisible();
  }

  public String getId() { return id; }
  public LatLng getPosition() { return position; }
  public String getTitle() { return title; }
  public String getSnippet() { return snippet; }
  public float getRotation() { return rotation; }
  public float getAnchorU() { return anchorU; }
  public float getAnchorV() { return anchorV; }
  public boolean isVisible() { return visible; }
  public Object getTag() { return tag; }
  public boolean isInfoWindowShown() { return infoWindowShown; }

  /** The image the marker is drawn with, or null for the default pin. */
  public Bitmap getIconBitmap() { return icon == null ? null : icon.bitmap; }

  public void setPosition(LatLng latLng) {
    if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
    position = latLng;
    host.onMapObjectChanged(this);
  }

  public void setTitle(String title) { this.title = title; host.onMapObjectChanged(this); }
  public void setSnippet(String snippet) { this.snippet = snippet; host.onMapObjectChanged(this); }
  public void setIcon(BitmapDescriptor icon) { this.icon = icon; host.onMapObjectChanged(this); }
  public void setAnchor(float u, float v) { anchorU = u; anchorV = v; host.onMapObjectChanged(this); }
  public void setRotation(float rotation) { this.rotation = rotation; host.onMapObjectChanged(this); }
  public void setVisible(boolean visible) { this.visible = visible; host.onMapObjectChanged(this); }
  public void setTag(Object tag) { this.tag = tag; }

  public void showInfoWindow() {
    infoWindowShown = true;
    host.onInfoWindowShown(this, true);
  }

  public void hideInfoWindow() {
    if (!infoWindowShown) return;
    infoWindowShown = false;
    host.onInfoWindowShown(this, false);
  }

  public void remove() {
    hideInfoWindow();
    host.onMapObjectRemoved(this);
  }
}
