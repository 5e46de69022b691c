/*
 * Response wrapper pairing the shared code and message with a PwdSaltData result.
 */
package app.lorvoza.com.saas.lib_base.entity;

public class PwdSaltBean extends BaseBean {
    private PwdSaltData result;

    public PwdSaltData getResult() {
        return result;
    }

    public void setResult(PwdSaltData result) {
        this.result = result;
    }
}
