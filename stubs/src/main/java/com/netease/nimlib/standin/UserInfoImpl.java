package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): an immutable user
 * profile of the stand-in server; a change replaces the object.
 */
final class UserInfoImpl implements NimUserInfo {
    private static final long serialVersionUID = 1L;

    final String account;
    final String name;
    final String avatar;
    private final HashMap<String, Object> extension;

    UserInfoImpl(String account, String name, String avatar, Map<String, Object> extension) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
        this.extension = extension == null ? null : new HashMap<>(extension);
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /** A copy of the extension map, so callers cannot change the stored profile. */
    @Override
    public Map<String, Object> getExtensionMap() {
        return extension == null ? null : new HashMap<>(extension);
    }

    /** Parses extension JSON text into a map (nested objects and arrays become maps and lists). */
    static Map<String, Object> parseExtension(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, unwrap(object.get(key)));
        }
        return map;
    }

    private static Object unwrap(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
