/*
 * Adds a home-screen shortcut that opens a URL through a splash or app-page activity, then may
 * show a dialog that sends the user to help about the shortcut permission. The shortcut is
 * requested only when neither of two existence checks finds the title. The optional icon loads
 * asynchronously, and every finished load path leads to createShortcutForVersion. That method uses
 * the pinned-shortcut API above SDK 24 and the install-shortcut broadcast otherwise. schemeType
 * picks the target activity and default icon: 1 for the splash screen, 2 for the app page.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.view.View;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.ui.dialog.EasyCheckableDialog;
import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;
import app.lorvoza.com.saas.shortcut.ShortCutReceiver;
import app.lorvoza.com.saas.splash.ShortCutSplashActivity;

import com.belle.belletone.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 类描述： 快捷方式相关
 */

public class ShortcutHelper {

    /**
     * The shortcut request may complete after this returns, because the icon is fetched
     * asynchronously. The dialog below is shown whether a shortcut was requested or already
     * existed.
     */
    public static void createShortcut(final Activity activity , final Class c , final String id , final String title , String icon , final String url, final int schemeType) {
        //第一步判断是否存在快捷方式
        if (LauncherHelper.isShortcutExist(activity,title)) {
            LogUtil.i("ShortCutHelper","LauncherUtil 存在");
        } else {
            LogUtil.i("ShortCutHelper","LauncherUtil 不存在");
        }
        if (hasShortcut(activity,title)) {
            LogUtil.i("ShortCutHelper","hasShortcut 存在");
        } else {
            LogUtil.i("ShortCutHelper","hasShortcut 不存在");
        }
        //不存在时 执行添加快捷方式
        if (!hasShortcut(activity,title) && !LauncherHelper.isShortcutExist(activity,title)) {
            //获取到icon
            createShortcutWithIcon(activity,c,id,title,icon,url,schemeType);
        }
        //阅读文档提示 催促用户去开权限...
        if (SpUtils.isShowShortCutDialog()) {
            // Shown only while the saved preference allows it; the message joins string resources,
            // the app name and a fixed sentence about the shortcut permission.
            EasyCheckableDialog dialog = new EasyCheckableDialog(activity,
                    activity.getString(R.string.short_cut_dialog_title),
                    activity.getString(R.string.short_cut_dialog_msg_left) + activity.getString(R.string.app_name)+"打开\"创建桌面快捷方式\"的权限。",
                    activity.getString(R.string.short_cut_dialog_not_show_tips),
                    activity.getString(R.string.short_cut_dialog_confirm),
                    activity.getString(R.string.short_cut_dialog_cancle));
            dialog.setOnDialogListener(new EasyCheckableDialog.OnDialogListener() {
                @Override
                public void onCheckedChanged(boolean isSelected) {

                }

                @Override
                public void onConfirm() {
                    // If encoding fails the name stays empty and the help page is opened without
                    // an app name.
                    String name=""
                            ;try {
                        name = URLEncoder.encode(BaseApplication.getInstance().getResources().getString(R.string.app_name),"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = "https://docs.example/client/addDesktopHelp.html?appName="+name;
                    UrlRouter.openUrl(activity,url);
                    // Stores the inverse of the checkbox, so ticking it turns the dialog off for
                    // later calls; confirm and cancel both save it.
                    SpUtils.setShowShortCutDialog(!dialog.isChecked());
                }

                @Override
                public void onCancel() {
                    dialog.cancel();
                    SpUtils.setShowShortCutDialog(!dialog.isChecked());
                }
            });
            dialog.show();
        }
    }

    private static void createShortcutWithIcon(final Activity activity , final Class qt , final String appId, final String label , String icon , final String oUrl, final int schemeType) {
        // A null or empty icon skips loading and goes straight to the default-icon path.
        if (TextUtils.isEmpty(icon)) {
            createShortcutForVersion(activity,qt,appId,label,oUrl,schemeType,null);
        } else {
                // Requests a 72 by 72 target; failed or cancelled loads still create the shortcut,
                // only without a bitmap.
                ImageLoader.getInstance().loadImage(icon, new ImageSize(72, 72), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason e) {
                        createShortcutForVersion(activity,qt,appId,label,oUrl,schemeType,null);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bmp) {
                        createShortcutForVersion(activity,qt,appId,label,oUrl,schemeType,bmp);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        createShortcutForVersion(activity,qt,appId,label,oUrl,schemeType,null);
                    }
                });
        }
    }

    private static void createShortcutForVersion(final Activity activity , final Class qt , final String appId, final String label , final String oUrl, int schemeType,Bitmap bitmap) {
        // Above 24 means API level 25 or later.
        if (android.os.Build.VERSION.SDK_INT > 24) {
            createPinnedShortcut(activity,qt,appId,label,oUrl,schemeType,bitmap);
        }else {
            createLegacyShortcut(activity,qt,appId,label,oUrl,schemeType,bitmap);
        }
    }

    private static void createPinnedShortcut(final Activity activity , final Class qt , final String appId, final String label , final String oUrl, int schemeType,Bitmap bitmap) {
        // Only scheme types 1 and 2 have a default icon; any other value leaves bitmap null when
        // it reaches IconCompat.createWithBitmap.
        if (bitmap == null) {
            if (schemeType == 2) {
                bitmap= BitmapFactory.decodeResource(activity.getResources(), R.drawable.excel_default);
            }else if(schemeType == 1){
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_defaultshortcut);
            }
        }
        // The URL becomes the intent data, and the boolean extra marks the launch as coming from a
        // shortcut.
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(oUrl));
        shortcutIntent.putExtra("extra_from_shortcut",true);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // For a schemeType other than 1 or 2 no class is set, leaving an implicit ACTION_VIEW
        // intent for the URL.
        if (schemeType == 1) {
            shortcutIntent.setClass(activity,ShortCutSplashActivity.class);//负责启动的activity
        } else if (schemeType == 2) {
            shortcutIntent.setClass(activity,AppPageActivity.class);//负责启动的activity
        }
        ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(activity, appId)
                .setShortLabel(label)
                .setIntent(shortcutIntent)
                .setIcon(IconCompat.createWithBitmap(bitmap)).build();
        // The broadcast PendingIntent to ShortCutReceiver is the callback passed to the pin
        // request; request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        ShortcutManagerCompat.requestPinShortcut(activity, shortcutInfo, PendingIntent.getBroadcast(activity, 0,
               new Intent(activity, ShortCutReceiver.class),PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
    }

    private static void createLegacyShortcut(final Activity activity , final Class qt , final String appId, final String label , final String oUrl, int schemeType,Bitmap bitmap) {
        Intent shortcutIntent = new Intent();
        // Components are named by class-name strings; a schemeType other than 1 or 2 leaves no
        // component set.
        if (schemeType == 1) {
            //标识快捷方式负责启动的 activity
            shortcutIntent.setComponent(new ComponentName(activity.getPackageName(),"app.lorvoza.com.saas.splash.ShortCutSplashActivity"));
        } else if (schemeType == 2) {
            shortcutIntent.setComponent(new ComponentName(activity.getPackageName(),"app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity"));
        }
        LogUtil.i("ShortCutHelper","createShortCut: "+activity.getPackageName());
        //设置 Intent.FLAG_ACTIVITY_NEW_TASK
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        //设置 URI data
        shortcutIntent.setData(Uri.parse(oUrl));
        //根据 icon 是否为空 创建 ShortcutIconResource 图片资源。
        Intent resultIntent = new Intent();
        if (bitmap == null) {
            // Stays 0 when schemeType is neither 1 nor 2.
            int icon = 0;
            if (schemeType == 1) {
                icon = R.drawable.ic_defaultshortcut;
            } else if (schemeType == 2) {
                icon = R.drawable.excel_default;
            }
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(activity, icon);
            resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconResource);
        } else {
            resultIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,bitmap);
        }
        resultIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
        //名称
        resultIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,label);
        // Only launchers that accept this action add the shortcut; a sendBroadcast failure is
        // caught and printed, so the caller never learns of it.
        resultIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        try {
            activity.sendBroadcast(resultIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queries the launcher favorites provider for rows titled title; the provider authority
     * depends on SDK level: launcher below 8, launcher2 below 19, launcher3 otherwise. Returns
     * true only when the query yields at least one row, and a null cursor counts as not found.
     */
    private static boolean hasShortcut(Context context, String title) {
        String uriStr;
        // If getPackageManager throws, the title is passed to the query as null.
        try {
            context.getPackageManager();
        } catch (Exception e) {
            title = null;
        }
        if (android.os.Build.VERSION.SDK_INT < 8) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else if (android.os.Build.VERSION.SDK_INT < 19) {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher3.settings/favorites?notify=true";
        }
        Uri CONTENT_URI = Uri.parse(uriStr);
        Cursor c = context.getContentResolver().query(CONTENT_URI, null, "title=?",
                new String[]{title}, null);
        boolean found = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return found;
    }

}
