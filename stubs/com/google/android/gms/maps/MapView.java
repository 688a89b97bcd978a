// Stand-in for com.google.android.gms.maps.MapView (play-services-maps), a renderer stand-in: an
// empty FrameLayout holding one GoogleMap, handed to getMapAsync callbacks on the main looper. It
// keeps the camera and map type across onSaveInstanceState/onCreate, and turns a tap into a marker
// or map click.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String lifecycleState = "initialized";

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> {
            callback.onMapReady(map);
            handler.post(map::onLoaded);
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            map.restoreState(savedInstanceState);
        }
        lifecycleState = "created";
    }

    public void onStart() {
        lifecycleState = "started";
    }

    public void onResume() {
        lifecycleState = "resumed";
    }

    public void onPause() {
        lifecycleState = "paused";
    }

    public void onStop() {
        lifecycleState = "stopped";
    }

    public void onDestroy() {
        map.clear();
        lifecycleState = "destroyed";
    }

    public void onLowMemory() {
        Log.d("MapView", "Low memory while " + lifecycleState + ": no tiles are held, nothing to free");
    }

    public void onSaveInstanceState(Bundle outState) {
        map.saveState(outState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.onTap(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
