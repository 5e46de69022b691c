package com.iflytek.cloud.thirdparty;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC SDK's settings base class (obfuscated name "q"; not served by any
 * registry): an in-memory key/value store of engine parameters that subclasses extend.
 */
public class q {
    /** The engines a settings object can belong to. */
    public enum a {
        MSC
    }

    private final Map<String, String> params = new HashMap<>();

    /** The value stored under {@code key}, or null. */
    public String a(String key) {
        synchronized (params) {
            return params.get(key);
        }
    }

    /** Stores {@code value} under {@code key} (a null value removes the key); returns true. */
    public boolean a(String key, String value) {
        synchronized (params) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
        return true;
    }
}
