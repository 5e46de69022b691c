/*
 * Runs the avatar-change flow behind a transparent screen, choosing what to do from the path of
 * the intent's data URI. For the avatar path it shows a camera-or-album dialog, asks for any
 * missing permission, and starts PickImageActivity with a 720 by 720 crop. The result arrives in
 * onActivityResult, where the image is uploaded as a file and the returned server path is then
 * saved through PostSaveAvatar. A successful save sends a local "refresh_avatar" broadcast. The
 * static flag is shared by the dialog actions, the permission callback, the dismiss listener and
 * onActivityResult, so that a dialog closed without starting the picker also closes this screen.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.SaveAvatarBean;
import app.lorvoza.com.saas.lib_base.ui.dialog.CustomAlertDialog;
import app.lorvoza.com.saas.module_contact.R;
import app.lorvoza.com.saas.module_contact.requests.PostSaveAvatar;

import com.netease.uikit.common.media.picker.PickImageHelper;
import com.netease.uikit.common.media.picker.activity.PickImageActivity;

import java.io.File;

import unnamed.BeanResultObserver;
import unnamed.FileRequestFactory;
import unnamed.RequestExecutor;
import unnamed.ToastUtils;

/**
 * 处理上传头像，获取权限
 */

public class TransparentActivity extends BaseActivity1 {
    /**
     * Permission request codes; onRequestPermissionsResult uses them to tell the camera request
     * (camera plus storage) from the album request (storage only).
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    /**
     * Both route paths are compared with the path of getIntent().getData() in setContainer.
     */
    private static String FROM_UPDATE_AVATAR = "/update/avatar";
    private static String FROM_UPDATE_PHONE = "/update/phone";
    /**
     * Set only on the avatar path in setContainer; onRequestPermissionsResult reads it, so a
     * permission result is only expected after that path has run.
     */
    private PickImageHelper.PickImageOption option;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routing runs on every creation, so a recreated activity shows the chooser dialog again.
        setContainer();
    }

    /**
     * True once a picker has been started; the dialog's dismiss listener closes the activity while
     * it is still false.
     */
    private static boolean flag;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so that a later dialog dismissal starts again from "no picker launched".
        flag = false;
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 105 with RESULT_OK goes on to the upload; a cancelled picker or any
        // other result closes the screen.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("file_path");
            File file = new File(filePath);
            // Upload step one: the picked file goes up as a file request, and its response is
            // handled by returnPostFileAvatarResult.
            RequestExecutor.execute(this, FileRequestFactory.createFileRequest(file), new BeanResultObserver() {
                @Override
                public void onNext(BaseBean baseBean) {
                    returnPostFileAvatarResult(baseBean);
                }
            });
        }else {
            onBackPressed();
        }
    }

    private void setContainer() {
        // With no data URI nothing is routed and the transparent layout simply stays open.
        if (getIntent().getData() != null) {
            if (FROM_UPDATE_AVATAR.equals(getIntent().getData().getPath())) {
                option = new PickImageHelper.PickImageOption();
                option.crop = true;
                option.multiSelect = false;
                // The crop output is a 720 by 720 square.
                option.cropOutputImageWidth = 720;
                option.cropOutputImageHeight = 720;
                // Request code 105 must match the value checked in onActivityResult and hard-coded
                // in onRequestPermissionsResult.
                pickImage(this, 105, option);
            } else if (FROM_UPDATE_PHONE.equals(getIntent().getData().getPath())) {
            } else {
                // Only an empty path routes to the personal info screen; a non-empty unknown path
                // does nothing.
                if (TextUtils.isEmpty(getIntent().getData().getPath())) {
                    startRouteActivity("/module_usercenter/activity_personalinfo");
                    finish();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transparent;
    }

    /**
     * Step two of the upload: the server message is shown whatever the outcome, and only result
     * code 200 sends the refresh broadcast before the screen closes.
     */
    private void returnSaveAvatarResult(BaseBean baseBean) {
        ToastUtils.show2(baseBean.getErrorMsg());
        if (baseBean.getResultCode() == 200) {
            Intent updateAvatarIntent = new Intent("refresh_avatar");
            LocalBroadcastManager.getInstance(this).sendBroadcast(updateAvatarIntent);
        }
        onBackPressed();
    }

    /**
     * Step one of the upload: on result code 200 the response is cast to SaveAvatarBean and its
     * file_path is sent to PostSaveAvatar. A non-200 code or a null result closes the screen
     * instead.
     */
    private void returnPostFileAvatarResult(BaseBean baseBean) {
        ToastUtils.show2(baseBean.getErrorMsg());
        if (baseBean.getResultCode() == 200) {
            SaveAvatarBean saveAvatarBean = (SaveAvatarBean) baseBean;
            if (saveAvatarBean.getResult() != null) {
                RequestExecutor.execute(this, PostSaveAvatar.createRequest(saveAvatarBean.getResult().getFile_path()), new BeanResultObserver() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        returnSaveAvatarResult(baseBean);
                    }
                });
            } else {
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
    }

    /**
     * Builds a two-action dialog. When a permission is missing, an action only requests it, and
     * the picker is then started from onRequestPermissionsResult. A null context returns before
     * any dialog is made.
     */
    public void pickImage(Context context, final int requestCode, final PickImageHelper.PickImageOption option) {
        if (context == null) {
            return;
        }
        CustomAlertDialog alertDialog = new CustomAlertDialog(context);
        alertDialog.setTitle(option.titleResId);
        alertDialog.addAction(context.getString(R.string.input_panel_take), new CustomAlertDialog.ActionListener() {

            @Override
            public void onClick() {
                // The camera action needs both CAMERA and READ_EXTERNAL_STORAGE; if either is
                // missing, both are requested together.
                if (ContextCompat.checkSelfPermission(TransparentActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(TransparentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(TransparentActivity.this,
                            Manifest.permission.CAMERA)) {
                        // The toast appears only after an earlier camera denial; the request below
                        // is made either way.
                        ToastUtils.showWithDuration("您已经拒绝过一次", Toast.LENGTH_SHORT);
                    }
                    ActivityCompat.requestPermissions(TransparentActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                            CAMERA_PERMISSIONS_REQUEST_CODE);
                } else {
                    // Set before the picker starts so that the dismiss listener leaves the
                    // activity open.
                    flag = true;
                    // Without crop the multiSelect option is passed through; with crop, single
                    // selection is forced and the crop size is passed instead of 0, 0.
                    if (!option.crop) {
                        PickImageActivity.start((Activity) context, requestCode, 2, option.outputPath, option.multiSelect,
                                1, true, false, 0, 0);
                    } else {
                        PickImageActivity.start((Activity) context, requestCode, 2, option.outputPath, false,
                                1, false, true,
                                option.cropOutputImageWidth, option.cropOutputImageHeight);
                    }
                }
            }
        });
        alertDialog.addAction(context.getString(R.string.choose_from_photo_album), new CustomAlertDialog.ActionListener() {

            @Override
            public void onClick() {
                // The album action needs only READ_EXTERNAL_STORAGE.
                if (ContextCompat.checkSelfPermission(TransparentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TransparentActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            STORAGE_PERMISSIONS_REQUEST_CODE);
                } else {
                    flag = true;
                    if (!option.crop) {
                        // multiSelectMaxCount is used only on this album, non-crop path; the
                        // camera paths pass 1.
                        PickImageActivity.start((Activity) context, requestCode, 1, option.outputPath, option.multiSelect,
                                option.multiSelectMaxCount, true, false, 0, 0);
                    } else {
                        PickImageActivity.start((Activity) context, requestCode, 1, option.outputPath, false,
                                1, false, true,
                                option.cropOutputImageWidth, option.cropOutputImageHeight);
                    }
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the dialog goes away while no picker has been started, the activity is closed
                // too.
                if (!flag) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted.
                    flag = true;
                    if (!option.crop) {
                        PickImageActivity.start(this, 105, 2, option.outputPath, option.multiSelect,
                                1, true, false, 0, 0);
                    } else {
                        PickImageActivity.start(this, 105, 2, option.outputPath, false,
                                1, false, true,
                                option.cropOutputImageWidth, option.cropOutputImageHeight);
                    }
                } else {
                    // permission denied.
                    ToastUtils.showWithDuration("请允许打开相机！！", Toast.LENGTH_SHORT);
                }
                break;
            }
            case STORAGE_PERMISSIONS_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted.
                    flag = true;
                    if (!option.crop) {
                        PickImageActivity.start(this, 105, 1, option.outputPath, option.multiSelect,
                                option.multiSelectMaxCount, true, false, 0, 0);
                    } else {
                        PickImageActivity.start(this, 105, 1, option.outputPath, false,
                                1, false, true,
                                option.cropOutputImageWidth, option.cropOutputImageHeight);
                    }
                } else {
                    // permission denied.
                    ToastUtils.showWithDuration("请允许打操作SDCard！！", Toast.LENGTH_SHORT);
                }
                break;
            }
        }
    }

}
