/*
 * Reads result strings of the form code/param and maps codes onto a fixed list of known values,
 * falling back to 2002. report passes a brand-based mode and a threshold to SdkConfig.
 */
package unnamed;

import android.content.Context;

public class ResultCodeHelper {

    private static ResultCodeHelper instance;
    private int[] resultCodes = new int[]{1001, 1002, 1003,
            2001, 2002, 2011, 2012, 2003,
            3001, 3002, 3003, 3004, 3005, 3006, 3007,
            4001, 4002, 4003, 4004, 4005, 4006,
            5001, 5002,5011,5012};

    public static ResultCodeHelper getInstance() {
        if (instance == null) {
            synchronized (ResultCodeHelper.class) {
                if (instance == null) {
                    instance = new ResultCodeHelper();
                }
            }
        }
        return instance;
    }

    public void report(Context context) {
        int mode = AppConfig.isSecondaryBrand() ? 1 : 99;
        int threshold = getPlatformType(ChannelHelper.getChannel());
        SdkConfig.SdkConfigBuilder.getInstance().setMode(mode).setThreshold(threshold).build(context);
    }

    public int parseCode(String response) {
        if (response == null) {
            return 99;
        }
        // Only the text before the first slash is parsed, e.g. "3004/x" gives 3004. Text that is
        // not a number gives 99.
        String code = response.split("/")[0];
        int beCode = 99;
        try {
            beCode = Integer.parseInt(code);
        } catch (Exception e) {

        }
        return beCode;
    }

    public String parseParam(String response) {
        if (response == null) {
            return "";
        }
        String param = response;
        try {
            // When there is no second part the index fails and the whole response is returned.
            // "2001/" also comes back whole, because split drops its trailing empty part.
            param = response.split("/")[1];
        } catch (Exception e) {

        }
        return param;
    }

    public int checkCode(int code) {
        boolean result = false;
        for (int index = 0; index < resultCodes.length; index++) {
            if (code == resultCodes[index]) {
                result = true;
            }
        }
        // Any code missing from resultCodes becomes 2002.
        if (!result) {
            code = 2002;
        }
        return code;
    }

    private int getPlatformType(String channel){
        return 1;
    }
}
