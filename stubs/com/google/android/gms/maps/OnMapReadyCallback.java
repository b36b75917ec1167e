// Stand-in for play-services-maps' OnMapReadyCallback (see GoogleMap for why maps are a stand-in).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
  void onMapReady(GoogleMap googleMap);
}
