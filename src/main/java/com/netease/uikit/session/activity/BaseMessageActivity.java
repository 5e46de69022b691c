/*
 * Chat screen base: onCreate reads the chat id, sets up the tool bar and puts one MessageFragment
 * in the container, and the subclasses set the title through setChatTitle. Back presses and
 * activity results go to that fragment first. The menu adds an entry that opens the chat's files
 * screen with the id and type from the starting intent.
 */
package com.netease.uikit.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.fragment.MessageFragment;
import com.netease.nim.demo.team.activity.ChatFilesActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.uikit.common.activity.UI;
import com.netease.uikit.model.ToolBarOptions;

/**
 * Screen of one chat: a tool bar with the chat's name and the {@link MessageFragment}, which gets
 * the screen's extras as its arguments ("account": the other side or the team id, "type": the
 * {@link SessionTypeEnum}, "anchor": a message to show the history around, "customization").
 * Back first closes the input panels; results of screens the chat started go to the chat. The
 * bar's menu opens the chat's files.
 */
public abstract class BaseMessageActivity extends UI {

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ANCHOR = "anchor";
    public static final String EXTRA_CUSTOMIZATION = "customization";

    /**
     * The chat id from the EXTRA_ACCOUNT extra; subclasses read it, and it is null when the intent
     * lacks it.
     */
    protected String sessionId;

    private MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);

        setContentView(R.layout.nim_message_activity);
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(R.id.toolbar, options);

        // After a recreation the fragment manager has already restored the fragment under this
        // tag; reusing it avoids stacking a second chat fragment on top.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getName());
        if (existing instanceof MessageFragment) {
            messageFragment = (MessageFragment) existing;
        } else {
            messageFragment = new MessageFragment();
            // A copy of the extras, so the fragment's arguments are not the intent's own bundle;
            // with no extras it gets an empty one.
            Bundle arguments = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            messageFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.message_fragment_container, messageFragment, MessageFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Chat items are added before the superclass builds its own.
        addChatItems(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** The chat's own items: its files (pictures, videos and files sent in it). */
    private void addChatItems(Menu menu) {
        menu.add(Menu.NONE, R.id.chat_files, Menu.NONE, R.string.chat_file)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The type is read from the intent at tap time, so it is whatever the
                        // start method put there.
                        SessionTypeEnum type = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
                        ChatFilesActivity.startActivity(BaseMessageActivity.this,
                                MessageBuilder.createEmptyMessage(sessionId, type, 0));
                        return true;
                    }
                });
    }

    /** Shows the chat's name. */
    protected void setChatTitle(CharSequence title) {
        setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; the screen stays open only if the fragment is
        // attached and reports the press as handled.
        if (messageFragment != null && messageFragment.isAdded() && messageFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the fragment is attached; otherwise the result is
        // dropped.
        if (messageFragment != null && messageFragment.isAdded()) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
