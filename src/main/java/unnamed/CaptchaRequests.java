/*
 * Builds the SMS-code request as an ApiRequest. The ApiManager call and the CaptchaBean are both
 * wrapped in Func0, so nothing reaches the network until the request is injected.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.CaptchaBean;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.functions.Func0;

/**
 * Asks the server to send an SMS code ({@code /api/sms/captcha}). The answer is a
 * {@link CaptchaBean} whose {@code random_key} must be sent back with the code.
 */
public final class CaptchaRequests {

    /**
     * The purposes a code can be asked for (the {@code msg_type} sent): login, register, bind a
     * third-party account, handover (change phone), set password, reset password.
     */
    public static final String[] types = {"login", "register", "bind", "handover", "password", "reset_pswd"};

    private CaptchaRequests() {
    }

    /**
     * @param area    area code, e.g. "+86"
     * @param tel     the phone number the code is sent to
     * @param msgType one of {@link #types}
     */
    public static Request createRequest(final String area, final String tel, final String msgType) {
        // area, tel and msgType are captured as they are and sent unchecked; msgType is not tested
        // against types.
        return new ApiRequest<>(
                new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        // The service is looked up when the request is injected, not when it is
                        // built.
                        return ApiManager.getInstance().getService().sendCaptcha(area, tel, msgType);
                    }
                },
                new Func0<CaptchaBean>() {
                    @Override
                    public CaptchaBean call() {
                        // Only its class matters: the answer is parsed into a new CaptchaBean.
                        return new CaptchaBean();
                    }
                });
    }
}
