/*
 * Carries per-chat extras from the code that opens a chat screen into it; the whole object travels
 * as a serializable intent extra, so its action list and every action in it must be serializable
 * too.
 */
package com.netease.uikit.session;

import com.netease.uikit.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a chat screen may add or change: more actions in the input panel (after the built-in
 * ones) and the chat background (a picture uri, else a colour).
 */
public class SessionCustomization implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Actions added after the built-in ones; null for none. */
    public ArrayList<BaseAction> actions;

    /** Background picture: a file, content or android.resource uri; null for none. */
    public String backgroundUri;

    /** Background colour, used when there is no picture; 0 for the default. */
    public int backgroundColor;
}
