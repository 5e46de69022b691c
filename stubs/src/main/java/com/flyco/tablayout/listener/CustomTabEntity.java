/** Stand-in for FlycoTabLayout (not served by any registry): the data of one tab. */
package com.flyco.tablayout.listener;

/** Title and icons of one tab. */
public interface CustomTabEntity {
    String getTabTitle();

    /** Drawable resource shown while the tab is selected. */
    int getSelectedIcon();

    /** Drawable resource shown while the tab is not selected. */
    int getUnselectedIcon();
}
