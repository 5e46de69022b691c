/** Stand-in for FlycoTabLayout (not served by any registry): tab click callbacks. */
package com.flyco.tablayout.listener;

/** Told when the user taps a tab. */
public interface OnTabSelectListener {
    /** A tab other than the current one was tapped and is now selected. */
    void onTabSelect(int position);

    /** The already selected tab was tapped again. */
    void onTabReselect(int position);
}
