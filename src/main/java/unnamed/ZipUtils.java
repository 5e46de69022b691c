/*
 * Extracts the entries of a zip file under a destination directory, returning 0 on success and -1
 * otherwise. Entries are handled in order. The first entry that escapes the directory, cannot get
 * its directory made, or hits an exception ends extraction, and files written before it stay on
 * disk.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 对zip文件解压到指定目录
     * @param zipFilePath 压缩文件的绝对路径
     * @param destPath 解压文件目录
     * @return 成功返回0 失败返回-1
     * */
    public static int unzip(String zipFilePath, String destPath) {
        ZipInputStream zis = null;
        File file = null;
        File dir = null;
        byte[] buffer = new byte[1024 * 8];   // 8K bytes
        int len = -1;
        ZipEntry zipEntry = null;
        boolean isSuccess = true;

        try {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
        } catch (Exception e) {
            return -1;
        }

        while (true) {
            try {
                zipEntry = zis.getNextEntry();

                //已经完成部署包的读取处理 正常跳出循环
                if (zipEntry == null) {
                    break;
                }

                file = new File(destPath, zipEntry.getName());

                //条目路径不能超出解压目录
                String destCanonical = new File(destPath, "").getCanonicalPath();
                String fileCanonical = file.getCanonicalPath();
                if (!fileCanonical.equals(destCanonical)
                        && !fileCanonical.startsWith(destCanonical + File.separator)) {
                    isSuccess = false;
                    break;
                }

                // A file entry needs its parent directory; an existing directory passes without
                // calling mkdirs.
                dir = zipEntry.isDirectory() ? file : file.getParentFile();

                //创建对应文件目录 失败则跳出循环
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    isSuccess = false;
                    break;
                }

                //是目录 直接处理下一个
                if (zipEntry.isDirectory()) {
                    continue;
                }

                //拷贝文件字节流
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // zis.read returns -1 at the end of the current entry, not of the whole
                    // archive; an existing file at that path is overwritten.
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }

            } catch (Exception e) {
                isSuccess = false;
                break;
            }
        }

        try {
            // A failed close returns -1 even when all entries were extracted.
            zis.close();
        } catch (Exception e) {
            return -1;
        }

        if (isSuccess) {
            return 0;
        } else {
            return -1;
        }
    }
}
