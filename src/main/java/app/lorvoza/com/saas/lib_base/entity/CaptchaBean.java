/*
 * Response wrapper pairing the shared code and message with a CaptchaData result.
 */
package app.lorvoza.com.saas.lib_base.entity;

public class CaptchaBean extends BaseBean {
    /*
获取验证码
    */
    CaptchaData result;

    public CaptchaData getResult() {
        return result;
    }

    public void setResult(CaptchaData result) {
        this.result = result;
    }
}
