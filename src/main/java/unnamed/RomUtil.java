/*
 * Detects Xiaomi and Redmi phones by comparing Build.BRAND and Build.MANUFACTURER without regard
 * to case.
 */
package unnamed;

import android.os.Build;

/**
 * 当前只做一个小米手机的判断
 *
 */
public class RomUtil {
     public static boolean isXiaomiDevice(){
         return "xiaomi".equalsIgnoreCase(Build.BRAND) ||"redmi".equalsIgnoreCase(Build.BRAND)
                 ||"xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ||"redmi".equalsIgnoreCase(Build.MANUFACTURER);
     }
     

}
