/*
 * Reads and writes named parameters, sending each key either to the superclass a methods or to the
 * native MSC library, with keys and values passed as UTF-8 bytes. One shared instance comes from
 * getInstance. Writes always go through super.a first and reach native code only when allowed.
 * Native failures, including UnsatisfiedLinkError, are logged through aj and reported as null or
 * false.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.cloud.thirdparty.aj;
import com.iflytek.cloud.thirdparty.q;
import com.iflytek.msc.MSC;

public class MscSettings extends q
{
    public static final a engine = a.MSC;

    private static MscSettings instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static MscSettings getInstance()
    {
        if (instance == null) {
            instance = new MscSettings();
        }
        return instance;
    }

    @Override
    public String a(String key)
    {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // Keys accepted by LocalParams.g are answered by the superclass and never reach native
        // code.
        if (LocalParams.g(key)) {
            return super.a(key);
        }

        if (!MSC.b()) {
            return null;
        }

        try {
            // The four version keys use QMSPGetVersion, which reports its status in
            // result.errorCode. The bytes are decoded before that check, and a nonzero code falls
            // through to return null.
            if (key.equals("ver_msc") || key.equals("ver_asr") || key.equals("ver_tts")
                    || key.equals("ver_ivw")) {

                byte[] keyByte = key.getBytes("utf-8");
                MscResult result = new MscResult();
                byte[] data = MSC.QMSPGetVersion(keyByte, result);

                String version = new String(data, "utf-8");
                if (result.errorCode == 0) {
                    return version;
                }
            } else {
                byte[] keyByte = key.getBytes("utf-8");
                MscResult result = new MscResult();
                // For other keys the returned code decides success, and the value is read from
                // result.data.
                int ret = MSC.QMSPGetParam(keyByte, result);
                if (ret == 0) {
                    return new String(result.data, "utf-8");
                }
            }
        } catch (Exception e) {
            aj.b(e);
        } catch (UnsatisfiedLinkError e) {
            aj.b(e);
        }
        return null;
    }

    @Override
    public boolean a(String key, String value)
    {
        boolean isResetPwd = false;
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return isResetPwd;
        }
        // 在本地保存参数
        super.a(key, value);
        // When MSC.b() is false, or the key is "params", the value is kept only through super.a
        // and the call still reports true.
        if (!MSC.b()) {
            return true;
        }

        if ("params".equals(key)) {
            return true;
        }
        try {
            // True only when the native call returns 0.
            isResetPwd = 0 == MSC.QMSPSetParam(key.getBytes("utf-8"), value.getBytes("utf-8"));
        } catch (Exception e) {
            aj.a(e);
        } catch (UnsatisfiedLinkError e) {
            aj.a(e);
        }
        return isResetPwd;
    }
}
