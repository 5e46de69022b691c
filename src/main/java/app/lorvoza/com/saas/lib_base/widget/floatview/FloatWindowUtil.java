/*
 * Turns the JSON string from SpUtils.getFloatWindowBeanJson into a FloatWindowBean.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview;

import unnamed.JsonUtil;
import unnamed.SpUtils;

public class FloatWindowUtil {

    public static FloatWindowBean getFloatWindowInfo() {
        return JsonUtil.fromJson2(SpUtils.getFloatWindowBeanJson(), FloatWindowBean.class);
    }
}
