/*
 * Opens a one-to-one chat and keeps its title current: onCreate sets the title once, then listens
 * for user info updates and refreshes the title when the other side's info changes, until
 * onDestroy stops listening. The chat id comes from BaseMessageActivity, which sets it in its
 * onCreate before the title is first read.
 */
package com.netease.uikit.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.uikit.session.SessionCustomization;

import java.util.List;

/**
 * Chat with one person, titled with the person's name ("我的电脑" for the chat with one's own
 * other devices); the title follows changes of the name.
 */
public class P2PMessageActivity extends BaseMessageActivity {

    /**
     * Opens the chat with {@code account}.
     *
     * @param anchor a message to show the history around, or null for the latest messages
     */
    public static void start(Context context, String account, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_TYPE, SessionTypeEnum.P2P);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        if (anchor != null) {
            intent.putExtra(EXTRA_ANCHOR, anchor);
        }
        // If this chat screen is already in the task, the screens above it are closed instead of a
        // new one being piled on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a non-activity context, such as an application context,
        // requires a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final Observer<List<NimUserInfo>> userInfoObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> users) {
            for (NimUserInfo user : users) {
                // The batch may list many users; one match is enough to refresh the title, so the
                // loop stops there.
                if (user.getAccount().equals(sessionId)) {
                    updateTitle();
                    return;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle();
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, true);
    }

    @Override
    protected void onDestroy() {
        // The observer is an inner object of this screen, so its registration in onCreate and its
        // removal here must be paired.
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, false);
        super.onDestroy();
    }

    private void updateTitle() {
        // The chat with one's own account gets the fixed string resource instead of a user name.
        if (sessionId != null && sessionId.equals(NimUIKit.getAccount())) {
            setChatTitle(getString(R.string.my_computer));
        } else {
            setChatTitle(NimUserInfoCache.getInstance().getUserName(sessionId));
        }
    }
}
