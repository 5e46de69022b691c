/*
 * Builds the settings home screen by wiring each entry in onCreate: about page, company switch,
 * update check, cache cleanup, IM settings, account settings and app exit. The extended-build flag
 * from AppConfig decides whether the company switch is shown and which update-check request is
 * sent. Cache cleanup runs in two steps. A confirm dialog calls cleanCache, which starts CleanTask
 * to clear chat, image, recording, web storage and file caches off the main thread. CleanTask then
 * hides the progress bar, broadcasts a dashboard refresh and shows a toast.
 */
package app.lorvoza.com.saas.module_usercenter.pages;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.lorvoza.com.saas.module_usercenter.R;
import app.lorvoza.com.saas.module_usercenter.R2;
import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.UploadBean;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.tencent.smtt.sdk.WebStorage;

import java.io.File;

import unnamed.AppUrls;
import unnamed.RecordFiles;
import unnamed.LightAppChatHelper;
import unnamed.ImageLoaderHelper;
import unnamed.UploadRequestFactory;
import unnamed.UploadRequestFactoryHost;
import unnamed.SpUtils;
import unnamed.AppConfig;
import unnamed.UpgradeHelper;
import unnamed.UrlRouter;
import unnamed.DialogUtil;
import unnamed.ActivityExitHelper;
import unnamed.ToastUtils;
import unnamed.AppInitializer;
import unnamed.AppFileUtils;
import unnamed.ButtonClickListener;
import unnamed.RouteNavigator;
import unnamed.BeanResultObserver;
import unnamed.RequestExecutor;

/**
 * 设置首界面
 */

public class SettingsHomeActivity extends BaseActivity1 {

    @BindView(R2.id.layout_account)
    LinearLayout layout_account;

    @BindView(R2.id.layout_about_us)
    LinearLayout layout_about_us;

    @BindView(R2.id.change_company)
    LinearLayout mChangeCompany;

    /**
     * Divider that is hidden or shown together with mChangeCompany.
     */
    @BindView(R2.id.line_view)
    View mLineView;

    /**
     * Looked up with findViewById in onCreate rather than injected; the progress bar is visible
     * only while CleanTask runs.
     */
    private ProgressBar pb_clean_cache;
    private RelativeLayout rl_clean_cache;

    protected String iusername = "";
    protected String iuserid = "";
    protected String iapp_id = "0";
    protected String iapp_name = "";
    protected String iresource = "unknow";
    protected String istart = "";
    protected String iend = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_home;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText(getString(R.string.setting));
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                finish();
            }

            @Override
            public void menu2Listener(View view) {

            }

            @Override
            public void menuListener(View view) {

            }
        });
        layout_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("aboutUs", AppUrls.aboutUsUrl);
                UrlRouter.openWebUrl(SettingsHomeActivity.this, AppUrls.aboutUsUrl, 11);
            }
        });
        mChangeCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the company-switch screen by route path, with a transition.
                RouteNavigator.getInstance().withPath("/module_company/activity_change_company")
                        .withTransition()
                        .navigate();
            }
        });
        // In the extended build the entry and its divider are both hidden, so no stray line
        // remains; otherwise both are shown.
        if (AppConfig.isExtendedBuild()) {
            mChangeCompany.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        } else {
            mChangeCompany.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.layout_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read again at tap time. The extended build sends a host-specific
                // check with the stored company portal header, the other build sends the default
                // check, and both go to returnCheckUpload.
                if (AppConfig.isExtendedBuild()) {
                    RequestExecutor.executeRequest(SettingsHomeActivity.this, UploadRequestFactoryHost.buildCheckRequestForHost(SpUtils.getCompanyPortalHeaderPortal()), new BeanResultObserver() {
                        @Override
                        public void onNext(BaseBean baseBean) {
                            returnCheckUpload(baseBean);
                        }
                    });
                } else {
                    RequestExecutor.executeRequest(SettingsHomeActivity.this, UploadRequestFactory.buildCheckRequest(), new BeanResultObserver() {
                        @Override
                        public void onNext(BaseBean baseBean) {
                            returnCheckUpload(baseBean);
                        }
                    });
                }
            }
        });

        rl_clean_cache = (RelativeLayout) findViewById(R.id.rl_clean_cache);
        pb_clean_cache = (ProgressBar) findViewById(R.id.pb_clean_cache);

        rl_clean_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both buttons close the dialog first; only the right-hand ok button starts the
                // cleanup.
                DialogUtil.showConfirmDialog(SettingsHomeActivity.this, "是否确认清除？", getResources().getString(R.string.cancel), getResources().getString(R.string.ok), new ButtonClickListener() {
                    @Override
                    public void OnLeftButtonClicked() {
                        DialogUtil.dismissDialog();
                    }

                    @Override
                    public void OnRightButtonClicked() {
                        DialogUtil.dismissDialog();
                        cleanCache();
                    }
                });
            }
        });

        findViewById(R.id.layout_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IM settings are opened by route path rather than by class.
                RouteNavigator.getInstance()
                        .withPath("/module_im/activity_setting_ex")
                        .withTransition()
                        .navigate();
            }
        });
        layout_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account settings are started without a request code, so no result comes back
                // here.
                Intent intent = new Intent(SettingsHomeActivity.this, SettingsAccountActivity.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.tv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes the dialog and then exits the whole app through
                // ActivityExitHelper.
                DialogUtil.showConfirmDialog(SettingsHomeActivity.this, getString(R.string.exit_permission), new ButtonClickListener() {
                    @Override
                    public void OnLeftButtonClicked() {
                        DialogUtil.dismissDialog();
                    }

                    @Override
                    public void OnRightButtonClicked() {
                        DialogUtil.dismissDialog();
                        // 退出应用
                        ActivityExitHelper.exitApp();
                    }
                });
            }
        });
    }

    /**
     * 清除缓存
     */
    private void cleanCache() {
        // A new task is created on each call, because an AsyncTask instance can be executed only
        // once.
        new CleanTask().execute();
    }

    public class CleanTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the progress bar is
            // visible before anything is deleted.
            pb_clean_cache.setVisibility(View.VISIBLE);
        }

        /**
         * Clears chat cache, the image loader cache, recordings, AppInitializer state and web
         * storage, then Glide's caches, and finally the cache directories on disk.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            //清除对话缓存
            LightAppChatHelper.clearChatCache();
            ImageLoaderHelper.getInstance().clearCache();
            RecordFiles.clearRecordDir();
            AppInitializer.release();
            //清理webview缓存
            WebStorage.getInstance().deleteAllData();
            // Glide's clearMemory must run on the main thread, so it is posted there;
            // clearDiskCache must run off it and is called directly. The two may overlap.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(SettingsHomeActivity.this).clearMemory();
                }
            });
            Glide.get(SettingsHomeActivity.this).clearDiskCache();//清理图片缓存
            deleteFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground returns; INVISIBLE keeps the bar's
            // layout space.
            pb_clean_cache.setVisibility(View.INVISIBLE);
            // Local broadcast telling dashboard listeners to refresh; the extra 2 is the type
            // value those receivers read.
            Intent intent = new Intent("action_refresh_my_dashboard");
            intent.putExtra("extra_refresh_dashboard_type", 2);
            LocalBroadcastManager.getInstance(SettingsHomeActivity.this).sendBroadcast(intent);
            ToastUtils.show2("缓存已清除");
        }
    }

    /**
     * Empties eight subdirectories under appDirPath (log, thumb, temp, image, video, file, cache,
     * audio) and six under nimDirPath (image, thumb, log, video, file, audio). Each path is the
     * base directory joined with the name by File.separator, and each is passed to
     * deleteRecursively with false.
     */
    private void deleteFiles() {
        File logdir = new File(AppFileUtils.appDirPath + File.separator + "log");
        AppFileUtils.deleteRecursively(logdir, false);
        File thumdir = new File(AppFileUtils.appDirPath + File.separator + "thumb");
        AppFileUtils.deleteRecursively(thumdir, false);
        File tempdir = new File(AppFileUtils.appDirPath + File.separator + "temp");
        AppFileUtils.deleteRecursively(tempdir, false);
        File imagedir = new File(AppFileUtils.appDirPath + File.separator + "image");
        AppFileUtils.deleteRecursively(imagedir, false);
        File videodir = new File(AppFileUtils.appDirPath + File.separator + "video");
        AppFileUtils.deleteRecursively(videodir, false);
        File filedir = new File(AppFileUtils.appDirPath + File.separator + "file");
        AppFileUtils.deleteRecursively(filedir, false);
        File cachedir = new File(AppFileUtils.appDirPath + File.separator + "cache");
        AppFileUtils.deleteRecursively(cachedir, false);
        File audiodir = new File(AppFileUtils.appDirPath + File.separator + "audio");
        AppFileUtils.deleteRecursively(audiodir, false);
        // 网易
        File nimImangedir = new File(AppFileUtils.nimDirPath + File.separator + "image");
        AppFileUtils.deleteRecursively(nimImangedir, false);
        File nimThumdir = new File(AppFileUtils.nimDirPath + File.separator + "thumb");
        AppFileUtils.deleteRecursively(nimThumdir, false);
        File nimlogdir = new File(AppFileUtils.nimDirPath + File.separator + "log");
        AppFileUtils.deleteRecursively(nimlogdir, false);
        File nimvideodir = new File(AppFileUtils.nimDirPath + File.separator + "video");
        AppFileUtils.deleteRecursively(nimvideodir, false);
        File nimfiledir = new File(AppFileUtils.nimDirPath + File.separator + "file");
        AppFileUtils.deleteRecursively(nimfiledir, false);
        File nimaudiodir = new File(AppFileUtils.nimDirPath + File.separator + "audio");
        AppFileUtils.deleteRecursively(nimaudiodir, false);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only a 200 result is cast to UploadBean and handed to UpgradeHelper with this activity. Any
     * other code shows a generic error toast rather than the server's message.
     */
    private void returnCheckUpload(BaseBean baseBean) {
        if (baseBean.getResultCode() == 200) {
            UploadBean uploadBean = (UploadBean) baseBean;
            UpgradeHelper.getInstance().checkUpdateForActivity(uploadBean, this, true);
        } else {
            ToastUtils.show2("发生未知错误");
        }
    }

}
