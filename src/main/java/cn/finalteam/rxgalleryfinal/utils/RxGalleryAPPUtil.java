/*
 * Reads the APP_NAME entry from the application's manifest meta-data and compares it with fixed
 * names to tell which app variant is running.
 */
package cn.finalteam.rxgalleryfinal.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

@SuppressLint("InflateParams")
public class RxGalleryAPPUtil {

    public static String getAppName(Context mContext) {
        return getMetaData(mContext, "APP_NAME");
    }

    public static boolean isBelletone(Context mContext){
        String appName = getAppName(mContext);
        // Comparing from the literal side means a non-matching or odd value simply yields false.
        if("belletone".equals(appName)){
            return true;
        }
        return false;
    }

    public static boolean isTopsports(Context mContext){
        String appName = getAppName(mContext);
        if("topsports".equals(appName)){
            return true;
        }
        return false;
    }

    private static String getMetaData(Context mContext, String name) {
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get(name);
            // String.valueOf turns a missing key into the text "null" rather than an empty string,
            // so the isEmpty check only catches an entry whose value is empty.
            String str = String.valueOf(obj);

            return TextUtils.isEmpty(str) ? "" : str;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


}
