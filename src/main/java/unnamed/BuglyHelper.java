/*
 * Sets up Bugly crash reporting and in-app upgrades in one call. init first assigns the Beta
 * upgrade options and, when asked, swaps in a custom upgrade dialog layout with a listener that
 * fills in the release notes. It then starts Bugly with a channel-tagged strategy and afterwards
 * caps Tinker's patch retry count. The instance from getInstance holds no state of its own, so all
 * settings live in the libraries' static fields.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.ui.UILifecycleListener;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

public class BuglyHelper {

    public static boolean enabled;

    private static BuglyHelper instance;

    public static BuglyHelper getInstance() {
        if (instance == null) {
            synchronized (BuglyHelper.class) {
                if (instance == null) {
                    instance = new BuglyHelper();
                }
            }
        }
        return instance;
    }

    /**
     * optChannel becomes the app channel on reports. An upgradeDialogLayoutId above zero replaces
     * the stock upgrade dialog, and zero or below keeps it.
     */
    public void init(Context context, String buglyId, String optChannel, final int upgradeDialogLayoutId) {

        /**
         * true表示app启动自动初始化升级模块;
         * false不会自动初始化;
         */
        Beta.autoInit = true;
        /*true表示初始化时自动检查升级;false表示不会自动检查升级,需要手动调用*/
        Beta.autoCheckUpgrade = true;
        //设置升级检查周期为0
        Beta.upgradeCheckPeriod = 0;
        /*设置启动延时为1s，APP启动1s后初始化SDK*/
        Beta.initDelay = 1 * 1000;
        /*设置通知栏大图标，largeIconId为项目中的图片资源；*/
        Beta.largeIconId = R.mipmap.ic_launcher;
        /*设置状态栏小图标，smallIconId为项目中的图片资源Id;*/
        Beta.smallIconId = R.mipmap.ic_launcher;
        /*设置更新弹窗默认展示的banner，defaultBannerId为项目中的图片资源Id;*/
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        /*设置sd卡的Download为更新资源保存目录;*/
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        /*点击过确认的弹窗在APP下次启动自动检查更新时会再次显示;*/
        Beta.showInterruptedStrategy = true;

        // Zero or a negative id leaves upgradeDialogLayoutId and the lifecycle listener as they
        // were, so the library's own dialog is used.
        if (upgradeDialogLayoutId > 0) {
            Beta.upgradeDialogLayoutId = upgradeDialogLayoutId;
            Beta.upgradeDialogLifecycleListener = new UILifecycleListener() {
                @Override
                public void onCreate(Context context, View view, Object o) {
                    // Each hook receives the upgrade data as a plain Object and casts it to
                    // UpgradeInfo before handing it on.
                    setupFeatureView(context,view,(UpgradeInfo)o);
                }

                @Override
                public void onStart(Context context, View view, Object o) {
                    handleStart(context,view,(UpgradeInfo)o);
                }

                @Override
                public void onResume(Context context, View view, Object o) {
                    handleResume(context,view,(UpgradeInfo)o);
                }

                @Override
                public void onPause(Context context, View view, Object o) {
                    handlePause(context,view,(UpgradeInfo)o);
                }

                @Override
                public void onStop(Context context, View view, Object o) {
                    handleStop(context,view,(UpgradeInfo)o);
                }

                @Override
                public void onDestroy(Context context, View view, Object o) {
                    handleDestroy(context,view,(UpgradeInfo)o);
                }

                /**
                 * 展示更新信息
                 */
                public void setupFeatureView(Context context, View view,UpgradeInfo info) {
                    // The layout must contain a TextView tagged beta_upgrade_feature. The
                    // scrolling movement method lets long release notes scroll inside it, and when
                    // newFeature is empty the text from the layout stays.
                    TextView textView = (TextView) view.findViewWithTag("beta_upgrade_feature");
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    if (!TextUtils.isEmpty(info.newFeature)) {
                        textView.setText(""+info.newFeature);
                    }
                }

                // The start, resume, pause, stop and destroy hooks do nothing.
                public void handleStart(Context context, View view,UpgradeInfo info) {
                }

                public void handleResume(Context context, View view,UpgradeInfo info) {
                }

                public void handlePause(Context context, View view,UpgradeInfo info) {
                }


                public void handleStop(Context context, View view,UpgradeInfo info) {

                }

                public void handleDestroy(Context context, View view,UpgradeInfo info) {
                }
            };
        }

        // 多渠道需求塞入
         BuglyStrategy strategy = new BuglyStrategy();
        // The channel is set on the strategy before Bugly.init receives it. The third argument,
        // false, keeps Bugly out of debug mode.
        strategy.setAppChannel(optChannel);
        Bugly.init(context, buglyId, false, strategy);

        // 是不是测试设备。（如果是，则在warning中打印设备的唯一标识符)
        Bugly.setIsDevelopmentDevice(context, false);

         // 这里可自定义patch补丁失败重试机制
       UpgradePatchRetry.getInstance(context).setMaxRetryCount(15);

    }


}
