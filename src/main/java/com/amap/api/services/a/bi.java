/*
 * Builds the device-information payload and the signing values sent with requests. b(Context,
 * boolean) fills the nested holder from bj, bf and Build; b(Context, a) writes its 25 fields in a
 * fixed order as length-prefixed strings, passes the bytes through bo.b and then encrypts them
 * with bo.c's public key. The encryption step encrypts only the first 117 bytes and appends the
 * rest unchanged. a(Context) additionally encodes that result with bk.b into a string, while a()
 * and a(Context, String, String) produce a flagged timestamp and a signature. Failures are
 * reported through bx.a with short tags and become a null return.
 */
package com.amap.api.services.a;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class bi {

	/**
	 * 构建SCO签名
	 */
	public static String a(Context context, String userId, String timestamp) {
		try {
			String identifier = bf.e(context);
			// The last three characters of userId are dropped; a null userId or one shorter than
			// three throws, which the catch turns into a null result.
			String sk = userId.substring(0, userId.length() - 3);
			// The signed input is the identifier, the shortened user id and the timestamp joined
			// with colons.
			return bl.b(identifier + ":" + sk + ":" + timestamp);
		} catch (Throwable e) {
			bx.a(e, "CI", "Sco");
		}
		return null;
	}

	/**
	 * 获取时间戳，倒数第二位替换为 bf.a() 的标志位（1 或 0）
	 */
	public static String a() {
		String timestamp = null;
		try {
			timestamp = String.valueOf(System.currentTimeMillis());
			final String cryptKey = bf.a() ? "1" : "0";
			int length = timestamp.length();
			// The tens digit is replaced and the last digit kept, so the length is unchanged:
			// 12345 with the flag false becomes 12305.
			timestamp = timestamp.substring(0, length - 2) + cryptKey +
				   timestamp.substring(length - 1);
		} catch (Throwable e) {
			bx.a(e, "CI", "TS");
		}
		return timestamp;
	}

	public static byte[] a(Context context, byte[] bytes)
			throws CertificateException, InvalidKeySpecException,
				   NoSuchAlgorithmException, NullPointerException,
				   IOException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {

		// context is not used; the bytes go straight to bk.a.
		return bk.a(bytes);
	}

	/**
	 * 获取RSA加密后的设备信息
	 */
	@Deprecated
	public static byte[] a(Context context, boolean isSco) {
		try {
			// The inner call builds the holder and the outer one serialises and encrypts it, so
			// this returns the encrypted bytes, or null on any failure.
			return b(context, b(context, isSco));
		} catch (Throwable e) {
			bx.a(e, "CI", "gz");
		}
		return null;
	}

	/**
	 * 获取加密并编码为字符串的设备信息
	 */
	public static String a(Context context) {

		try {
			// Always builds the holder in non-SCO mode, so fields q, r, s and t are read rather
			// than left empty.
			return a(context, b(context, false));
		} catch (Throwable e) {
			bx.a(e, "CI", "gCX");
		}
		return null;
	}

	/**
	 * RSA加密长文本，1024最大加密117长度内容，超出部分作为明文放在后面
	 */
	public static byte[] b(Context context, byte[] bytes)
			throws CertificateException, InvalidKeySpecException,
				   NoSuchAlgorithmException, NullPointerException,
				   IOException, InvalidKeyException, NoSuchPaddingException,
				   IllegalBlockSizeException, BadPaddingException {
		PublicKey publicKey = bo.c();
		byte[] resultBytes;
		// Example: 300 input bytes give 128 + 183 = 311 bytes, the encrypted block of bytes 0 to
		// 116 followed by bytes 117 to 299 as they are; the copy expects the encrypted block to be
		// exactly 128 bytes.
		if (bytes.length > 117) {
			byte[] encrypted = new byte[117];
			System.arraycopy(bytes, 0, encrypted, 0, 117);
			byte[] enBytes = bk.a(encrypted, publicKey);

			resultBytes = new byte[128 + bytes.length - 117];

			System.arraycopy(enBytes, 0, resultBytes, 0, 128);
			System.arraycopy(bytes, 117, resultBytes, 128,
					bytes.length - 117);
		} else {
			resultBytes = bk.a(bytes, publicKey);
		}
		return resultBytes;
	}

	private static String a(Context ctx, a deviceInfo) {
		return bk.b(b(ctx, deviceInfo));
	}

	private static byte[] b(Context ctx, a deviceInfo) {
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			// The write order defines the byte layout, so fields must not be reordered; u and v
			// are never set in b(Context, boolean) and are written as empty entries.
			a(outputStream, deviceInfo.a);
			a(outputStream, deviceInfo.b);
			a(outputStream, deviceInfo.c);
			a(outputStream, deviceInfo.d);
			a(outputStream, deviceInfo.e);
			a(outputStream, deviceInfo.f);
			a(outputStream, deviceInfo.g);
			a(outputStream, deviceInfo.h);
			a(outputStream, deviceInfo.i);
			a(outputStream, deviceInfo.j);
			a(outputStream, deviceInfo.k);
			a(outputStream, deviceInfo.l);
			a(outputStream, deviceInfo.m);
			a(outputStream, deviceInfo.n);
			a(outputStream, deviceInfo.o);
			a(outputStream, deviceInfo.p);
			a(outputStream, deviceInfo.q);
			a(outputStream, deviceInfo.r);
			a(outputStream, deviceInfo.s);
			a(outputStream, deviceInfo.t);
			a(outputStream, deviceInfo.u);
			a(outputStream, deviceInfo.v);
			a(outputStream, deviceInfo.w);
			a(outputStream, deviceInfo.x);
			a(outputStream, deviceInfo.y);
			return a(ctx, outputStream);
		} catch (Throwable e) {
			bx.a(e, "CI", "gzx");
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private static byte[] a(Context context, ByteArrayOutputStream outputStream)
			throws CertificateException, NoSuchAlgorithmException,
				   IOException, BadPaddingException,
				   IllegalBlockSizeException, NoSuchPaddingException,
				   InvalidKeyException, InvalidKeySpecException {
		// bo.b runs before encryption, so the 117-byte split applies to its output, not to the raw
		// serialised fields.
		byte[] encodedData = bo.b(outputStream.toByteArray());
		return b(context, encodedData);
	}

	public static void a(ByteArrayOutputStream os, String field) {
		if (!TextUtils.isEmpty(field)) {
			// Each entry is one length byte followed by bo.a(field); the length comes from
			// getBytes() in the default charset, and anything above 255 is written as (byte) -1,
			// the same byte as 255.
			byte lengthByte = field.getBytes().length > 255 ? (byte) -1 : (byte) field.getBytes().length;
			bo.a(os, lengthByte, bo.a(field));
		} else {
			// Null and empty fields both become a zero length with no content.
			bo.a(os, (byte) 0, new byte[]{});
		}
	}

	@Deprecated
	private static a b(Context context, boolean isSCO) {
		a deviceInfo = new a();
		deviceInfo.a = bj.t(context);
		deviceInfo.b = bj.l(context);
		String imei = bj.h(context);
		// Only this value is replaced by "" when null; other getters are stored as returned, and
		// nulls are still written as empty entries during serialisation.
		deviceInfo.c = imei == null ? "" : imei;
		deviceInfo.d = bf.c(context);
		deviceInfo.e = Build.MODEL;
		deviceInfo.f = Build.MANUFACTURER;
		deviceInfo.g = Build.DEVICE;
		deviceInfo.h = bf.b(context);
		deviceInfo.i = bf.d(context);
		deviceInfo.j = String.valueOf(Build.VERSION.SDK_INT);
		deviceInfo.k = bj.u(context);
		deviceInfo.l = bj.s(context);
		deviceInfo.m = "" + bj.p(context);
		deviceInfo.n = "" + bj.o(context);
		deviceInfo.o = bj.v(context);
		deviceInfo.p = bj.n(context);
		// In SCO mode q, r, s and t are left empty instead of being read; otherwise s and t take
		// the first two entries of bj.m's array.
		if (isSCO) {
			deviceInfo.q = "";
		} else {
			deviceInfo.q = bj.k(context);
		}
		if (isSCO) {
			deviceInfo.r = "";
		} else {
			deviceInfo.r = bj.j(context);
		}
		if (isSCO) {
			deviceInfo.s = "";
			deviceInfo.t = "";
		} else {
			String[] cpuAbi = bj.m(context);
			deviceInfo.s = cpuAbi[0];
			deviceInfo.t = cpuAbi[1];
		}
		deviceInfo.w = bj.a();
		String wifiSSid = bj.b(context);
		if (!TextUtils.isEmpty(wifiSSid)) {
			deviceInfo.x=wifiSSid;
		} else {
			deviceInfo.x=("");
		}

		// y joins two parts with "|", each prefixed by the text bv.a returns for 11 and 12, and
		// gains "|adiuExtras=" plus bj.a's value only when that value is non-empty.
		deviceInfo.y = new String(bv.a(11)) + bj.i(context)
							+ "|" + new String(bv.a(12)) + bj.c();
		String adiuExtras = bj.a(context);
		//如果adiu存在需要追加到扩展字段尾部,用竖线分隔
		if (!TextUtils.isEmpty(adiuExtras)) {
			deviceInfo.y += "|adiuExtras="
								 + adiuExtras;
		}
		return deviceInfo;
	}

	/**
	 * Holder for the 25 strings, filled in b(Context, boolean) and read only by b(Context, a) in
	 * field order.
	 */
	static class a {
		String a;
		String b;
		String c;
		String d;
		String e;
		String f;
		String g;
		String h;
		String i;
		String j;
		String k;
		String l;
		String m;
		String n;
		String o;
		String p;
		String q;
		String r;
		String s;
		String t;
		String u;
		String v;
		String w;
		String x;
		String y;

		private a() {}
	}
}
