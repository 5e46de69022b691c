/*
 * Opens a camera view for still pictures, saves the captured bitmap as a JPEG in the channel's
 * image directory and returns the file path to the caller. setupCamera runs from initPresenter and
 * wires up the capture listener and the left-button listener, and onResume and onPause are passed
 * on to the camera view. A failed save finishes with RESULT_CANCELED, while the left button
 * finishes without setting a result.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.utils.file.FileUtil;
import app.lorvoza.com.saas.module_lightapp.R;

import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ChannelHelper;
import unnamed.ToastUtils;

public class CameraActivity extends BaseActivity {

    private JCameraView cameraView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void initPresenter() {
        setupCamera();
    }

    private void setupCamera() {
        cameraView = (JCameraView)findViewById(R.id.jcameraview);
        //设置只能拍照
        cameraView.setFeatures(257);
        cameraView.setJCameraLisenter(new JCameraListener() {
             @Override
             public void onCaptured(Bitmap bitmap) {
                 // A null bitmap only shows a toast, and the activity stays open for another try.
                 if (bitmap == null) {
                     ToastUtils.show2("拍照获取的数据为空");
                     return;
                 }

                 String picPath = FileUtil.ensureDir( ChannelHelper.imageDirName).getAbsolutePath();
                 long time = System.currentTimeMillis();
                 // The file is named after the current time in milliseconds plus .jpg, inside the
                 // directory that ensureDir creates if needed.
                 String path = picPath + File.separator + time + ".jpg";

                 try {
                     FileOutputStream outStream = new FileOutputStream(path);
                     BufferedOutputStream bos = new BufferedOutputStream(outStream);
                     bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//100代表不压缩
                     bos.flush();
                     bos.close();
                 } catch (IOException e) {
                     ToastUtils.show2(e.getMessage());
                     e.printStackTrace();
                     // If the write fails, the caller gets RESULT_CANCELED and no path.
                     setResult(RESULT_CANCELED);
                     finish();
                     return;
                 }
                 // A picture stored sideways (EXIF turn other than 0) is rewritten upright before
                 // the path is returned.
                 if (BitmapUtils.readPictureDegree(path) !=0) {
                     BitmapUtils.rotateToUpright(new File(path), path);
                 }
                 Intent intent = new Intent();
                 intent.putExtra("path",path);
                 // The caller reads the saved file from the path extra; the file is already
                 // upright at this point.
                 setResult(RESULT_OK,intent);
                 finish();

             }

             @Override
             public void onRecorded(String url, Bitmap firstFrame) {
                 // Recordings are only logged here; no file is kept and no result is set for them.
                 Log.i("JCamera", "url = " + url);
             }
         });

         cameraView.setLeftClickListener(new ClickListener() {
             @Override
             public void onClick() {
                // Finishing without setResult leaves the default canceled result for the caller.
                finish();
             }
         });
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
