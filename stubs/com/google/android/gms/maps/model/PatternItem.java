// Stand-in for play-services-maps' PatternItem (see GoogleMap for why maps are a stand-in).
package com.google.android.gms.maps.model;

public class PatternItem {
  final boolean drawn;
  final float length;

  PatternItem(boolean drawn, float length) {
    this.drawn = drawn;
    this.length = length;
  }
}
