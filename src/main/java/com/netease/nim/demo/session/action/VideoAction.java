/*
 * Picks a video in two steps. onClick opens a system chooser for openable video content.
 * onActivityResult then copies the picked item into a local file, reads its metadata and sends a
 * video message to this panel's chat. Any metadata that cannot be read is sent as 0.
 */
package com.netease.nim.demo.session.action;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.uikit.session.actions.BaseAction;
import com.netease.uikit.session.constant.RequestCode;
import com.netease.uikit.session.helper.SendImageHelper;

import java.io.File;

import unnamed.ToastUtils;

/**
 * Panel entry "video": picks a video from the device and sends it with its length and size.
 */
public class VideoAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    public VideoAction() {
        super(android.R.drawable.ic_media_play, "视频");
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The chooser gets no title (null). The request code comes from makeRequestCode, not from
        // the raw constant.
        getActivity().startActivityForResult(Intent.createChooser(intent, null), makeRequestCode(RequestCode.GET_LOCAL_VIDEO));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result with no intent or no URI, sends nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked URI is copied to a file first, because both the metadata reader and the
        // message builder here work with a file.
        File file = SendImageHelper.copyToCache(getActivity(), data.getData(), "video");
        if (file == null) {
            ToastUtils.show2("无法读取所选视频");
            return;
        }
        // These defaults survive a failure part-way through. For example, if reading the width
        // throws, duration is already set while width and height stay 0.
        long duration = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // MediaMetadataRetriever reports duration as a decimal string of milliseconds.
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Width and height are narrowed from long to int after parsing.
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // sent without length and size when they cannot be read
        } finally {
            try {
                // release runs whether or not the reads failed. Its own exception is swallowed, so
                // the message is still sent.
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
        sendMessage(MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, width, height, file.getName()));
    }

    /**
     * Turns a metadata string into a number. null, or anything that is not a whole decimal number,
     * gives 0. For example, "12.5" gives 0 and "8000" gives 8000.
     */
    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
