/*
 * Reads two fields from the extension map of a cached NimUserInfo: a numeric user type, which
 * defaults to 0, and an open_id string, which defaults to null.
 */
package com.netease.nim.demo.helper;

import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

public class UserInfoHelper {

    public static int getUserType(String accid) {
        // Assumes the account is already cached, because the result is used without a null check.
        Map<String, Object> ext = NimUserInfoCache.getInstance().getUserInfo(accid).getExtensionMap();
        if (ext != null && ext.containsKey("type"))
            return (int) ext.get("type");
        else
            return 0;
    }
    public static String getOpenIdByAccid(String accid) {
       NimUserInfo info=  NimUserInfoCache.getInstance().getUserInfo(accid);
        Map<String, Object> ext = info .getExtensionMap();
        if (ext != null && ext.containsKey("open_id"))
            return (String) info.getExtensionMap().get("open_id");
        else
            return null;
    }
}
