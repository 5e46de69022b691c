package com.netease.nim.demo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.demo.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A text message on a screen of its own, large and selectable, with its links and emoji; a tap
 * closes it.
 */
public class TextMsgViewActivity extends AppCompatActivity {

    private static final String EXTRA_MESSAGE = "message";

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, TextMsgViewActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(this);
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        text.setPadding(p, p, p, p);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        text.setTextColor(Color.BLACK);
        text.setTextIsSelectable(true);
        MoonUtil.identifyFaceExpression(this, text, message == null ? "" : message.getContent(), 0);
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scroll.addView(text);
        setContentView(scroll);
    }
}
