// Stand-in for play-services-maps' UiSettings (see GoogleMap for why maps are a stand-in): the
// map's control switches, kept as set.
package com.google.android.gms.maps;

public final class UiSettings {
  private boolean compassEnabled = true;
  private boolean myLocationButtonEnabled = true;
  private boolean zoomControlsEnabled;
  private boolean mapToolbarEnabled = true;

  UiSettings() {}

  public boolean isCompassEnabled() { return compassEnabled; }
  public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
  public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
  public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
  public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
  public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
  public boolean isMapToolbarEnabled() { return mapToolbarEnabled; }
  public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
}
