/*
 * Stores typed values in the "storage" SharedPreferences file under keys scoped to the current
 * company and app. Public keys get the current company open id, a dash, and keyPrefix in front, so
 * one logical key holds a separate value per company. The private helpers use raw keys and serve
 * migrateKeys, which renames stored keys ending in a dash by appending "0". saveUserInfo and
 * getUserInfo keep a JSON string under "user-system" through putValue and getValue.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.jsbean.StorageUserInfoItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StorageUtils {

    /**
     * Set once when the class loads, from the app name at that moment.
     */
    public static String keyPrefix = AppConfig.getAppName() + "-";

    private static String prefsName = "storage";

    public static void putValue(String key, Object
            object) {
        // For example, company id "c1", keyPrefix "app-" and key "x" give "c1-app-x". Values that
        // are not String, Integer, Boolean, Float or Long are not written, though apply still
        // runs.
        String keyNew = SpUtils.getCurrentCompanyOpenId() + "-" + keyPrefix + key;

        SharedPreferences sp = BaseApplication.getAppContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(keyNew, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(keyNew, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(keyNew, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(keyNew, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(keyNew, (Long) object);
        }
        // apply writes to disk in the background, while the new value is visible to getValue at
        // once.
        editor.apply();
    }

    /**
     * 迁移原来key值为String的数据
     */
    private static void putString(String key, String object) {
        // Writes under the exact key given, without the company prefix, so migrateKeys can store
        // the renamed key.
        SharedPreferences sp = BaseApplication.getAppContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, object);
        editor.apply();
    }

    /**
     * 迁移原来key值为String的数据
     */
    private static String getString2(String key) {
        SharedPreferences sp = BaseApplication.getAppContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 迁移原来key值为String的数据
     */
    private static boolean removeNow(String key) {
        // Uses commit, so the removal is written synchronously and the boolean reports whether it
        // succeeded.
        SharedPreferences sp = BaseApplication.getAppContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        return editor.commit();
    }


    /**
     * The runtime type of the default picks the getter, so it must match the stored type. For
     * example, an int stored under the key and read with a String default throws
     * ClassCastException. A null or unsupported default returns null.
     */
    public static Object getValue(String key, Object
            defaultObject) {
        String keyNew = SpUtils.getCurrentCompanyOpenId() + "-" + keyPrefix + key;
        SharedPreferences sp = BaseApplication.getAppContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(keyNew, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(keyNew, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(keyNew, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(keyNew, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(keyNew, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 迁移原来key值为值缓存的数据
     */
    public static HashMap<String, ?> getAll2() {
        // Returns every entry in the file, across all companies and unprefixed keys. The cast
        // throws ClassCastException if getAll returns a map that is not a HashMap.
        SharedPreferences sp = BaseApplication.getAppContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        return (HashMap<String, ?>) map;
    }

    public static void remove(String key) {
        String keyNew = SpUtils.getCurrentCompanyOpenId() + "-" + keyPrefix + key;
        SharedPreferences sp = BaseApplication.getAppContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(keyNew);
        editor.apply();
    }

    /**
     * Checks only the scoped key, so a value stored under another company's id is not seen.
     */
    public static boolean contains2(String key) {
        String keyNew = SpUtils.getCurrentCompanyOpenId() + "-" + keyPrefix + key;
        SharedPreferences sp = BaseApplication.getAppContext().
                getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.contains(keyNew);
    }

    /**
     * 保存用户数据
     */
    public static void saveUserInfo(StorageUserInfoItem user) {
        // A null user stores "", which getUserInfo then returns, the same as when nothing was
        // saved.
        putValue("user-system", user != null ? JsonUtil.toJson2(user) : "");
    }

    /**
     * 获取用户数据
     */
    public static String getUserInfo() {
        return (String) getValue("user-system", "");
    }

    //当前账号前缀
    public static void migrateKeys() {
        // Walks every stored key and skips the three system keys for the current prefix. A key
        // that contains the prefix and ends in a dash, such as "c1-app-", has its String value
        // copied to "c1-app-0" and the old key removed. getString2 expects a String, so any other
        // stored type throws ClassCastException.
        String prefix = SpUtils.getCurrentCompanyOpenId() + "-" + keyPrefix;
        HashMap<String, ?> map = getAll2();
        Set<String> keySets = map.keySet();
        for (Iterator<String> iterator = keySets.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            if ((prefix + "device-system").equals(key) || (prefix + "deviceID-system").equals(key)
                    || (prefix + "user-system").equals(key)) {
                continue;
            }
            if (TextUtils.isEmpty(key)) {
                continue;
            } else {
                if (key.contains(prefix)) {
                    // 判断当前key存在，并且没有进行升级
                    int index2 = key.lastIndexOf("-");
                    // This holds only when the last dash is the final character. A key already
                    // renamed to end in "0" fails the test and is not migrated again.
                    if (-1 != index2 && index2 + 1 == key.length()) {
                        String value = getString2(key);
                        String key2 = key + "0";
                        putString(key2, value);
                        removeNow(key);
                        LogUtil.e("StorageUtils","修改了 key= " + key);
                    }

                }
            }
        }
    }
}
