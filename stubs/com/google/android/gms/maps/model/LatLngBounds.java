// Stand-in for play-services-maps' LatLngBounds (see GoogleMap for why maps are a stand-in).
package com.google.android.gms.maps.model;

public final class LatLngBounds {
  public final LatLng southwest;
  public final LatLng northeast;

  public LatLngBounds(LatLng southwest, LatLng northeast) {
    if (northeast.latitude < southwest.latitude) {
      throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
          + southwest.latitude + " > " + northeast.latitude + ")");
    }
    this.southwest = southwest;
    this.northeast = northeast;
  }

  public static Builder builder() {
    return new Builder();
  }

  public LatLng getCenter() {
    double lat = (southwest.latitude + northeast.latitude) / 2.0;
    double east = northeast.longitude;
    double west = southwest.longitude;
    double lng = west <= east ? (east + west) / 2.0 : (east + 360.0 + west) / 2.0;
    return new LatLng(lat, lng);
  }

  public boolean contains(LatLng point) {
    boolean lat = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
    double w = southwest.longitude, e = northeast.longitude, x = point.longitude;
    boolean lng = w <= e ? w <= x && x <= e : w <= x || x <= e;
    return lat && lng;
  }

  /**
   * Unlike the library, which widens the bounds it has, this rebuilds from both corners, so a span
   * over 180 degrees can flip: west -170, east 100 including longitude 0 gives west 0, east -170.
   */
  public LatLngBounds including(LatLng point) {
    return new Builder().include(southwest).include(northeast).include(point).build();
  }

  @Override public String toString() {
    return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
  }

  public static final class Builder {
    private double south = Double.POSITIVE_INFINITY;
    private double north = Double.NEGATIVE_INFINITY;
    private double west = Double.NaN;
    private double east = Double.NaN;

    public Builder include(LatLng point) {
      south = Math.min(south, point.latitude);
      north = Math.max(north, point.latitude);
      double lng = point.longitude;
      if (Double.isNaN(west)) {
        west = lng;
        east = lng;
      } else if (!containsLng(lng)) {
        if (((west - lng + 360.0) % 360.0) < ((lng - east + 360.0) % 360.0)) west = lng; else east = lng;
      }
      return this;
    }

    private boolean containsLng(double lng) {
      return west <= east ? west <= lng && lng <= east : west <= lng || lng <= east;
    }

    public LatLngBounds build() {
      if (Double.isNaN(west)) throw new IllegalStateException("no included points");
      return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }
  }
}
