// Stand-in for play-services-maps' SupportMapFragment (see GoogleMap for why maps are a
// stand-in): a Fragment whose view is the map; getMapAsync hands its GoogleMap to the callback on
// the main thread once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
  private GoogleMap map;
  private final List<OnMapReadyCallback> pending = new ArrayList<>();
  private final Handler main = new Handler(Looper.getMainLooper());

  public SupportMapFragment() {}

  public static SupportMapFragment newInstance() {
    return new SupportMapFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    MapSurface surface = new MapSurface(inflater.getContext());
    map = new GoogleMap(surface);
    for (OnMapReadyCallback callback : pending) deliver(callback);
    pending.clear();
    return surface;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    map = null;
  }

  public void getMapAsync(OnMapReadyCallback callback) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new IllegalStateException("getMapAsync() must be called on the main thread");
    }
    if (map != null) deliver(callback); else pending.add(callback);
  }

  private void deliver(OnMapReadyCallback callback) {
    main.post(() -> {
      if (map != null) callback.onMapReady(map);
    });
  }
}
