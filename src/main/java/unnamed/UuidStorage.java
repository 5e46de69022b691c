/*
 * Keeps a device identifier in a file named unique_uuid so it can be read back later. Every method
 * chooses the directory the same way: the nested external path when external storage is mounted,
 * otherwise a path under the app's files directory. The three methods therefore agree only while
 * the mount state stays the same. readUuid falls back to DeviceUtil.getUniqueId when the file
 * cannot be read.
 */
package unnamed;

import android.os.Environment;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.utils.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

public class UuidStorage {
    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
            "unique" + "/" +
            "unique" + "/" +
            "unique" + "/" +
            "unique" + "/" +
            "unique";
    /**
     * Set when the class loads, so BaseApplication.getInstance() must already return the
     * application before this class is first used.
     */
    public static final String internalDir = BaseApplication.getInstance().getFilesDir() + "/" +
            "unique" + "/" +
            "unique";


    public static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean uuidExists() {
        String path;
        if (isExternalMounted()) {
            path = externalDir;
        } else {
            path = internalDir;
        }

        File file = new File(path, "unique_uuid");
        return file.exists();
    }

    /**
     * 写入设备标识
     */
    public static boolean saveUuid(String uuid) {
        String path;
        if (isExternalMounted()) {
            path = externalDir;
        } else {
            path = internalDir;
        }

        try {
            File destDir = new File(path);
            // mkdirs creates all missing parent directories. If it fails, opening the stream below
            // throws and the method returns false.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }


            File file = new File(path, "unique_uuid");

            // FileOutputStream truncates an existing file, so the new uuid replaces the old one.
            // getBytes uses the platform default charset.
            FileOutputStream fileout = new FileOutputStream(file);
            fileout.write(uuid.getBytes());
            fileout.close();
            LogUtil.e("write:", "写入成功：uniqueUuid:  " + uuid);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读取设备标识
     */
    public static String readUuid() {
        String path;
        if (isExternalMounted()) {
            path = externalDir;
        } else {
            path = internalDir;
        }
        try {
            File file = new File(path, "unique_uuid");
            BufferedReader br = new BufferedReader(new FileReader(file));
            String readline = "";
            StringBuffer sb = new StringBuffer();
            // Lines are joined without separators, so content spread over several lines comes back
            // as one string.
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            br.close();
            LogUtil.e("read:", "读取成功：uniqueUuid" + sb.toString());
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any read failure, including a missing file. The fallback value is returned
        // but not saved to the file.
        return DeviceUtil.getUniqueId();
    }
}
