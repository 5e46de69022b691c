/*
 * Static entry points that start the light-app activities and clear cached light-app data. openApp
 * and openAppPage launch from an Activity, choosing the debug-info screen or the app page by link
 * type and the from code. openAppWithScheme launches from the application context. Cache clearing
 * walks the md5 lists kept in SpUtils per page type, clears matching CacheFiles entries and each
 * app's sandbox through LightAppFileManager. getSortedAppList rebuilds the saved-app list from
 * preference entries.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;
import app.lorvoza.com.saas.module_lightapp.activity.DebugLightAppInfoActivity;
import app.lorvoza.com.saas.module_lightapp.entity.WorkBenchMemberItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 用于打开轻应用及缓存管理
 */
public class LightAppNavigator {

    /**
     * 打开轻应用
     * @param activity
     * @param scheme
     * @param from
     */
    public static void openApp(Activity activity, String scheme, int from){
        // An empty appUrl leaves the scheme alone to identify the app.
        openAppPage(activity, scheme,"", from);
    }

    /**
     * 打开lightapp活动
     *
     * @param scheme      短链接
     * @param appUrl      轻应用地址
     * @param from        来源，7、8时调试链接打开调试信息页，11时不加转场动画
     */
    public static void openAppPage(Activity activity, String scheme, String appUrl, int from) {
        // At least one of scheme or appUrl must be non-empty, otherwise a toast is shown and
        // nothing opens.
        if (TextUtils.isEmpty(scheme) && TextUtils.isEmpty(appUrl)) {
            ToastUtils.show2(activity.getString(R.string.lightapp_error));
            return;
        }
        boolean nextIntent = false;
        if(from == 7 || from == 8){
            nextIntent = true;
        }
        // The debug-info screen is used only when both conditions hold; a debug link with any
        // other from value opens the normal app page.
        if (DeepLinks.isDebugUrl(scheme) && nextIntent) {
            Intent intent = new Intent(activity, DebugLightAppInfoActivity.class);
            intent.putExtra("extra_scheme", scheme);
            intent.putExtra("extra_from", from);
            intent.putExtra("extra_is_open_epp_first_time", true);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, AppPageActivity.class);
            intent.putExtra("extra_scheme", scheme);
            intent.putExtra("extra_from", from);
            intent.putExtra("extra_app_url", appUrl);
            intent.putExtra("extra_is_open_epp_first_time", true);
            activity.startActivity(intent);
            // For example, from 11 starts the page without the custom open/close animation, while
            // any other value applies it.
            if (from != 11) {
                activity.overridePendingTransition(R.anim.lightapp_open_in, R.anim.lightapp_close_out);
            }
        }
    }

    /**
     * 清除所有缓存文件
     */
    public static void clearAllCache() {
        try {
            // Type 1 is cleared before type 2; an exception in either stops the remaining work and
            // is only printed.
            clearCacheByType(1);
            clearCacheByType(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按类型清除缓存
     * @param pageType
     */
    public static void clearCacheByType(int pageType) {
        List<String> list = SpUtils.getLightAppMd5List(pageType);
        for (String str : list) {
            // Each stored entry is cleared in at most one cache tier: secondary for type 2 debug
            // links, primary for type 1 app-info links. Its md5 is removed only when a cache was
            // actually present.
            if (pageType == 2
                && DeepLinks.isDebugUrl(str) && CacheFiles.hasSecondaryCache(str)) {
                CacheFiles.clearSecondaryCache(str);
                SpUtils.removeLightAppMd5(str, 2);
            } else if (pageType == 1
                && DeepLinks.isAppInfoUrl(str) && CacheFiles.hasPrimaryCache(str)) {
                CacheFiles.clearPrimaryCache(str);
                SpUtils.removeLightAppMd5(str, 1);
            }
            // The app's file sandbox is cleared for every listed entry, whether or not a cache
            // tier matched above.
            LightAppFileManager.getInstance().clearCache(DeepLinks.getAppId(str));
        }
    }

    /**
     * 通过scheme打开轻应用
     *
     * @param scheme
     */
    public static void openAppWithScheme(String scheme, String appUrl, int from) {
        if (DeepLinks.isInternalLink(scheme) && !AppConfig.getScheme().equals(Uri.parse(scheme).getScheme())){//链接的scheme替换为配置的scheme
            scheme = scheme.replace(Uri.parse(scheme).getScheme(), AppConfig.getScheme());
        }
        Intent intent = new Intent(BaseApplication.getAppContext(), AppPageActivity.class);
        intent.putExtra("extra_scheme", scheme);
        intent.putExtra("extra_app_url", appUrl);
        intent.putExtra("extra_from", from);
        // Required because the activity is started from the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (DeepLinks.isInternalLink(scheme)) {
            intent.putExtra("extra_is_open_epp_first_time", true);
        }
        BaseApplication.getAppContext().startActivity(intent);
    }

    /**
     * 会加载所有已保存到本地缓存的scheme
     *
     * @return 并按最近保存时间倒序排序后的已保存到本地缓存的轻应用scheme列表
     */
    public static List<WorkBenchMemberItem> getSortedAppList() {
        List<WorkBenchMemberItem> savedAppList = new ArrayList<>();
        WorkBenchMemberItem app = new WorkBenchMemberItem();

        Map<String, ?> allPrefs = SpUtils.getAllValues();
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            // Only entries whose key contains the prefix for the current company id are read, so
            // other companies' saved apps are ignored.
            if (entry.getKey().contains("app_debug_info_json_" + SpUtils.getCurrentCompanyOpenId() + "_")) {
                String value = (String) entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    app = JsonUtil.fromJson2(value, WorkBenchMemberItem.class);
                    if (DeepLinks.isInternalLink(app.getScheme())) {
                        savedAppList.add(app);
                    }
                }
            }
        }
        // Comparing o2 to o1 sorts by saveTime descending, newest first.
        Collections.sort(savedAppList, new Comparator<WorkBenchMemberItem>() {
            @Override
            public int compare(WorkBenchMemberItem o1, WorkBenchMemberItem o2) {
                return Long.valueOf(o2.getSaveTime()).compareTo(Long.valueOf(o1.getSaveTime()));
            }
        });
        return savedAppList;
    }

    /**
     * 调试链接且已缓存md5和调试信息时返回true
     */
    public static boolean hasCachedInfo(String scheme){
        boolean isPublicMode = DeepLinks.isDebugUrl(scheme);
        // All three checks must pass: a debug link, a stored type-2 md5 and stored debug info
        // JSON.
        if (isPublicMode && !TextUtils.isEmpty(SpUtils.getLightAppMd5(scheme, 2)) && !TextUtils.isEmpty(SpUtils.getDebugInfoJson(scheme))) {
            return true;
        }
        return false;
    }
}
