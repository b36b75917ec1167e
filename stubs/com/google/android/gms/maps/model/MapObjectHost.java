// Part of the maps stand-in (see GoogleMap), not of the real library: how a marker, circle or
// polyline tells the map that holds it that it changed or was removed.
package com.google.android.gms.maps.model;

public interface MapObjectHost {
  void onMapObjectChanged(Object object);

  void onMapObjectRemoved(Object object);
}
