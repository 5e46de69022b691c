/*
 * Finds, checks and deletes cache files in the app's internal files directory, at names that
 * SpUtils.getLightAppMd5 gives for a url or id with level 1 (primary) or 2 (secondary). Each get,
 * has and clear call asks for the name anew. So a clear call finds the same file as the matching
 * get and has calls only while getLightAppMd5 returns the same name for the same key.
 */
package unnamed;

import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import java.io.File;

/**
 * 处理缓存时的判断文件
 */

public class CacheFiles {

    /**
     * 获得 files 的某个特定文件
     */
    public static File getFileInFilesDir(String name) {
        // A null or empty name gives null instead of the files directory itself.
        if (!TextUtils.isEmpty(name)) {
            return new File(BaseApplication.getInstance().getFilesDir(), name);
        }
        return null;
    }

    /**
     * 一级缓存公共方法
     */
    public static File getPrimaryCacheFile(String url) {
        return getFileInFilesDir(SpUtils.getLightAppMd5(url, 1));
    }

    /**
     * 判断一级缓存是否存在
     */
    public static boolean hasPrimaryCache(String id) {

        String cachePath = SpUtils.getLightAppMd5(id, 1);

        if (!TextUtils.isEmpty(cachePath)) {
            File file = new File(BaseApplication.getInstance().getFilesDir(), cachePath);
            LogUtil.error("CacheFiles"," cachePath= " + file.getAbsolutePath());
            // True for either a file or a directory at that name.
            return file.exists();
        }
        return false;
    }

    /**
     * 判断二级缓存是否存在
     */
    public static boolean hasSecondaryCache(String id) {

        String cachePath = SpUtils.getLightAppMd5(id, 2);

        if (!TextUtils.isEmpty(cachePath)) {
            File file = new File(BaseApplication.getInstance().getFilesDir(), cachePath);
            LogUtil.error("CacheFiles"," cachePath= " + file.getAbsolutePath());
            return file.exists();
        }

        return false;
    }


    /**
     * 二级缓存公共方法
     */
    public static File getSecondaryCacheFile(String url) {
        return getFileInFilesDir(SpUtils.getLightAppMd5(url, 2));
    }

    /**
     * 清除二级缓存
     */
    public static boolean clearSecondaryCache(String url) {
        File cacheFile = getSecondaryCacheFile(url);
        // When there is no name, cacheFile is null, but this check is then false for the same
        // name, so cacheFile is used only when set.
        if (hasSecondaryCache(url)) {
            //删除缓存文件夹
            if (cacheFile.exists()) {
                LogUtil.info("CacheFiles", "删除缓存文件夹： " + cacheFile.getAbsolutePath());
                AppFileUtils.deleteRecursively(cacheFile);
                return AppFileUtils.deleteRecursively(cacheFile);
            }
        }
        // Nothing to delete counts as cleared.
        return true;
    }

    /**
     * 清除一级缓存
     */
    public static boolean clearPrimaryCache(String url) {
        File cacheFile = getPrimaryCacheFile(url);
        if (hasPrimaryCache(url)) {
            //删除缓存文件夹
            if (cacheFile.exists()) {
                LogUtil.info("CacheFiles", "删除缓存文件夹： " + cacheFile.getAbsolutePath());
               return AppFileUtils.deleteRecursively(cacheFile);
            }
        }
        return true;
    }
}
