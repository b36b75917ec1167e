// Stand-in for play-services-maps' Dash (see GoogleMap for why maps are a stand-in).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
  public Dash(float length) {
    super(true, Math.max(length, 0f));
  }
}
