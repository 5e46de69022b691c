/*
 * Wraps the app's private "config" SharedPreferences file behind static typed helpers and prefixes
 * every key with the app name and "--". getValue and the put methods pick the typed getter or
 * setter from the runtime class of the default or the value; they support String, Integer,
 * Boolean, Float and Long. Many session keys are further scoped by the current company portal or
 * the company open id, both stored here, so those must be set before the scoped values are read or
 * written. Changing the portal switches which tokens, account, tel and area entries are seen.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpUtils {
    /**
     * Computed once when the class loads. The put, get and remove methods add this prefix to each
     * key they are given, while getAllValues returns the raw prefixed keys.
     */
    private static String keyPrefix = AppConfig.getAppName() + "--";

    private static String prefsName = "config";

    //缓存accid
    public static String accidKey = "accid";
    //缓存token
    public static String tokenKey = "token";
    //缓存用户手机号
    public static String telKey = "tel";
    //缓存用户手机区号
    public static String areaKey = "area";
    //缓存用户openid
    public static String userOpenIdKey = "user_openid";
    //用户登录方式
    public static String loginTypeKey = "login_type";

    //缓存群最大数量
    public static void setGroupMaxSize(int size) {
        SpUtils.putValueCompat("group_max_size", size);
    }

    public static int getGroupMaxSize() {
        // getValue returns an Integer here because the default is 200; String.valueOf and then
        // parseInt turn it back into an int, giving 200 when nothing is stored.
        return Integer.parseInt(String.valueOf(SpUtils.getValue("group_max_size", 200)));
    }

    public static boolean isImageShowed(String path) {


        // True only when a non-empty stored path equals path exactly; a null path never matches.
        String showedPath = String.valueOf(SpUtils.getValue("image_showed_path", ""));
        if (TextUtils.isEmpty(showedPath)) {
            return false;
        }
        if (showedPath.equals(path)) {
            return true;
        }
        return false;
    }


    public static void setMute(boolean isMute) {
        SpUtils.putValueCompat("is_mute", isMute);
    }

    public static boolean isMute() {
        return (boolean) SpUtils.getValue("is_mute", false);

    }

    public static void setImageShowedPath(String path) {
        SpUtils.putValueCompat("image_showed_path", path);
    }

    /**
     * 通过 SharedPreferencesCompat 提交修改
     */

    public static void putValueCompat(String key, Object value) {
        // putValueCompat and putValue write to the same file with the same prefix; this one
        // applies through SharedPreferencesCompat.EditorCompat. A value of any other type,
        // including null, matches no branch, so an empty edit is applied and the key keeps its old
        // value.
        String configKey = keyPrefix + key;
        SharedPreferences preferences = BaseApplication.getAppContext().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(configKey, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(configKey, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(configKey, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(configKey, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(configKey, (Long) value);
        }
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }


    public static void putValue(String key, Object value) {
        String configKey = keyPrefix + key;
        SharedPreferences preferences = BaseApplication.getAppContext().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(configKey, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(configKey, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(configKey, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(configKey, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(configKey, (Long) value);
        }
        // apply updates memory at once, persists asynchronously and returns no success flag;
        // removeValueSync uses commit when a result is needed.
        editor.apply();
    }

    public static Object getValue(String key, Object defaultValue) {
        String configKey = keyPrefix + key;
        SharedPreferences preferences = BaseApplication.getAppContext().getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        // The default's class picks the getter, so a null default or an unsupported type returns
        // null without reading. A stored value of a different type makes the typed getter throw
        // ClassCastException.
        if (defaultValue instanceof String) {
            return preferences.getString(configKey, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(configKey, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(configKey, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(configKey, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(configKey, (Long) defaultValue);
        }
        return null;
    }

    public static HashMap<String, ?> getAllValues() {
        // Keys come back with keyPrefix attached, exactly as stored.
        return (HashMap<String, ?>) BaseApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getAll();
    }

    public static void removeValue(String key) {
        String configKey = keyPrefix + key;
        SharedPreferences preferences = BaseApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(configKey);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * Takes a key that already carries the prefix, as found in getAllValues, and removes it
     * without adding keyPrefix again.
     */
    private static void removeRaw(String configKey) {
        SharedPreferences preferences = BaseApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(configKey);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static boolean removeValueSync(String key) {
        String configKey = keyPrefix + key;
        SharedPreferences preferences = BaseApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(configKey);
        // commit writes synchronously and returns whether the removal was persisted.
        return editor.commit();
    }

    public static boolean hasPlatformToken() {
        // True when the platform access token is non-empty; clearSession stores an empty string,
        // so a cleared session counts as having no token.
        return !TextUtils.isEmpty(getPlatformAccessToken());
    }

    public static void setCurrentCompanyOpenId(String openid) {
        SpUtils.putValue("current_company_open_id", openid);
    }

    public static String getCurrentCompanyOpenId() {
        return (String) SpUtils
                .getValue("current_company_open_id", "");
    }

    public static void setCurrentCompanyPortal(String portal) {
        SpUtils.putValue("current_company_portal", portal);
    }

    public static String getCurrentCompanyPortal() {
        return (String) SpUtils.getValue("current_company_portal", "");
    }

    public static void setCurrentUserSceneId(String singleSceneid) {
        // Both the key and the stored value are scoped by the company open id: with open id c1 and
        // scene s9, the key c1_json_for_current_user_sceneid holds c1_s9.
        SpUtils.putValue(getCurrentCompanyOpenId() + "_json_for_current_user_sceneid", getCurrentCompanyOpenId() + "_" + singleSceneid);
    }

    public static String getCurrentUserSceneId() {
        return (String) SpUtils.getValue(getCurrentCompanyOpenId() + "_json_for_current_user_sceneid", "");
    }

    public static void setJsonForCurrentScene(String json) {
        SpUtils.putValueCompat("json_for_current_scene", json);
    }

    public static String getJsonForCurrentScene() {
        return (String) SpUtils.getValue("json_for_current_scene", "");
    }

    public static boolean setCurrentCompanyName(String companyName) {

        SpUtils.putValue("current_company_name", companyName);

        return true;
    }

    /**
     * Writes four portal-scoped keys with separate apply calls and returns true without checking
     * that they were persisted; the other boolean setters here follow the same pattern.
     */
    public static boolean saveCompanyTokens(String companyAccessToken, String companyRefreshToken, String companyExpires, String companyExpiresRefresh) {
        SpUtils.putValue(getCurrentCompanyPortal() + "_token_company_access_token", companyAccessToken);
        SpUtils.putValue(getCurrentCompanyPortal() + "_token_company_refresh_token", companyRefreshToken);
        SpUtils.putValue(getCurrentCompanyPortal() + "_token_company_expires", companyExpires);
        SpUtils.putValue(getCurrentCompanyPortal() + "_token_company_expires_refresh", companyExpiresRefresh);
        return true;
    }


    public static boolean saveCompanyAccountToken(String accid, String token) {


        // Uses the same accid and token names as the global keys but prefixes them with the portal
        // and an underscore, so portal p1 stores p1_accid and p1_token.
        SpUtils.putValue(getCurrentCompanyPortal() + "_" + accidKey, accid);

        SpUtils.putValue(getCurrentCompanyPortal() + "_" + tokenKey, token);
        return true;
    }

    public static void setTel(String tel){
        SpUtils.putValue(telKey, tel);
    }

    public static String getTel(){
        // When the global tel is empty, the current portal's tel is copied into it first; apply
        // updates the in-memory map at once, so the read below sees the copy. Once copied, that
        // number is returned after later portal switches until tel is set again.
        if (TextUtils.isEmpty(String.valueOf(SpUtils.getValue(telKey, "")))) {
            setTel(getCompanyTel());
        }
        return String.valueOf(SpUtils.getValue(telKey, ""));
    }

    public static boolean  setCompanyTel(String tel) {

        SpUtils.putValue(getCurrentCompanyPortal() + "_" + telKey, tel);
        return true;
    }

    public static String  getCompanyTel() {
        return String.valueOf(SpUtils.getValue(getCurrentCompanyPortal() + "_" + telKey, ""));
    }

    public static boolean  setArea(String area) {

        SpUtils.putValue(areaKey, area);
        return true;
    }

    public static String  getArea() {
        if (TextUtils.isEmpty(String.valueOf(SpUtils.getValue(areaKey, "")))) {
            // Same fallback as getTel: the portal-scoped area is copied into the global area key.
            setArea(getCompanyArea());
        }
        return String.valueOf(SpUtils.getValue(areaKey, ""));
    }

    public static boolean  setCompanyArea(String area) {

        SpUtils.putValue(getCurrentCompanyPortal() + "_" + areaKey, area);
        return true;
    }

    public static String  getCompanyArea() {
        return String.valueOf(SpUtils.getValue(getCurrentCompanyPortal() + "_" + areaKey, ""));
    }

    public static boolean  setCompanyOpenId(String openid) {

        SpUtils.putValue(getCurrentCompanyPortal() + "_" + userOpenIdKey, openid);
        return true;
    }

    public static String  getCompanyOpenId() {
        return String.valueOf(SpUtils.getValue(getCurrentCompanyPortal() + "_" + userOpenIdKey, ""));
    }


    public static String getCompanyAccid(){
        return (String) SpUtils.getValue(getCurrentCompanyPortal() + "_" + accidKey, "");
    }

    public static String getCompanyToken(){
        return (String) SpUtils.getValue(getCurrentCompanyPortal() + "_" + tokenKey, "");
    }

    public static boolean saveCompanyInfo(String companyLogoPath, String companyName) {

        SpUtils.putValue(getCurrentCompanyPortal() + "_token_company_avatar", companyLogoPath);
        SpUtils.putValue(getCurrentCompanyPortal() + "_token_company_name", companyName);
        // The last company name is only overwritten by a non-empty name, so clearing company info
        // with an empty name keeps it for getLastCompanyName.
        if(!TextUtils.isEmpty(companyName)){
            SpUtils.putValue(getCurrentCompanyPortal() + "_token_last_company_name", companyName);
        }
        return true;
    }

    public static String getCompanyPortalHeaderPortal() {

        return (String) SpUtils.getValue(getCurrentCompanyPortal() + "_company_portal_header_portal", "");
    }

    public static boolean setCompanyPortalHeaderPortal(String companyPortalHeaderPortal) {
        SpUtils.putValue(getCurrentCompanyPortal() + "_company_portal_header_portal", companyPortalHeaderPortal);
        return true;
    }

    public static String getCompanyPortalHeaderHost() {

        return (String) SpUtils.getValue(getCurrentCompanyPortal() + "_company_portal_header_host", "");
    }

    public static boolean setCompanyPortalHeaderHost(String companyPortalHeaderHost) {
        SpUtils.putValue(getCurrentCompanyPortal() + "_company_portal_header_host", companyPortalHeaderHost);
        return true;
    }


    public static boolean savePlatformTokens(String platformAccessToken, String platformRefreshToken, String platformExpires, String platformExpiresRefresh) {

        SpUtils.putValue("token_platform_access_token", platformAccessToken);
        SpUtils.putValue("token_platform_refresh_token", platformRefreshToken);
        SpUtils.putValue("token_platform_expires", platformExpires);
        SpUtils.putValue("token_platform_expires_refresh", platformExpiresRefresh);
        return true;
    }

    public static String getPlatformRefreshToken() {

        return (String) SpUtils.getValue("token_platform_refresh_token", "");
    }

    public static String getCompanyRefreshToken() {

        return (String) SpUtils.getValue(getCurrentCompanyPortal() + "_token_company_refresh_token", "");
    }

    public static String getPlatformAccessToken() {

        return (String) SpUtils.getValue("token_platform_access_token", "");
    }

    public static String getCompanyAccessToken() {

        return (String) SpUtils.getValue(getCurrentCompanyPortal() + "_token_company_access_token", "");
    }

    public static String getCompanyName() {

        return (String) SpUtils.getValue(getCurrentCompanyPortal() + "_token_company_name", "");
    }

    public static String getLastCompanyName() {

        return (String) SpUtils.getValue(getCurrentCompanyPortal() + "_token_last_company_name", "");
    }

    public static String getCompanyLogo() {

        return (String) SpUtils.getValue(getCurrentCompanyPortal() + "_token_company_avatar", "");
    }

    public static void clearCompanySession() {
        // Clears by writing empty strings rather than removing keys, and only for the current
        // portal; the accid, token, tel, area and open id entries are not touched.
        saveCompanyTokens("", "", "", "");
        saveCompanyInfo("", "");
        setCompanyPortalHeaderHost("");
        setCompanyPortalHeaderPortal("");
    }

    public static void clearSession() {
        clearCompanySession();
        // Clears the company data first, then the four platform tokens, after which
        // hasPlatformToken returns false.
        savePlatformTokens("", "", "", "");
    }

    public static String buildDebugInfoKey(String companyPortal){
        // The key is scoped by both the company open id and the given portal: open id c1 and
        // portal p1 give app_debug_info_json_c1_p1.
        return "app_debug_info_json_" + getCurrentCompanyOpenId() + "_" + companyPortal;
    }

    public static void saveDebugInfoJson(String companyPortal,String json){
        SpUtils.putValueCompat(buildDebugInfoKey(companyPortal),json);
    }

    public static void removeDebugInfoJson(String companyPortal){
        // Removal goes through commit, unlike the apply-based save.
        SpUtils.removeValueSync(buildDebugInfoKey(companyPortal));
    }

    public static String getDebugInfoJson(String companyPortal){
        return (String) SpUtils.getValue(buildDebugInfoKey(companyPortal), "");
    }

    public static void setFloatWindowBeanJson(String json){
        SpUtils.putValue(getCurrentCompanyOpenId() + "_key_float_window_bean_json", TextUtils.isEmpty(json) ? "" : json);
    }

    public static String getFloatWindowBeanJson(){
        return (String) SpUtils.getValue(getCurrentCompanyOpenId() + "_key_float_window_bean_json", "");
    }

    public static List<String> getLightAppMd5List(int lightAppType){
        // Scans every stored key for the marker of the chosen type (1 normal, 2 debug) and
        // collects the text after the marker, which is the appId used by saveLightAppMd5, not the
        // md5 value. With app prefix X-- and open id c1, the key X--normal_light_app_md5_c1_app42
        // splits into X-- and app42, and app42 is added.
        List<String> md5SignList = new ArrayList<>();
        Iterator iterator = SpUtils.getAllValues().entrySet().iterator();
        String startKey = "";
        if(lightAppType == 1){
            startKey = "normal_light_app_md5_" + SpUtils.getCurrentCompanyOpenId() + "_";
        } else if(lightAppType == 2){
            startKey = "debug_light_app_md5_" + SpUtils.getCurrentCompanyOpenId() + "_";
        }
        while (iterator.hasNext()){
            Map.Entry<String,?> entry = (Map.Entry<String, ?>) iterator.next();
            if(entry.getKey().contains(startKey)){
                String[] keys = entry.getKey().split(startKey);
                md5SignList.add(keys[keys.length-1]);
            }
        }
        return md5SignList;
    }

    public static void saveLightAppMd5(String appId, String md5Sign, int lightAppType){
        if(lightAppType == 1){
            // Types other than 1 and 2 store nothing; the get and remove methods below use the
            // same key layout and return "" or do nothing for those types.
            SpUtils.putValueCompat("normal_light_app_md5_" + SpUtils.getCurrentCompanyOpenId() + "_"  + appId,md5Sign);
        } else if(lightAppType == 2){
            SpUtils.putValueCompat("debug_light_app_md5_" + SpUtils.getCurrentCompanyOpenId() + "_"  + appId,md5Sign);
        }
    }

    public static String getLightAppMd5(String appId, int lightAppType){
        if(lightAppType == 1){
            return (String) SpUtils.getValue("normal_light_app_md5_" + SpUtils.getCurrentCompanyOpenId() + "_"  + appId, "");
        } else if(lightAppType == 2){
            return (String) SpUtils.getValue("debug_light_app_md5_" + SpUtils.getCurrentCompanyOpenId() + "_"  + appId, "");
        }
        return "";
    }

    public static void removeLightAppMd5(String appId, int lightAppType){
        if(lightAppType == 1){
            SpUtils.removeValue("normal_light_app_md5_" + SpUtils.getCurrentCompanyOpenId() + "_"  + appId);
        } else if(lightAppType == 2){
            SpUtils.removeValue("debug_light_app_md5_" + SpUtils.getCurrentCompanyOpenId() + "_"  + appId);
        }
    }

    /**
     * 删除某个账号下已选视频/图片缓存
     */
    public static void removeHistoryMedia(String userId) {
        HashMap<String, ?> map = SpUtils.getAllValues();
        for (Map.Entry<String, ?> entry : map.entrySet()) {

            String k = entry.getKey();
            // Matches raw keys, so keyPrefix is added here and removeRaw is used instead of
            // removeValue, which would add the prefix again. Any key whose unprefixed part starts
            // with userId is removed, so userId 12 also matches keys that begin with 123.
            if (k.startsWith(keyPrefix + userId)) {
                removeRaw(k);
                LogUtil.e("SpUtils", "删除历史存储的已选视频/图片，key= " + k);
            }
        }
    }
    public static String getLoginType() {
        // Defaults to identifyCode when no login type has been stored.
        return (String) getValue(loginTypeKey,"identifyCode");
    }

    public static void setLoginType(String value) {
        putValueCompat(loginTypeKey, value);
    }

    public static void setShowShortCutDialog(boolean flag){
        SpUtils.putValueCompat("key_show_short_cut_dialog",flag);
    }

    //是否显示快捷方式对话框，默认显示
    public static boolean isShowShortCutDialog(){
        // Defaults to true, so the dialog shows until setShowShortCutDialog(false) has been
        // stored.
        return (boolean)SpUtils.getValue("key_show_short_cut_dialog",true);
    }
}
