/** Stand-in for ImmersionBar (not served by any registry): the settings of one bar configuration. */
package com.gyf.immersionbar;

import android.view.View;

/** Settings collected by the fluent {@link ImmersionBar} calls. */
public class BarParams {
    /** Status bar colour, as a colour value. */
    public int statusBarColor;
    /** Whether the status bar colour was set; otherwise the window keeps its own. */
    public boolean statusBarColorSet;
    public boolean transparentStatusBar;
    public boolean darkFont;
    /** Fallback alpha for dark text on systems that cannot draw it. */
    public float statusBarAlpha;
    /** Whether the content sits below the status bar instead of under it. */
    public boolean fits;
    /** Colour behind the status bar area when {@link #fits} is set with a colour; 0 if none. */
    public int contentColor;
    public boolean contentColorSet;
    public boolean keyboardEnable;
    public int keyboardMode;
    /** View padded down by the status bar height, or null. */
    public View titleBarView;
    /** Id of the view padded down by the status bar height, or 0. */
    public int titleBarViewId;
}
