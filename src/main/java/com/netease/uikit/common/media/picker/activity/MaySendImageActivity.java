/*
 * Previews one image from the path passed in the intent and lets the user tick an original-size
 * box. On confirm it wraps the path in a one-item PhotoInfo list and hands it to SendImageHelper.
 * When the helper calls back with the prepared file, it closes the progress dialog, sends a local
 * broadcast with the file and the session id, and closes the screen. start supplies both intent
 * extras.
 */
package com.netease.uikit.common.media.picker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.activity.BaseActivity;

import com.bumptech.glide.Glide;
import com.netease.uikit.common.media.picker.model.PhotoInfo;
import com.netease.uikit.session.helper.SendImageHelper;

import java.io.File;
import java.util.ArrayList;

import unnamed.DialogUtil;
import unnamed.MessageTags;

public class MaySendImageActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_may_send_image;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * PATH and SESSIONID are the intent extra keys, and SESSIONID is also the key for the session
     * id in the outgoing broadcast.
     */
    public static String PATH = "path";
    public static String SESSIONID = "sessionId";
    /**
     * Read once in onCreate and read again later inside the send callback.
     */
    private String session;

    public static void start(Context context, String path, String sessionId) {
        Intent intent = new Intent(context, MaySendImageActivity.class);
        intent.putExtra(PATH, path);
        intent.putExtra(SESSIONID, sessionId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(PATH);
        session = getIntent().getStringExtra(SESSIONID);
        ImageView view = findViewById(R.id.image);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Glide.with(this).load(path).into(view);
        final CheckBox checkBox = findViewById(R.id.cb_check);
        ((TextView) findViewById(R.id.tv_finish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until the helper's callback dismisses it.
                DialogUtil.showProgress(MaySendImageActivity.this, false);
                PhotoInfo info = new PhotoInfo();
                // The single path fills both path fields, so the PhotoInfo stands in for an item
                // chosen in the picker.
                info.setFilePath(path);
                info.setAbsolutePath(path);
                ArrayList<PhotoInfo> photoInfoList = new ArrayList<>();
                photoInfoList.add(info);
                // These extras copy the shape of a picker result Intent, which
                // sendImageAfterSelfImagePicker reads.
                Intent data = new Intent();
                data.putExtra("is_original", checkBox.isChecked());
                data.putExtra("photo_list", photoInfoList);
                SendImageHelper.sendImageAfterSelfImagePicker(MaySendImageActivity.this, data, new SendImageHelper.Callback() {
                    @Override
                    public void sendImage(File file, boolean isOriginal) {
                        DialogUtil.dismissProgress();
                        Intent data = new Intent(MessageTags.sendImageTag);
                        data.putExtra("image_file", file);
                        data.putExtra(SESSIONID, session);
                        // A local broadcast only reaches receivers in this app that are registered
                        // for MessageTags.sendImageTag.
                        LocalBroadcastManager.getInstance(MaySendImageActivity.this).sendBroadcast(data);
                        onBackPressed();
                    }
                });
            }
        });
    }
}
