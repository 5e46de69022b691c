/*
 * Opens the system chooser for any openable image; when a pick comes back, it copies the image
 * into a cache file and sends that file as an image message to this chat.
 */
package com.netease.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.lorvoza.com.saas.module_contact.R;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.uikit.session.constant.RequestCode;
import com.netease.uikit.session.helper.SendImageHelper;

import java.io.File;

import unnamed.ToastUtils;

/**
 * Panel entry "picture": picks an image from the device and sends it into the chat.
 */
public class ImageAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    public ImageAction() {
        super(android.R.drawable.ic_menu_gallery, R.string.msg_type_image);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The request code carries this entry's position, so the result is tied to this entry.
        getActivity().startActivityForResult(Intent.createChooser(intent, null), makeRequestCode(RequestCode.PICK_IMAGE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one without a content uri, sends nothing and shows no message.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The image is copied before sending because the message is built from a File, not from
        // the picked uri; a null result means the copy failed.
        File file = SendImageHelper.copyToCache(getActivity(), uri, "image");
        if (file == null) {
            ToastUtils.show2("无法读取所选图片");
            return;
        }
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
