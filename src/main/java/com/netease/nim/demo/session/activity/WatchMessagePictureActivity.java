/*
 * A gallery built from chat history. start puts the tapped message into the intent. onCreate asks
 * the message service for the chat's image messages, and the asynchronous callback fills images,
 * finds the tapped message and only then attaches the pager adapter. Until that callback runs, the
 * pager has no adapter and shows nothing. images is the adapter's data and is filled only once.
 */
package com.netease.nim.demo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.fragment.ImageFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen pictures of a chat: every image message of the chat, one page each
 * ({@link ImageFragment}), opened at the tapped one; swiping shows the others.
 */
public class WatchMessagePictureActivity extends UI {

    private static final String EXTRA_MESSAGE = "message";

    private ViewPager pager;
    private final List<IMMessage> images = new ArrayList<>();

    /** Opens the pictures of {@code message}'s chat at {@code message}. */
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_picture_activity);
        pager = findView(R.id.view_pager);
        final IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // Without a message there is no chat to query, so the screen closes at once.
        if (message == null) {
            finish();
            return;
        }
        // An empty message for the same session is the query's starting point, and the search runs
        // toward older messages from it.
        IMMessage newest = MessageBuilder.createEmptyMessage(message.getSessionId(), message.getSessionType(), 0);
        NIMClient.getService(MsgService.class).queryMessageListByTypes(
                Collections.singletonList(MsgTypeEnum.image), newest, 0, QueryDirectionEnum.QUERY_OLD, Integer.MAX_VALUE, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            // Reversing in place is correct here only because images was empty
                            // before this addAll.
                            images.addAll(result);
                            // oldest first, like the chat
                            Collections.reverse(images);
                        }
                        // The tapped message came through the intent, so it is matched with
                        // isTheSame rather than by reference.
                        int current = indexOf(message);
                        // If the tapped message is not found, for example because the query failed
                        // and result is null, it is appended and becomes the current page. With an
                        // empty list, that is index 0.
                        if (current < 0) {
                            images.add(message);
                            current = images.size() - 1;
                        }
                        show(current);
                    }
                });
    }

    /**
     * A linear scan that returns the first match, or -1 when there is none.
     */
    private int indexOf(IMMessage message) {
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }

    private void show(int current) {
        // FragmentStatePagerAdapter keeps saved state for far-off pages instead of their
        // fragments. Each page is created from images at its position.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageFragment.newInstance(images.get(position));
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        // false jumps straight to the page with no scroll animation.
        pager.setCurrentItem(current, false);
    }
}
