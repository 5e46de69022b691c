/*
 * Static file helpers with no shared state: copying through NIO channels, size lookup, moving by
 * rename, creating with parent directories, deletion, JPEG bitmap saving, media scanning and
 * opening, and mapping a file, content or document Uri to a file path. copyFile gets its
 * destination from createFile and treats a null from it as failure. deleteFile deletes through
 * renameForDelete. getPathFromUri hands document uris to documentPath, which, like the plain
 * content case, ends in dataColumn. Where the code checks or catches an error, it reports it by
 * returning -1, false or null.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {

    /**
     * 复制文件
     *
     * @param srcFile  源文件路径
     * @param destFile 目标文件路径
     * @return 复制结果:<br />
     * -1 : 复制失败，源文件不存在，或源文件、目标文件地址传入不正确 <br />
     * >=0 : 成功复制的文件字节大小
     */
    public static long copyFile(String srcFile, String destFile) {
        if (TextUtils.isEmpty(srcFile) || TextUtils.isEmpty(destFile))
            return -1L;

        File src = new File(srcFile);

        if (!src.exists()) {
            return -1L;
        }

        // Equal path strings return the size without copying, because opening a FileOutputStream
        // on the source would truncate it before it is read.
        if (srcFile.equals(destFile)) {
            return src.length();
        }

        FileChannel fcIn = null;
        FileChannel fcOut = null;

        try {
            fcIn = new FileInputStream(src).getChannel();
            // createFile may return null, in which case nothing is copied.
            File dest = createFile(destFile);
            if (dest == null) {
                // The finally block still closes the input channel that is already open.
                return -1L;
            }
            fcOut = new FileOutputStream(dest).getChannel();
            ByteBuffer buffer = ByteBuffer.allocateDirect(1024 * 4);
            // Each pass fills the 4 KB buffer, flip switches it to draining for write, and clear
            // readies it for the next read.
            while (fcIn.read(buffer) != -1) {
                buffer.flip();
                fcOut.write(buffer);
                buffer.clear();
            }
            // The result is the source length, not a byte count: a 10000-byte file goes through
            // reads of 4096, 4096 and 1808 bytes and returns 10000.
            return src.length();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1L;
        } catch (IOException e) {
            e.printStackTrace();
            return -1L;
        } finally {
            // Errors while closing are only printed and do not change the value already returned.
            try {
                if (fcIn != null) {
                    fcIn.close();
                }
                if (fcOut != null) {
                    fcOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取指定地址文件的长度
     *
     * @param filePath 文件完整地址
     * @return 文件存在 返回该文件字节大小 <br />
     * 文件不存在 返回 -1
     */
    public static long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return -1L;

        File file = new File(filePath);

        if (!file.exists()) {
            return -1L;
        }

        // An existing empty file gives 0, so -1 means only a blank path or a missing file.
        return file.length();
    }

    /**
     * 文件的移动
     *
     * @param oldFile 之前的地址
     * @param newFile 之后的地址
     * @return true: 移动成功<br />
     * false: 如果执行过程中出现错误 返回false
     */
    public static boolean renameFile(String oldFile, String newFile) {
        if (TextUtils.isEmpty(oldFile) || TextUtils.isEmpty(newFile))
            return false;

        File oldf = new File(oldFile);

        //存在且是一个文件
        if (oldf.exists() && oldf.isFile()) {
            File newf = new File(newFile);
            //没有父节点 无法正确移动该文件
            if (newf.getParentFile() == null) {
                return false;
            }
            //构建新文件父节点路径
            if (!newf.getParentFile().exists()) {
                // The mkdirs result is not checked; if the directory cannot be made, renameTo
                // below returns false.
                newf.getParentFile().mkdirs();
            }
            // renameTo only renames, so a move that the platform cannot do as a rename, such as
            // one across filesystems, may return false.
            return oldf.renameTo(newf);
        }
        return false;
    }


    /**
     * 创建文件 如果该文件的父节点不存在 会自动创建父节点
     *
     * @param destFile 需要创建的文件地址
     * @return 如果传入地址不正确 或者创建失败 返回null<br />
     * 创建成功 正确返回文件
     */
    public static File createFile(String destFile) {
        if (TextUtils.isEmpty(destFile))
            return null;

        File file = new File(destFile);
        // Parents are created first because createNewFile throws when the parent directory is
        // missing.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            // createNewFile returns false for a file that already exists, and that file is still
            // returned, so copyFile writes over an existing destination.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            // On an IO error, any file left at the path is removed and null is returned.
            if (file.exists()) {
                file.delete();
            }
            return null;
        }
    }

    /**
     * 删除指定文件
     *
     * @param path 需要删除的文件地址
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        if (file.exists()) {
            // The file is renamed to a temporary name before it is deleted; if that rename fails,
            // the original is deleted, and the delete result is returned.
            return renameForDelete(file).delete();
        } else {
            return false;
        }
    }

    /**
     * 将要删除的文件重命名 以便在执行删除时 不影响原文件位置 不出现文件不存在问题
     * 重命名失败时返回原文件
     */
    private static File renameForDelete(File file) {
        // The temporary name stays in the same directory, for example parent + "/123456789_tmp"
        // for a time of 123456789 ms, so the rename does not leave that directory.
        String newFileName = file.getParent() + "/" + System.currentTimeMillis() + "_tmp";
        File newFile = new File(newFileName);
        if (file.renameTo(newFile)) {
            return newFile;
        } else {
            return file;
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件地址
     */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 以JPEG格式保存bitmap
     */
    public static boolean saveBitmap(Bitmap bitmap, String fileName, boolean recycleBitmap) {
        if (bitmap == null || TextUtils.isEmpty(fileName))
            return false;

        boolean ret = true;

        BufferedOutputStream outStream = null;
        try {
            outStream = new BufferedOutputStream(new FileOutputStream(fileName));
            // JPEG at quality 80; ret becomes false only when the output file cannot be opened.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
        } catch (FileNotFoundException e) {
            ret = false;
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException ignore) {
            }
            // Recycling sits in finally, so when asked the bitmap is recycled even if saving
            // failed, and callers must not draw it afterwards.
            if (recycleBitmap) {
                bitmap.recycle();
            }
        }
        return ret;
    }


    /**
     * Opens a saved file in a viewer app: the file is first scanned into the media store (so a
     * picture saved under DCIM shows in the gallery), then its media URI is shown with
     * ACTION_VIEW. The MIME type comes from the extension; nothing opens when no app can show it.
     */
    public static void openFile(File file, Context context) {
        // The listener and runnable below keep the application context; starting an activity from
        // it needs the FLAG_ACTIVITY_NEW_TASK set below.
        final Context appContext = context.getApplicationContext();
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        final String type = mime != null ? mime : "*/*";
        // The scan callback can arrive on a thread other than the main one, so the activity start
        // is posted to the main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()}, new String[]{type},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        // A null uri means the file was not added to the media store, so nothing
                        // opens.
                        if (uri == null) {
                            return;
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri, type);
                                // The read grant lets the viewer app open the content uri.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    appContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    LogUtil.e("FileUtils", "no app opens " + uri);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Adds a saved file to the media store, so a picture shows in the gallery.
     */
    public static void scanFile(File file, Context context) {
        // A null MIME type array leaves the type to the scanner, and no callback is set.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * The file path behind a uri handed to the app (a shared or picked file): the path of a
     * {@code file://} uri, the file behind a document of the external storage, downloads or media
     * providers, or the DATA column of a content uri; null when there is none.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Uris from the document picker are resolved provider by provider in documentPath.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            return documentPath(context, uri);
        }
        // Any other uri is queried directly for its DATA column, with no selection.
        return dataColumn(context, uri, null, null);
    }

    private static String documentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        // A docId of primary:DCIM/a.jpg splits into primary and DCIM/a.jpg and becomes the
        // external storage root plus /DCIM/a.jpg; other volumes give null.
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = docId.split(":");
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            // A raw: id holds the path itself after its four-character prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            long id;
            try {
                // Otherwise the id must be a number, which is appended to the public downloads
                // uri; any other id gives null.
                id = Long.parseLong(docId);
            } catch (NumberFormatException e) {
                return null;
            }
            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                    id);
            return dataColumn(context, contentUri, null, null);
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = docId.split(":");
            Uri contentUri;
            // An id like image:42 selects the images table and queries row _id=42; types other
            // than image, video and audio use the external files table.
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            return dataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, args, null);
        try {
            // A null cursor or a missing DATA column gives column -1 and so null; an empty cursor
            // gives null through moveToFirst.
            int column = cursor != null ? cursor.getColumnIndex(MediaStore.MediaColumns.DATA) : -1;
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
