/*
 * Produces a device identifier and caches it in a static field for later calls. The first call
 * picks the value through the fallback chain in pickDeviceId. The result is cached only when
 * non-empty, so an empty result is resolved again on the next call. A null context returns null
 * without touching the cache.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceIdUtil {
	private static String cachedId;

	public static String getDeviceId(Context context) {
		if (null == context) {
			return null;
		}

		if (TextUtils.isEmpty(cachedId)) {
			cachedId = resolveDeviceId(context);
		}

		return cachedId;
	}

	private static String resolveDeviceId(Context context) {
		String imei = null;
		if (TextUtils.isEmpty(imei))
			return pickDeviceId(context);
		else {
			return null;
		}
	}

	private static boolean isIdInvalid(String id) {
		// Any ID shorter than 10 characters counts as invalid, so a short value moves the chain on
		// to the next source.
		if (TextUtils.isEmpty(id) || id.length() < 10) {
			return true;
		}
		return false;
	}

	/**
	 * Fallback order is IMEI, then MAC address, then Android ID, then a random value. Each is
	 * tried only when the one before it fails the length check or is the platform's fixed
	 * placeholder MAC address.
	 */
	private static String pickDeviceId(Context context) {
		String deviceId = getImei(context);
		if (isIdInvalid(deviceId)) {
			deviceId = getMacAddress(context);
		}

		if (isIdInvalid(deviceId) || "02:00:00:00:00:00".equals(deviceId)) {
			deviceId = getAndroidIdOrRandom(context);
		}

		return deviceId;
	}

	private static String getAndroidIdOrRandom(Context context) {
		String deviceId = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// A missing Android ID, one under 15 characters or the listed fixed value is replaced by
		// 64 random bits in hex. That string can be shorter than 16 digits, because toString drops
		// leading zeros.
		if (TextUtils.isEmpty(deviceId) || deviceId.equals("9774d56d682e549c") || deviceId.length() < 15) {
			SecureRandom random = new SecureRandom();
			deviceId = new BigInteger(64, random).toString(16);
		}

		return deviceId;
	}

	public static String getMacAddress(Context context) {
		try {

			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			if (wifi == null)
				return null;

			WifiInfo info = wifi.getConnectionInfo();
			if (info == null)
				return null;
			return info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getImei(Context context) {
		TelephonyManager TelephonyMgr = null;
		String szImei = null;
		if (null == context) {
			return null;
		}
		TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (TelephonyMgr == null)
			return null;
		// getDeviceId can throw, for example a SecurityException when the phone-state permission
		// is missing. The exception is logged and null is returned, which sends pickDeviceId on to
		// the next source.
		try {
			szImei = TelephonyMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return szImei;
	}
}
