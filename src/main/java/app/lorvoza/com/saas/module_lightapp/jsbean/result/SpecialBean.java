/*
 * Result bean whose null-res JSON carries res as an empty object.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

public class SpecialBean extends ResultBean {

    @Override
    public String toJsonNullRes() {
        return "{\"err\":" + err + ",\"msg\":\"" + msg + "\",\"res\":{}}";
    }
}
