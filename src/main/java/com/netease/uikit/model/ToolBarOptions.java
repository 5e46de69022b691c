package com.netease.uikit.model;

/**
 * How {@code UI.setToolBar} sets up a screen's tool bar: its title (a string resource or a
 * text), its logo, and whether a navigation (back) icon is shown.
 */
public class ToolBarOptions {

    /** Title as a string resource; 0 for none. */
    public int titleId = 0;

    /** Title as text; wins over {@link #titleId} when not empty. */
    public String titleString;

    /** Logo drawable; 0 for none. */
    public int logoId = 0;

    /** Navigation icon drawable; 0 keeps the tool bar's own. */
    public int navigateId = 0;

    /** Whether the navigation icon is shown; tapping it goes back. */
    public boolean isNeedNavigate = true;
}
