package com.amap.api.maps.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap offline-map screen (com.amap.api:3dmap is served: a renderer whose native
 * libraries do not load on this host). The stand-in has no offline city data: its screen is an
 * empty frame that {@link #showScr()} redraws.
 */
public class OfflineMapActivity extends Activity {
    private FrameLayout screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new FrameLayout(this);
        setContentView(screen);
    }

    /** Shows (redraws) the current screen. */
    public void showScr() {
        if (screen != null) {
            screen.requestLayout();
            screen.invalidate();
        }
    }
}
