/*
 * Full-screen pager of zoomable images in which the shown image can be saved to the device album.
 * startActivity stores a static callback and passes the image list and start index as an extra,
 * and onCreate builds the pager from them. updateCurrentImageView binds the page at an index: it
 * waits until that page view exists, hooks up the zoomable view and loads the image into it.
 * shownIndex records the bound page and drives both saving and pause/resume, where onPause
 * detaches the adapter and parks the index and onResume reattaches it. Saving checks the URL and
 * storage permission, downloads under a hashed name, then hands the URL to the static callback.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.ui.imageview.BaseZoomableImageView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.R2;
import app.lorvoza.com.saas.module_lightapp.adapter.PreViewImageAdapter;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PreViewImage;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PreViewImageBean;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.BitmapUtils;
import unnamed.DialogUtil;
import unnamed.DownloadCallback;
import unnamed.DownloadCenter;
import unnamed.DownloadJob;
import unnamed.FileUtils;
import unnamed.HashUtils;
import unnamed.HttpRequests;
import unnamed.ImageGestureListener;
import unnamed.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import unnamed.ImageOptions;
import unnamed.LogUtil;
import unnamed.PermissionTipHelper;
import unnamed.SpUtils;
import unnamed.StringCallback;
import unnamed.StringUtil;
import unnamed.ToastUtils;
import unnamed.UriUtils;

public class PreviewImageActivity extends BaseActivity {
    private final String tag="PreviewImageActivity";

    /**
     * Static, so it outlives the activity and is shared by every instance; the latest
     * startActivity call wins, and it receives the URL after each successful save.
     */
    private static StringCallback callback;
    @BindView(R2.id.viewPagerImage)
    ViewPager imageViewPager;

    @BindView(R2.id.download_btn)
    ImageView download;

    BaseZoomableImageView zoomImageView;
    /**
     * Index of the page whose view is bound, or -1 when none is; saveImage refuses to run at -1.
     */
    protected int shownIndex = -1;
    /**
     * Index parked by onPause for restorePosition to reopen; -1 means there is nothing to restore.
     */
    private int pendingIndex = -1;
    private int currentIndex;
    private ArrayList<PreViewImage> images;
    private PreViewImageAdapter imageAdapter;
    private DownloadCallback downloadTask;
    private DownloadJob downloader;

    @Override
    public int getLayoutId() {
        return R.layout.activity_previewimage;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarColor(R.color.black).fitsSystemWindows(true).init();
    }

    public static void startActivity(Activity activity, PreViewImageBean bean, StringCallback callback) {
        PreviewImageActivity.callback = callback;
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("extra_images_bean", bean);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bean must be in the extras; its image list and start index are read before the pager
        // is built.
        PreViewImageBean bean = (PreViewImageBean) getIntent().getSerializableExtra("extra_images_bean");
        images = bean.getImages();
        currentIndex = bean.getCurrent();
        initPager();

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });

    }

    private void initPager() {
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updatePageTitle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Keeps up to two pages on each side of the current one alive, so nearby page views stay
        // findable by tag.
        imageViewPager.setOffscreenPageLimit(2);
        imageAdapter = new PreViewImageAdapter(this, images, getLayoutInflater(),
                imageViewPager.getLayoutParams().width ,imageViewPager.getLayoutParams().height,this);
        imageViewPager.setAdapter(imageAdapter);
        imageViewPager.setCurrentItem(currentIndex);

    }

    private void updatePageTitle(int current) {

        // The title counts from one: index 1 of 5 images reads 2/5; an empty list clears it.
        if (images.size() <= 0) {
            setTitle("");
        } else {
            setTitle((current + 1) + "/" + images.size());
        }
    }

    public void updateCurrentImageView(int index) {

        // A missing list or a positive index past the end is ignored.
        if (images == null || index > 0 && index >= images.size()) {
            return;
        }

        // Already bound; rebinding would replace the gesture listener and reload the image.
        if (shownIndex == index) {
            return;
        }

        updatePageTitle(index);

        // Pages are found by their index used as view tag, so each page layout must carry an
        // Integer tag equal to its position.
        LinearLayout layout = (LinearLayout) imageViewPager.findViewWithTag(index);
        if (layout == null) {
            // the page view may not be created yet, retry later
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A paused screen has detached the pager; restorePosition shows the page again.
                    if (imageViewPager.getAdapter() != null) {
                        updateCurrentImageView(index);
                    }
                }
            }, 300);
            return;
        }

        // Marked as shown before loading so repeat calls for the same index stop early.
        shownIndex = index;
        zoomImageView = layout.findViewById(R.id.imageView);

        // A single tap closes the preview; fling-down and long-press do nothing.
        zoomImageView.setImageGestureListener(new ImageGestureListener() {
            @Override
            public void onImageGestureFlingDown() {
            }

            @Override
            public void onImageGestureLongPress() {

            }

            @Override
            public void onImageGestureSingleTapConfirmed() {
                finish();
            }
        });

        zoomImageView.setViewPager(imageViewPager);

        setImageView(images.get(index));
    }

    public void setImageView(PreViewImage image) {
        if (image == null) return;
        if (StringUtil.isEmpty(image.getUrl())) return;
        if(image.getUrl().startsWith("https://resource/img")){
            //需要解析一下
            String imgUrl = (String) SpUtils.getValue(image.getUrl().substring(image.getUrl().lastIndexOf("/")), "");

            if(!imgUrl.equals("")){
                loadImage(UriUtils.getUri(this,imgUrl).toString());
            }else{
                ToastUtils.showCentered("not found https://resouce/img");
            }
        }else {
            loadImage(image.getUrl());
        }
    }

    private void loadImage(String loadUrl){
        // Caches in memory and on disk, keeps the original size without scaling and decodes at
        // full 32-bit colour.
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888);
        // Results go to whichever zoomImageView is bound when the callback fires, not to a view
        // captured at request time.
        ImageLoaderHelper.getInstance().loadImage(loadUrl, builder.build(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure and cancellation both show the error bitmap and a toast.
                zoomImageView.setImageBitmap(BitmapUtils.getErrorBitmap());
                Toast.makeText(PreviewImageActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                zoomImageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                zoomImageView.setImageBitmap(BitmapUtils.getErrorBitmap());
                Toast.makeText(PreviewImageActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onResume() {
        // Restores before super so the pager is reattached as the screen becomes visible.
        restorePosition();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Detaching the adapter drops the page views; shownIndex moves to pendingIndex and is
        // reset to -1 so that page is bound again after resume instead of being skipped.
        imageViewPager.setAdapter(null);
        pendingIndex = shownIndex;
        shownIndex = -1;
        super.onPause();
    }

    private void restorePosition() {
        // Acts only after a pause that had a bound page: it reattaches the adapter, restores title
        // and page, then clears the pending index so a second resume does nothing.
        if (pendingIndex != -1) {
            imageViewPager.setAdapter(imageAdapter);
            updatePageTitle(pendingIndex);
            imageViewPager.setCurrentItem(pendingIndex);
            pendingIndex = -1;
        }
    }

    private void saveImage() {
        // Needs a bound page with a non-empty URL; otherwise only the failure toast is shown.
        if (images == null || images.size() == 0 || shownIndex == -1 || imageAdapter.getCount() < 0 || images.get(shownIndex) == null
                || TextUtils.isEmpty(images.get(shownIndex).getUrl())) {
            ToastUtils.showLong(getString(R.string.save_pic_fail));
            return;
        }

        // Only URLs matching Android's web URL pattern are downloaded.
        if (!Patterns.WEB_URL.matcher(images.get(shownIndex).getUrl()).matches()) {
            ToastUtils.showLong(getString(R.string.save_pic_fail));
            return;
        }
        String currentUrl = images.get(shownIndex).getUrl();


        // From Android 6 on, storage write access is checked at run time; without it only a
        // permission tip is shown and nothing downloads, while older versions download directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flag = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (flag != PackageManager.PERMISSION_GRANTED) {
                PermissionTipHelper.showPermissionTip(this, getString(R.string.no_storage_permission));
            } else {
                downloadImage(currentUrl, currentUrl);
            }
        } else {
            downloadImage(currentUrl, currentUrl);
        }
    }

    private void downloadImage(final String url, String saveName) {

        // The callback shows a loading dialog for the whole download and closes it on either error
        // or finish.
        downloadTask = new DownloadCallback(url) {
            @Override
            public void onStart(Progress progress) {
                DialogUtil.showLoading(PreviewImageActivity.this, "保存中...", false);
            }

            @Override
            public void onProgress(Progress progress) {
                // 进度改变回调
                LogUtil.e(tag, "DownloadTask 正在下载,进度: " + progress.fraction);
            }

            @Override
            public void onError(Progress progress) {
                // 错误回调
                LogUtil.e(tag, "DownloadTask 下载出错");
                DialogUtil.dismissLoading();
                ToastUtils.showLong(getString(R.string.save_pic_fail));
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // 完成
                LogUtil.e(tag, "DownloadTask 下载完成");
                DialogUtil.dismissLoading();
                // On success the saved file is opened, the static callback gets the URL and a
                // success toast follows.
                openFile(file);
                if (callback != null) {
                    callback.onValueChanged(url);
                }
                ToastUtils.showLong(getString(R.string.save_pic_success));
            }
        };

        // 具体下载请求
        GetRequest<File> request = HttpRequests.get(saveName);
        // Removes any earlier task under the same URL key so a repeated save starts a new
        // download.
        DownloadCenter.getInstance().removeTask(url);

        // 创建并启动下载任务

        String saveDir = albumFolder();
        String saveFileName;
        // The file name is the hash of the URL's bytes with .jpg appended, whatever the image's
        // real type.
        saveFileName = HashUtils.hash(saveName.getBytes()) + ".jpg";
        LogUtil.e(tag,"DownloadTask,文件名为:  "+saveFileName);

        // The task is keyed by the URL, the same key removeTask uses above; it is saved with the
        // callback registered, then started.
        downloader = DownloadCenter.request(url, request)
                .priority(0)//优先级
                .folder(saveDir) // 保存路径
                .fileName(saveFileName) //保存文件名
                .register(downloadTask)
                .save();
        downloader.start();
    }

    /** The album folder saved pictures and videos go to; it depends on the app edition. */
    public static String albumFolder() {
        String saveDir;
        // The first edition check that passes picks the DCIM subfolder under external storage; any
        // other edition gets the default folder.
        if (AppConfig.isLarkEdition()) {
            saveDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/百灵/").getAbsolutePath();
        } else if (AppConfig.isComputeEdition()) {
            saveDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/大算/").getAbsolutePath();
        } else {
            saveDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/ushu/").getAbsolutePath();
        }
        return saveDir;
    }

    private void openFile(File file) {
        // Errors while opening are only printed, so the success callback and toast after this call
        // still run.
        try {
            FileUtils.openFile(file, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
