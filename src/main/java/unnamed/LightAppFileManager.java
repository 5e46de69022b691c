/*
 * A singleton that confines each light app's file operations to its own sandbox directory,
 * "lightapp/cache/<ab_url>" under the application files directory. Each method that takes ab_url
 * and a relative filePath goes through resolveFile. That builds the sandbox through getCachePath,
 * which creates it on demand, and returns null for any path whose canonical form leaves it.
 * Callers turn that null into an error code. Results are SpecialBean objects or JSON strings
 * carrying a numeric err and a localized message, and exceptions are printed and mapped to codes
 * rather than thrown. getFileList resets the shared mFileList before collectFiles fills it
 * recursively.
 */
package unnamed;

import android.content.Context;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.FmFileInfoBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.FmReadBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.FmReadDirBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.FmSavedFileListBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SpecialBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LightAppFileManager {
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile LightAppFileManager instance;
    /**
     * Accumulator shared between getFileList and the recursive collectFiles; it is replaced by a
     * new list at the start of each getFileList call.
     */
    private List<FmSavedFileListBean.ResBean.FileListBean> mFileList;

    private LightAppFileManager() {
    }

    public static LightAppFileManager getInstance() {
        if (instance == null) {
            synchronized (LightAppFileManager.class) {
                if (instance == null) {
                    instance = new LightAppFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取文件的缓存路径
     *
     * @return destPath
     */
    public String getCachePath(String path) {
        try {
            // Root shared by all light apps; each ab_url gets a subdirectory under it.
            File cacheRoot = new File(BaseApplication.getAppContext().getFilesDir() + File.separator + "lightapp/cache");
            File cachePath = new File(cacheRoot, path);
            // The canonical check rejects an ab_url such as "../x" that would resolve outside the
            // root; the empty string returned here is what resolveFile treats as failure.
            if (!isWithin(cacheRoot, cachePath)) {
                return "";
            }
            if (!cachePath.exists()) {
                // Creating the directory as a side effect means a valid ab_url's sandbox normally
                // exists after any call, so later exists() checks on it usually pass.
                cachePath.mkdirs();
            }
            LogUtil.e("devname", " cachePath= " + cachePath.getAbsolutePath());
            return cachePath.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断ab_url下对应文件是否存在
     */
    public boolean fileExists(String ab_url, String filePath) {
        try {
            File file = resolveFile(ab_url, filePath);
            // A null file means the path escaped the sandbox, which is reported the same as a
            // missing file.
            return file != null && file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建文件目录
     */
    public SpecialBean createDirectory(Context context, String ab_url, String filePath, boolean recursive) {
        SpecialBean specialBean = new SpecialBean();
        try {
            File file = resolveFile(ab_url, filePath);
            if (file == null) {
                specialBean.setErr(1002);
                specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                return specialBean;
            }
            //路径存在
            if (file.exists()) {
                specialBean.setErr(1001);
                specialBean.setMsg(context.getString(R.string.fm_file_already_exist));
                return specialBean;
            }
            // In non-recursive mode the parent must already exist; it is found by cutting the
            // absolute path at its last '/'.
            if (!recursive) {
                if (!new File(getParentPath(file.getAbsolutePath())).exists()) {
                    specialBean.setErr(1005);
                    specialBean.setMsg(context.getString(R.string.fm_parent_file_not_exist));
                    return specialBean;
                }
            }
            // mkdirs also creates missing ancestors, which only has an effect in recursive mode
            // because the parent check above runs first.
            boolean isCreateSuccess = file.mkdirs();

            //路径创建失败
            if (!isCreateSuccess) {
                specialBean.setErr(1003);
                specialBean.setMsg(context.getString(R.string.fm_mkdir_error));
                return specialBean;
            } else {
                //路径创建成功
                if (file.isDirectory()) {
                    specialBean.setErr(0);
                    specialBean.setMsg(context.getString(R.string.bridge_success));
                    return specialBean;
                } else {
                    // Anything left at the path is removed before 1005 is returned.
                    if (file.exists()) {
                        file.delete();
                    }
                    specialBean.setErr(1005);
                    specialBean.setMsg(context.getString(R.string.fm_parent_file_not_exist));
                    return specialBean;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            specialBean.setErr(1002);
            specialBean.setMsg(context.getString(R.string.fm_unknown_error));
            return specialBean;
        }
    }

    /**
     * 获取文件信息
     *
     * @return json
     */
    public String getFileInfo(Context context, String ab_url, String filePath) {
        SpecialBean specialBean = new SpecialBean();
        try {
            File file = resolveFile(ab_url, filePath);
            if (file == null || !file.exists()) {
                specialBean.setErr(1000);
                specialBean.setMsg(context.getString(R.string.fm_path_not_exist));
                return specialBean.toJsonNullRes();
            }
            FmFileInfoBean fmFileInfoBean = new FmFileInfoBean();
            FmFileInfoBean.ResBean resBean = new FmFileInfoBean.ResBean();
            // Directories report isDir with no size; regular files report their length in bytes
            // and leave isDir at its default.
            if (file.isDirectory()) {
                fmFileInfoBean.setErr(0);
                fmFileInfoBean.setMsg(context.getString(R.string.bridge_success));
                resBean.setIsDir(true);
                fmFileInfoBean.setRes(resBean);
                return JsonUtil.toJson2(fmFileInfoBean);
            } else {
                resBean.setSize(file.length());
                fmFileInfoBean.setErr(0);
                fmFileInfoBean.setMsg(context.getString(R.string.bridge_success));
                fmFileInfoBean.setRes(resBean);
                return JsonUtil.toJson2(fmFileInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, which maps to err 3 rather than the 1002 used by the
        // other methods.
        specialBean.setErr(3);
        specialBean.setMsg(context.getString(R.string.fm_unknown_error));
        return specialBean.toJsonNullRes();
    }

    /**
     * 存储文件
     *
     * @param content 待写入文件的数据
     * @param charset 文件编码,1:ASCⅡ编码 其他: UTF-8编码
     * @param isAppend 是否以追加方式写入
     */
    public SpecialBean writeFile(Context context, String ab_url, String filePath, String content, int charset, boolean isAppend) {
        // Resolved outside the try block; resolveFile and getCachePath catch their own exceptions
        // and return null or empty instead.
        File file = resolveFile(ab_url, filePath);
        SpecialBean specialBean = new SpecialBean();
        if (file == null) {
            specialBean.setErr(1002);
            specialBean.setMsg(context.getString(R.string.fm_unknown_error));
            return specialBean;
        }
        //路径存在
        if (file.exists() && file.isDirectory()) {
            specialBean.setErr(1001);
            specialBean.setMsg(context.getString(R.string.fm_file_already_exist));
            return specialBean;
        } else {
            if (!new File(getParentPath(file.getAbsolutePath())).exists()) {
                specialBean.setErr(1005);
                specialBean.setMsg(context.getString(R.string.fm_parent_file_not_exist));
                return specialBean;
            }
        }
        //判断是否为写入操作还是追加操作，然后根据条件新建文件
        FileOutputStream fileOutputStream = null;
        try {
            // Append mode creates the file if missing and opens it at its end; overwrite mode
            // deletes any existing file and recreates it empty before writing.
            if (isAppend) {
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        specialBean.setErr(1007);
                        specialBean.setMsg(context.getString(R.string.fm_mkfile_error));

                        return specialBean;
                    }
                }
                fileOutputStream = new FileOutputStream(file, true);
            } else {
                if (file.exists()) {
                    if (!file.delete()) {
                        specialBean.setErr(1008);
                        specialBean.setMsg(context.getString(R.string.fm_del_file_error));

                        return specialBean;
                    }
                }
                if (!file.createNewFile()) {
                    specialBean.setErr(1007);
                    specialBean.setMsg(context.getString(R.string.fm_mkfile_error));
                    return specialBean;
                }
                fileOutputStream = new FileOutputStream(file);
            }
            byte[] byt;
            try {
                // With charset 1 the content is encoded as ASCII, where String.getBytes
                // substitutes '?' for characters outside the set instead of failing, so this catch
                // covers an unsupported encoding name.
                byt = content.getBytes(getCharsetName(charset));
            } catch (Exception e) {
                e.printStackTrace();
                specialBean.setErr(1009);
                specialBean.setMsg(context.getString(R.string.fm_encode_error));

                return specialBean;
            }
            fileOutputStream.write(byt, 0, byt.length);
            fileOutputStream.flush();
            // The stream is closed here on success, and the finally block closes it again on every
            // path, including the early error returns.
            fileOutputStream.close();
            specialBean.setErr(0);
            specialBean.setMsg(context.getString(R.string.bridge_success));
            return specialBean;
        } catch (Exception e) {
            e.printStackTrace();
            specialBean.setErr(1002);
            specialBean.setMsg(context.getString(R.string.fm_unknown_error));
            return specialBean;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取文件
     *
     * @param context  活动
     * @param ab_url   此路径为该小程序下的自定义路径
     * @param filePath 文件路径
     * @param charset  编码，1:ASCII 其他:UTF-8
     * @return json
     */
    public String readFile(Context context, String ab_url, String filePath, int charset) {
        SpecialBean specialBean = new SpecialBean();
        // A path outside the sandbox yields null and is reported as not existing (1000), like a
        // missing file.
        File file = resolveFile(ab_url, filePath);
        if (file == null || !file.exists()) {
            specialBean.setErr(1000);
            specialBean.setMsg(context.getString(R.string.fm_path_not_exist));
            return specialBean.toJsonNullRes();
        }
        String encodeResult;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int len = 0;
            // All bytes are gathered first and decoded once, so a multi-byte UTF-8 character
            // across an 8192-byte boundary stays whole.
            byte[] buf = new byte[8192];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // For example, a 20000-byte file is read in chunks of 8192, 8192 and 3616 bytes.
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            in.close();
            // When decoding as ASCII, bytes above 127 become replacement characters rather than
            // raising an error.
            encodeResult = new String(bos.toByteArray(), getCharsetName(charset));
        } catch (Exception e) {
            e.printStackTrace();
            specialBean.setErr(3);
            specialBean.setMsg(context.getString(R.string.fm_unknown_error));
            return specialBean.toJsonNullRes();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FmReadBean fileBean = new FmReadBean();
        FmReadBean.ResBean resBean = new FmReadBean.ResBean();
        fileBean.setErr(0);
        fileBean.setMsg(context.getString(R.string.bridge_success));
        resBean.setData(encodeResult);
        fileBean.setRes(resBean);
        return JsonUtil.toJson2(fileBean);
    }

    /**
     * 删除文件
     */
    public SpecialBean deleteFile(Context context, String ab_url, String filePath) {
        SpecialBean specialBean = new SpecialBean();
        try {
            File file = resolveFile(ab_url, filePath);
            if (file == null || !file.exists()) {
                specialBean.setErr(1000);
                specialBean.setMsg(context.getString(R.string.fm_path_not_exist));
                return specialBean;
            }
            // Only regular files can be deleted here; a directory gets 1006, and recursive
            // deletion is left to clearCache.
            if (!file.isFile()) {
                specialBean.setErr(1006);
                specialBean.setMsg(context.getString(R.string.fm_not_file_path_error));

                return specialBean;
            }

            //删除文件成功
            if (file.delete()) {
                specialBean.setErr(0);
                specialBean.setMsg(context.getString(R.string.bridge_success));
                return specialBean;
            } else {//删除失败
                specialBean.setErr(1010);
                specialBean.setMsg(context.getString(R.string.fm_file_del_error));
                return specialBean;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            specialBean.setErr(1002);
            specialBean.setMsg(context.getString(R.string.fm_unknown_error));
            return specialBean;
        }
    }

    /**
     * 该接口用于读取某个文件夹下的文件列表
     *
     * @param context  活动
     * @param ab_url   此路径为该小程序下的自定义路径
     * @param filePath 文件夹地址
     * @return json
     */
    public String listFiles(Context context, String ab_url, String filePath) {
        SpecialBean specialBean = new SpecialBean();
        try {
            File dir = resolveFile(ab_url, filePath);
            if (dir == null || !dir.exists()) {
                specialBean.setErr(1000);
                specialBean.setMsg(context.getString(R.string.fm_path_not_exist));
                return specialBean.toJsonNullRes();
            }
            if (!dir.isDirectory()) {
                specialBean.setErr(1004);
                specialBean.setMsg(context.getString(R.string.fm_not_dir_path_error));
                return specialBean.toJsonNullRes();
            }
            // If listing fails, files is null and the loop throws, which ends in the 1002 branch
            // below.
            File[] files = dir.listFiles();
            ArrayList<String> fileLists = new ArrayList<>();
            // Only names of regular files directly inside the directory are collected;
            // subdirectories are skipped and not descended into, and the order is whatever
            // listFiles returns.
            for (int i = 0; i < files.length; i++) {
                //遍历只获取目录下文件
                if (files[i].isFile()) {
                    fileLists.add(files[i].getName());
                }
            }
            FmReadDirBean fmReadDirBean = new FmReadDirBean();
            fmReadDirBean.setErr(0);
            fmReadDirBean.setMsg(context.getString(R.string.bridge_success));
            FmReadDirBean.ResBean resBean = new FmReadDirBean.ResBean();
            resBean.setFiles(fileLists);
            fmReadDirBean.setRes(resBean);
            return JsonUtil.toJson2(fmReadDirBean);
        } catch (Exception e) {
            e.printStackTrace();
            specialBean.setErr(1002);
            specialBean.setMsg(context.getString(R.string.fm_unknown_error));
            return specialBean.toJsonNullRes();
        }
    }

    /**
     * 获取所有已保存文件信息列表
     *
     * @param context 活动
     * @return json
     */
    public String getFileList(Context context, String ab_url) {
        SpecialBean specialBean = new SpecialBean();
        try {
            // ab_url is the sandbox here and there is no relative path, so the whole sandbox is
            // listed.
            File dir = new File(getInstance().getCachePath(ab_url));
            if (!dir.exists()) {
                specialBean.setErr(1000);
                specialBean.setMsg(context.getString(R.string.fm_path_not_exist));
                return specialBean.toJsonNullRes();
            }
            FmSavedFileListBean savedFileListBean = new FmSavedFileListBean();
            FmSavedFileListBean.ResBean resBean = new FmSavedFileListBean.ResBean();
            // Resetting is required because collectFiles appends to this field; without it,
            // entries from earlier calls would pile up.
            mFileList = new ArrayList<>();
            // The cast holds because collectFiles returns the mFileList just set to an ArrayList.
            ArrayList<FmSavedFileListBean.ResBean.FileListBean> fileLists = (ArrayList<FmSavedFileListBean.ResBean.FileListBean>) collectFiles(ab_url, dir.getAbsolutePath());
            savedFileListBean.setErr(0);
            savedFileListBean.setMsg(context.getString(R.string.bridge_success));
            resBean.setFileList(fileLists);
            savedFileListBean.setRes(resBean);
            return JsonUtil.toJson2(savedFileListBean);
        } catch (Exception e) {
            e.printStackTrace();
            specialBean.setErr(1002);
            specialBean.setMsg(context.getString(R.string.fm_unknown_error));
            return specialBean.toJsonNullRes();
        }
    }

    /**
     * 获取该小程序下已保存的本地缓存文件列表
     *
     * @param ab_url
     */
    private List<FmSavedFileListBean.ResBean.FileListBean> collectFiles(String ab_url, String filePath) {
        File dir = new File(filePath);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // The recursive call's return value is ignored because it writes into
                        // mFileList; the traversal is depth-first.
                        collectFiles(ab_url, files[i].getAbsolutePath());
                    } else {
                        FmSavedFileListBean.ResBean.FileListBean fileListBean = new FmSavedFileListBean.ResBean.FileListBean();
                        fileListBean.setCreateTime(files[i].lastModified());
                        // The stored path is relative to the sandbox. For example,
                        // ".../cache/app1/a/b.txt" split on ".../cache/app1" leaves "/a/b.txt" at
                        // index 1.
                        fileListBean.setFilepath(files[i].getAbsolutePath().split(getInstance().getCachePath(ab_url))[1]);
                        fileListBean.setSize(files[i].length());
                        mFileList.add(fileListBean);
                    }
                }
            }
        }
        return mFileList;
    }

    public boolean clearCache(String ab_url) {
        // getCachePath may recreate the sandbox just before it is removed; the result is true only
        // if the whole tree was deleted.
        File cacheFile = new File(getInstance().getCachePath(ab_url));
        if (cacheFile.exists()) {
            return deleteRecursively(cacheFile);
        }
        return false;
    }

    //获取ab_url缓存目录下的文件，超出该目录时返回null
    private File resolveFile(String ab_url, String filePath) {
        String basePath = getCachePath(ab_url);
        if (basePath.isEmpty()) {
            return null;
        }
        // For example, ab_url "app1" with filePath "a/b.txt" gives ".../cache/app1/a/b.txt", while
        // "../app2/x" canonicalizes outside the sandbox and yields null.
        File file = new File(basePath, filePath);
        try {
            if (isWithin(new File(basePath), file)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //判断file是否位于base目录内
    private boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator keeps a sibling with the same prefix out. With base ".../app1",
        // the path ".../app10/x" starts with ".../app1" but not with ".../app1/", so it is
        // rejected.
        return path.equals(basePath) || path.startsWith(basePath + File.separator);
    }

    //获取父级目录路径
    private String getParentPath(String filePath) {
        int separatorIndex = filePath.lastIndexOf("/");
        // For example, "/d/a/b.txt" gives "/d/a"; a path whose only '/' is at index 0, or that has
        // none, gives null.
        if ((separatorIndex > 0) && (separatorIndex < filePath.length())) {
            return (filePath.substring(0, separatorIndex));
        } else {
            return null;
        }
    }

    //递归删除文件或文件夹
    private boolean deleteRecursively(File file) {
        if (null == file) {
            return false;
        }
        //文件夹则递归删除
        if (file.isDirectory()) {
            String[] files = file.list();
            if (null != files) {
                for (int i = 0; i < files.length; i++) {
                    // Children are removed before the directory because a directory must be empty
                    // to delete. The first failed child stops the walk and returns false, leaving
                    // the remaining entries in place.
                    if (!deleteRecursively(new File(file, files[i]))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    public String getCharsetName(int index) {
        // Only 1 selects ASCII; every other value, including 0 and negatives, selects UTF-8.
        if (index == 1) {
            return "ASCII";
        } else {
            return "UTF-8";
        }
    }

}
