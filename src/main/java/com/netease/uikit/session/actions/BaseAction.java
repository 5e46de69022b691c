/*
 * Base of the actions panel entries: the panel gives each entry its container and position, a tap
 * runs onClick, and results of screens it started come back through onActivityResult. The
 * container supplies the screen, the chat's account and type, and the proxy that sends messages.
 * It must be set before any of those getters or sendMessage is used.
 */
package com.netease.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.session.module.Container;

import java.io.Serializable;

/**
 * An entry of a chat's actions panel (picture, video, location ...): an icon and a title, what a
 * tap does, and the result of a screen it started. Request codes are made per entry
 * ({@link #makeRequestCode}) so results reach the entry that asked.
 */
public abstract class BaseAction implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int iconResId;
    private final int titleId;
    private final String title;

    /**
     * Transient, so an entry restored from serialization has no container and position 0 until the
     * panel sets them again.
     */
    private transient Container container;
    private transient int index;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
        this.title = null;
    }

    /** An entry whose title is a text rather than a string resource. */
    protected BaseAction(int iconResId, String title) {
        this.iconResId = iconResId;
        this.titleId = 0;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    /** The title shown under the icon. */
    public String getTitle(android.content.Context context) {
        // A non-zero resource id wins over the text; with id 0 the text is returned as given,
        // which may be null.
        return titleId != 0 ? context.getString(titleId) : title;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /** The entry's position in the panel; part of its request codes. */
    public void setIndex(int index) {
        this.index = index;
    }

    /** The entry was tapped. */
    public abstract void onClick();

    /** A screen this entry started returned; {@code requestCode} is the one it was started with. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Sends a message into the chat. */
    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /**
     * A request code unique to this entry: {@code requestCode} (below 256) with the entry's
     * position in the upper bits. Results come back through the panel with it.
     */
    protected int makeRequestCode(int requestCode) {
        // Any bit above the lowest eight makes this throw, negative values included.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // Adding one keeps the position part non-zero even for the first entry; for example,
        // position 2 with code 5 gives (3 << 8) + 5 = 773, and 773 >> 8 minus one gives back 2
        // while 773 & 0xff gives back 5.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
