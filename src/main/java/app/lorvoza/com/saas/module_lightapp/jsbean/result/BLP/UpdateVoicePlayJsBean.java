/*
 * Carries one int type field, which reads as 0 if never set.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP;

public class UpdateVoicePlayJsBean {

    private int type;

    public int getType() {
        return type;
    }
}
