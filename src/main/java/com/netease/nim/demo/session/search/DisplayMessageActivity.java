/*
 * Read-only chat view. start puts the anchor message into the intent. onCreate titles the toolbar
 * from the anchor's session and builds a MessageListPanelEx around the anchor. Resume and destroy
 * are then passed on to the panel. As the panel's ModuleProxy, the activity refuses sending, turns
 * off long-press menus and ignores input-panel calls, because this screen has no input panel.
 */
package com.netease.nim.demo.session.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.contact.core.model.SessionContact;
import com.netease.nim.demo.module.MessageListPanelEx;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.common.activity.UI;
import com.netease.uikit.model.ToolBarOptions;
import com.netease.uikit.session.module.Container;
import com.netease.uikit.session.module.ModuleProxy;

/**
 * A found message in its chat: the chat's history around it (older above, newer below, more
 * loaded on scrolling), read only.
 */
public class DisplayMessageActivity extends UI implements ModuleProxy {

    private static final String EXTRA_ANCHOR = "anchor";

    private MessageListPanelEx messageListPanel;

    public static void start(Context context, IMMessage anchor) {
        Intent intent = new Intent(context, DisplayMessageActivity.class);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMMessage anchor = (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        // With no anchor, the screen closes before any layout is set and messageListPanel stays
        // null. That is why onResume and onDestroy check for null.
        if (anchor == null) {
            finish();
            return;
        }
        setContentView(R.layout.nim_display_message_activity);
        ToolBarOptions options = new ToolBarOptions();
        // The title is the display name SessionContact gives for the anchor's session, whether a
        // person or a team.
        options.titleString = new SessionContact(anchor.getSessionId(), anchor.getSessionType()).getDisplayName();
        setToolBar(R.id.toolbar, options);
        // This activity is passed as the container's proxy, so the panel's calls to send, to use
        // the input panel and to check long-press end up in the overrides below.
        Container container = new Container(this, anchor.getSessionId(), anchor.getSessionType(), this);
        // The panel finds its views under the window's decor view and loads history around the
        // anchor.
        messageListPanel = new MessageListPanelEx(container, getWindow().getDecorView(), anchor, true, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (messageListPanel != null) {
            messageListPanel.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (messageListPanel != null) {
            // The panel is released before the activity's own teardown.
            messageListPanel.onDestroy();
        }
        super.onDestroy();
    }

    /** Nothing is sent from a history view. */
    @Override
    public boolean sendMessage(IMMessage msg) {
        return false;
    }

    @Override
    public void onInputPanelExpand() {
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean isLongClickEnabled() {
        // false tells the panel that long-press menus are off on this screen.
        return false;
    }
}
