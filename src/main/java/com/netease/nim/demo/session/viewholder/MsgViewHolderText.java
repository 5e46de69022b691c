/*
 * Shows a plain text message in a bubble whose background is set on the text view itself.
 * bindContentView first calls layoutDirection to pick the background, padding and link colour by
 * direction. It then sets the text colour, makes a tap open TextMsgViewActivity for the message,
 * fills the text from getDisplayText, and adds long-press and link handling.
 */
package com.netease.nim.demo.session.viewholder;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.activity.TextMsgViewActivity;
import com.netease.nim.demo.emoji.MoonUtil;
import com.netease.nim.demo.utils.ClickMovementMethod;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import unnamed.PreviewConstants;

/**
 * 文本消息呈现
 */

public class MsgViewHolderText extends MsgViewHolderBase {
    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {}


    @Override
    protected void bindContentView() {
        layoutDirection();
        TextView textView = findViewById(R.id.nim_message_item_text_body);
        // Dark text on received bubbles and white text on sent ones, matching the link colours
        // chosen in layoutDirection.
        textView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextMsgViewActivity.start(context,message);
            }
        });
        // getDisplayText is the only source of the text, so a subclass can change what is shown by
        // overriding it.
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), textView, getDisplayText(), 0);

        textView.setOnLongClickListener(longClickListener);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnTouchListener(ClickMovementMethod.newInstance());
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    private void layoutDirection() {
        TextView messageTextView = findViewById(R.id.nim_message_item_text_body);
        if (isReceivedMessage()) {
            messageTextView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            // Received bubbles get 15dp padding on the left and 10dp on the right. Sent bubbles
            // mirror this, and both use 8dp top and bottom.
            messageTextView.setPadding(PreviewConstants.dp2px(15), PreviewConstants.dp2px(8), PreviewConstants.dp2px(10), PreviewConstants.dp2px(8));
            messageTextView.setLinkTextColor(Color.parseColor("#0000ff"));
        } else {
            messageTextView.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            messageTextView.setPadding(PreviewConstants.dp2px(10), PreviewConstants.dp2px(8), PreviewConstants.dp2px(15), PreviewConstants.dp2px(8));
            messageTextView.setLinkTextColor(Color.parseColor("#ffffff"));
        }
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
