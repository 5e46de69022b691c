/*
 * Plays a video message's file. onCreate checks that the extra is a message with a video
 * attachment and registers a message status observer. It then plays at once when the file exists
 * locally, or else asks the SDK to download the attachment. The observer handles status changes of
 * this same message only: it keeps the newest copy in the field, plays once the attachment is
 * transferred and shows a failure text when the transfer fails. onDestroy unregisters the
 * observer.
 */
package com.netease.nim.demo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.uikit.common.activity.UI;

import java.io.File;

/**
 * Plays the video of a video message full screen with playback controls; a video not yet on
 * this device is downloaded first and plays when it has arrived.
 */
public class WatchVideoActivity extends UI {

    private static final String EXTRA_MESSAGE = "message";

    /**
     * Replaced on every matching status event, so localPath() reads the attachment path from the
     * latest copy.
     */
    private IMMessage message;
    private VideoView videoView;
    private TextView status;

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchVideoActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage changed) {
            // Status events arrive for every message, so only those of the shown message are
            // handled.
            if (!changed.isTheSame(message)) {
                return;
            }
            message = changed;
            // Any other status is ignored and leaves the download text in place.
            if (changed.getAttachStatus() == AttachStatusEnum.transferred) {
                play();
            } else if (changed.getAttachStatus() == AttachStatusEnum.fail) {
                status.setText("视频下载失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_watch_video_activity);
        videoView = findView(R.id.video_view);
        status = findView(R.id.tv_status);

        message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // Closes before anything is registered when the extra is missing or holds no video
        // attachment; localPath() and play() depend on this check for their cast to
        // VideoAttachment.
        if (message == null || !(message.getAttachment() instanceof VideoAttachment)) {
            finish();
            return;
        }
        // Registered before the download starts, so a completion event that arrives quickly is not
        // missed.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        if (localPath() != null) {
            play();
        } else {
            status.setText("正在下载视频…");
            // The result arrives only through statusObserver; nothing here waits for it.
            NIMClient.getService(MsgService.class).downloadAttachment(message, false);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the SDK no longer holds this activity through the observer once it is
        // gone.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        super.onDestroy();
    }

    private String localPath() {
        String path = ((VideoAttachment) message.getAttachment()).getPath();
        // A path counts only when it is non-empty and names an existing regular file; a recorded
        // path whose file has been deleted leads to a new download.
        return !TextUtils.isEmpty(path) && new File(path).isFile() ? path : null;
    }

    private void play() {
        String path = localPath();
        // Covers a transferred status with no file at the path; then nothing plays and the status
        // text stays.
        if (path == null) {
            return;
        }
        status.setText("");
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        videoView.start();
    }
}
