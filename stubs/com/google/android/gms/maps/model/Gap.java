// Stand-in for play-services-maps' Gap (see GoogleMap for why maps are a stand-in).
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
  public Gap(float length) {
    super(false, Math.max(length, 0f));
  }
}
