/*
 * Shows one IM text message full screen: start() passes the message as a serializable extra, and
 * onCreate reads it back, renders emoji and links into one TextView and closes on a tap.
 */
package com.netease.nim.demo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.common.activity.UI;

/**
 * A text message on a screen of its own, large and selectable, with its links and emoji; a tap
 * closes it.
 */
public class TextMsgViewActivity extends UI {

    private static final String EXTRA_MESSAGE = "message";

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, TextMsgViewActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        // A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is needed there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_text_msg_view_activity);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        TextView text = findView(R.id.tv_message);
        // A missing extra shows an empty text instead of failing on null.
        MoonUtil.identifyFaceExpression(this, text, message == null ? "" : message.getContent(), 0);
        // Runs after the emoji pass, so the links are added to the text MoonUtil has set;
        // LinkMovementMethod then makes those link spans react to touches.
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
