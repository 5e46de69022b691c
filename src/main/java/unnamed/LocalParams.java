/*
 * Decides which parameter keys stay on the Java side. g answers from a fixed, unmodifiable set of
 * five keys, so the answer cannot change at runtime.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The MSC engine parameters that live only on the Java side: {@link MscSettings} keeps them in its
 * local store and never asks the native layer for them.
 */
public final class LocalParams {

    /** Keys of the local store: the raw parameter string and the engine set-up values. */
    private static final Set<String> KEYS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "params", "appid", "engine_mode", "lib_name", "force_login")));

    private LocalParams() {
    }

    /** Whether key is a local-only parameter. */
    public static boolean g(String key) {
        // A null key gives false without a lookup; the match is exact and case-sensitive.
        return key != null && KEYS.contains(key);
    }
}
