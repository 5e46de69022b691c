/*
 * Static helpers that report device and screen facts: display size and density, telephony device
 * id, MAC address, model, OS release, GPS state, a derived unique id and a coarse brand. Several
 * read system services through the application context from BaseApplication, so that instance must
 * exist before they are called. Several also swallow any exception and return an empty string
 * instead.
 */
package app.lorvoza.com.saas.lib_base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

import unnamed.LogUtil;
import unnamed.UuidEncoder;

/**
 * 获取设备信息的工具类
 */
public class DeviceUtil {
    /**
     * Fills a fresh DisplayMetrics from the default display on every call, so width and height
     * each query the window manager separately.
     */
    private static DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) BaseApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 获取屏幕宽度，单位px
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度，单位px
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕分辨率（高*宽）
     */
    public static String getScreenResolution() {
        // Height comes first, e.g. 2340*1080 for a screen 1080 wide and 2340 tall; each side
        // triggers its own metrics lookup.
        return getScreenHeight() + "*" + getScreenWidth();
    }

    /**
     * 获取屏幕像素密度
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取设备号
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId2() {
        // Any exception, such as a missing phone-state permission, yields an empty string rather
        // than propagating.
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取设备MAC地址
     */
    public static String getMacAddress2() {

        try {
            // From Android 6.0 the MAC is read from the network interfaces instead of WifiManager;
            // a failure on either path returns an empty string.
            if (isAndroidMOrLater()) {
                return getWlanMacAddress();
            } else {
                WifiManager wifi = (WifiManager) BaseApplication.getInstance().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                return info.getMacAddress();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获得Android 6.0+ 的 wlan0 mac 地址
     */
    private static String getWlanMacAddress() {
        String macAddress = "";
        try {
            Enumeration<NetworkInterface> localEnumeration = NetworkInterface.getNetworkInterfaces();
            Log.d("TEST_BUG", " interfaceName = " + localEnumeration);
            // Scans every interface, but only one named wlan0 sets the result, so the value stays
            // empty when none exists and a later wlan0 would overwrite an earlier one.
            while (localEnumeration.hasMoreElements()) {
                NetworkInterface nif = localEnumeration.nextElement();
                byte[] address = nif.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    // Each byte becomes two uppercase hex digits plus a colon, and the trailing
                    // colon is removed below, so six bytes give a 17-character string like
                    // 02:00:00:AA:BB:CC.
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String mac = builder.toString();
                Log.d("TEST_BUG", "interfaceName=" + nif.getName() + ", mac=" + mac);
                if (nif.getName().equals("wlan0")) {
                    Log.d("TEST_BUG", " interfaceName =" + nif.getName() + ", mac=" + mac);
                    macAddress = mac;
                }
            }

        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断手机GPS是否开启
     */
    public static boolean isGpsEnabled(Context context) {
        // A null context returns false instead of throwing.
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            return true;
        }
        return false;
    }

    /**
     * dp转px
     */
    public static float dpToPx(Context context, float dp) {
        // Adds 0.5 for rounding but still returns a float, e.g. 10 dp at density 3.0 gives 30.5;
        // callers that cast to int get 30.
        return dp * getDensity(context) + 0.5f;
    }

    /**
     * 判断手机版本是否是6.0+
     */
    public static boolean isAndroidMOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getUniqueId() {

        // Concatenates build constants that describe the hardware model rather than one unit, so
        // devices of the same model share this part.
        String m_szDevIDShort = Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;


        String serial = null;

        try {

            // From API 29 the serial half is a random UUID, so the returned id differs on every
            // call; earlier versions read Build.SERIAL reflectively.
            if (Build.VERSION.SDK_INT >= 29) {
                UUID uuid = UUID.randomUUID();

                String uniqueId = uuid.toString();

                serial = uniqueId;
            } else {
                serial = Build.class.getField("SERIAL").get(null).toString();
            }

            // Each int hashCode is sign-extended to a long, so a negative hash fills the upper 32
            // bits of that UUID half with ones. The UUID string is then passed to UuidEncoder.
            String uniqueId = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

            String base64UniqueId = UuidEncoder.encode(uniqueId);

            LogUtil.e("tester uniqueId=", base64UniqueId + "   length=" + base64UniqueId.length());

            return base64UniqueId;

        } catch (Exception e) {
            // On any failure the serial half uses a fixed string, so the id depends only on the
            // build constants.
            serial = "serial"; // 随便一个初始化

            String uniqueId = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

            String base64UniqueId = UuidEncoder.encode(uniqueId);

            LogUtil.e("tester uniqueId1=", base64UniqueId);

            return base64UniqueId;

        }

    }

    /**
     * 返回手机的品牌
     *
     * @return 返回手机品牌，未识别时为 null
     */
    public static Brand getBrand() {
        // Brands are matched case-insensitively by substring in this order, and the first match
        // wins; any other brand yields null, which callers must handle.
        if (android.os.Build.BRAND.toLowerCase().contains("xiaomi")) {
            return Brand.XIAOMI;
        } else if (android.os.Build.BRAND.toLowerCase().contains("huawei")) {
            return Brand.HUAWEI;
        } else if (android.os.Build.BRAND.toLowerCase().contains("oppo")) {
            return Brand.OPPO;
        } else if (android.os.Build.BRAND.toLowerCase().contains("vivo")) {
            return Brand.VIVO;
        } else if (android.os.Build.BRAND.toLowerCase().contains("meizu")) {
            return Brand.MEIZU;
        } else {
            return null;
        }
    }

    public enum Brand {
        XIAOMI, HUAWEI, OPPO, VIVO, MEIZU
    }
}
