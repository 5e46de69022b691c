/*
 * Stores an account and a token for the current company portal, each keyed as the portal from
 * SpUtils plus a suffix, in a private preferences file separate from the one SpUtils uses.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

public class AccountPrefs {

    // 保存和读取当前企业的 account 和 token 属性
    public static void setAccount(String account) {
        saveString(SpUtils.getCurrentCompanyPortal() + "_account", account);
    }

    public static String getAccount() {
        return readString(SpUtils.getCurrentCompanyPortal() + "_account");
    }

    public static void setToken(String token) {
        saveString(SpUtils.getCurrentCompanyPortal() + "_token", token);
    }

    public static String getToken() {
        return readString(SpUtils.getCurrentCompanyPortal() + "_token");
    }

    ////////////////////////////////////////// private //////////////////////////////////////////

    private static void saveString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is on disk when
        // setAccount or setToken returns.
        editor.commit();
    }

    private static String readString(String key) {
        // Returns null, not an empty string, when nothing was saved for the current portal.
        return getPrefs().getString(key, null);
    }

    static SharedPreferences getPrefs() {
        return BaseApplication.getAppContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}
