/*
 * A voice row built in code. getContentResId returns 0, so the base class inflates nothing, and
 * inflateContentView adds a single TextView to the body. Each bind computes the rounded length in
 * seconds and pads the label with spaces to widen the bubble. It puts the speaker mark on the
 * avatar's side of the bubble and asks for the download of received audio not yet fetched. Taps go
 * to the shared MessageAudioControl.
 */
package com.netease.nim.demo.session.viewholder;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.netease.nim.demo.session.audio.MessageAudioControl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import unnamed.ToastUtils;

/**
 * Voice message: its length in seconds, wider for longer messages; a tap plays or stops it.
 */
public class MsgViewHolderAudio extends MsgViewHolderBase {

    private TextView durationLabel;

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        // Sizes are converted with dp, which needs the context the base class set before this
        // call.
        durationLabel = new TextView(context);
        durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        durationLabel.setPadding(dp(12), dp(8), dp(12), dp(8));
        contentContainer.addView(durationLabel);
    }

    @Override
    protected void bindContentView() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        // Milliseconds are rounded to the nearest second, with a minimum of 1. For example, 1499
        // gives 1, 1500 gives 2, and 200 gives 1.
        long seconds = Math.max(1, (attachment.getDuration() + 500) / 1000);
        StringBuilder sb = new StringBuilder(isReceivedMessage() ? "🔊 " : "");
        sb.append(seconds).append("\"");
        // one space per few seconds, up to about half a screen
        for (long i = 0; i < Math.min(seconds / 3, 12); i++) {
            // For example, 20 seconds adds 6 spaces, and from 36 seconds on the cap of 12 applies.
            sb.append(' ');
        }
        if (!isReceivedMessage()) {
            sb.append(" 🔊");
        }
        durationLabel.setText(sb.toString());
        durationLabel.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        // Received audio still in its default attachment state is downloaded as soon as its row is
        // shown.
        if (message.getDirect() == MsgDirectionEnum.In && message.getAttachStatus() == AttachStatusEnum.def) {
            NIMClient.getService(MsgService.class).downloadAttachment(message, false);
        }
    }

    @Override
    protected void onItemClick() {
        // false means there was no playable file, such as one still downloading. Tapping the
        // message already playing returns true and stops it.
        if (!MessageAudioControl.getInstance(context).startPlayAudio(message)) {
            ToastUtils.show2("语音文件还没有下载完成");
        }
    }
}
