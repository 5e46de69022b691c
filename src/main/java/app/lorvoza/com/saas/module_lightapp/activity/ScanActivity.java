/*
 * Returns the text of one scanned code to the caller as the extra_scan_result of a RESULT_OK
 * intent. The camera is opened in onResume and released in onPause. Each preview frame goes to the
 * decode thread's handler only while no other frame is being decoded. The decode thread answers on
 * resultHandler, which either finishes with the text or clears the busy flag so the next frame is
 * taken. buildLuminanceSource is the CaptureHost hook that crops a frame to its central square.
 * The album path skips the camera and decodes a picked file with QrImageDecoder; whichever path
 * reads a code first finishes the activity.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_lightapp.R;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

import java.io.IOException;

import unnamed.CaptureHost;
import unnamed.DecodeHandler;
import unnamed.DecodeThread;
import unnamed.FileUtils;
import unnamed.LogUtil;
import unnamed.QrImageDecoder;
import unnamed.ScanCompletionListener;
import unnamed.ToastUtils;

/**
 * The code scanner behind BaseWebViewFragment.ACTION_SCAN: camera preview frames go to a
 * {@link DecodeThread}, or a picture from the album goes to {@link QrImageDecoder}; the first code
 * read is the result (extra_scan_result), back answers an empty one (cancelled).
 */
public class ScanActivity extends BaseActivity implements CaptureHost {
    /**
     * An empty value under this key means the user went back without a code.
     */
    public static final String EXTRA_SCAN_RESULT = "extra_scan_result";
    private static final int REQUEST_ALBUM = 1;

    private Camera camera;
    private DecodeThread decodeThread;
    /**
     * True while a frame is with the decode thread. Frames arriving meanwhile are skipped, so at
     * most one is decoded at a time.
     */
    private boolean decoding;

    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other message counts as a failed decode: clearing the flag lets the next preview
            // frame through.
            if (msg.what == DecodeHandler.MSG_DECODE_SUCCEEDED) {
                finishWith(((Result) msg.obj).getText());
            } else {
                decoding = false;
            }
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The preview starts here only if the camera is open; after a failed open or after
            // onPause it stays off.
            if (camera != null) {
                showPreview(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initPresenter() {
        // Started once for the activity's life; onDestroy stops it with MSG_QUIT.
        decodeThread = new DecodeThread(this, resultHandler, null, null, true);
        decodeThread.start();
        findViewById(R.id.scan_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back in onActivityResult under REQUEST_ALBUM.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_ALBUM);
            }
        });
    }

    /** A picture from the album: its QR code is the result. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request, a cancelled pick or a path that can't be resolved all end here without
        // a result.
        String path = requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null
                ? FileUtils.getPathFromUri(data.getData(), this) : null;
        if (path == null) {
            return;
        }
        QrImageDecoder.decodeFile(path, new ScanCompletionListener() {
            @Override
            public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                if (rawResult == null) {
                    // No code in the picture: a toast says so and the scanner stays open.
                    ToastUtils.show2("未发现二维码");
                } else {
                    finishWith(rawResult.getText());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.scan_preview)).getHolder();
        // Added before the camera opens so a surface created later still starts the preview;
        // onPause removes it again.
        holder.addCallback(surfaceCallback);
        try {
            // Failure throws a RuntimeException, caught below, and the screen stays without
            // preview.
            camera = Camera.open();
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (decoding) {
                        return;
                    }
                    decoding = true;
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    // Width and height travel as arg1 and arg2 and the frame bytes as obj; the
                    // size is read from the camera parameters for every frame.
                    Message.obtain(decodeThread.getHandler(), DecodeHandler.MSG_DECODE, size.width, size.height, data)
                            .sendToTarget();
                }
            });
            // The preview is shown once the holder has a surface: now, or when it is created.
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                showPreview(holder);
            }
        } catch (RuntimeException e) {
            LogUtil.error("ScanActivity", "no camera: " + e.getMessage());
        }
    }

    private void showPreview(SurfaceHolder holder) {
        try {
            // The display surface must be set before startPreview.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtil.error("ScanActivity", "no camera: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().removeCallback(surfaceCallback);
        if (camera != null) {
            // The frame callback is cleared before release, so no frame is delivered from a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // null marks the camera released, so surfaceCreated does nothing until onResume opens
            // it again.
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        // Tells the decode thread to quit; this is the last message sent to it.
        Message.obtain(decodeThread.getHandler(), DecodeHandler.MSG_QUIT).sendToTarget();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back answers RESULT_OK with an empty code rather than RESULT_CANCELED, so callers tell a
        // cancel by the empty text.
        finishWith("");
    }

    private void finishWith(String code) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, code));
        finish();
    }

    /** The square in the middle of the frame (three quarters of its shorter side) is the scan frame. */
    @Override
    public LuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // For a 1280x720 frame, side = 720 * 3 / 4 = 540, and the crop starts at ((1280 - 540) /
        // 2, (720 - 540) / 2) = (370, 90).
        int side = Math.min(width, height) * 3 / 4;
        // Null is returned when the frame holds fewer bytes than width times height.
        if (data.length < width * height) {
            return null;
        }
        // The final false asks for no horizontal flip of the cropped area.
        return new PlanarYUVLuminanceSource(data, width, height, (width - side) / 2, (height - side) / 2,
                side, side, false);
    }
}
