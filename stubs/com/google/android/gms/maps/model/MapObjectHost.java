// Part of the maps stand-in (see GoogleMap), not of the real library: how a marker, circle or
// polyline tells the map that holds it that it changed or was removed, or that a marker's info
// window opened or closed.
package com.google.android.gms.maps.model;

public interface MapObjectHost {
  void onMapObjectChanged(Object object);

  void onMapObjectRemoved(Object object);

  void onInfoWindowShown(Marker marker, boolean shown);
}
