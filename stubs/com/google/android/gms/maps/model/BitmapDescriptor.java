// Stand-in for play-services-maps' BitmapDescriptor (see GoogleMap for why maps are a stand-in):
// the image a marker is drawn with; null stands for the default pin.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
  final Bitmap bitmap;
  final float hue;

  BitmapDescriptor(Bitmap bitmap, float hue) {
    this.bitmap = bitmap;
    this.hue = hue;
  }
}
