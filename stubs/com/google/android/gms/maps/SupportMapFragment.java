/*
 * Stand-in for Google Maps (play-services-maps), which needs the Google Play services app on the
 * device to draw a map; no such app is here. It keeps what the screens give the map, and draws
 * nothing.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a plain empty view. Once that view exists, the getMapAsync callbacks get its GoogleMap
 * from the main thread's queue, as the real map does when it is ready.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : callbacks) {
            ready(callback);
        }
        callbacks.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            ready(callback);
        } else {
            callbacks.add(callback);
        }
    }

    private void ready(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
