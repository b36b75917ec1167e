// Stand-in for play-services-maps' CameraUpdate (see GoogleMap for why maps are a stand-in): a
// change of camera, worked out against the map's current camera and size when applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
  interface Change {
    CameraPosition apply(CameraPosition current, int width, int height, float density);
  }

  final Change change;

  CameraUpdate(Change change) {
    this.change = change;
  }
}
