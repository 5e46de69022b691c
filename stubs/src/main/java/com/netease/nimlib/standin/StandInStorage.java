package com.netease.nimlib.standin;

import java.io.File;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): where the SDK keeps
 * files: {@code SDKOptions.sdkStorageRootPath}, else {@code <cache dir>/nim}, else a folder in
 * the temp dir.
 */
public final class StandInStorage {

    private StandInStorage() {
    }

    /** Path of {@code name} in the sub-folder {@code dir}; the folder is created. */
    public static String file(String dir, String name) {
        File folder = new File(ImStore.get().storageRoot(), dir);
        folder.mkdirs();
        return new File(folder, name).getAbsolutePath();
    }
}
