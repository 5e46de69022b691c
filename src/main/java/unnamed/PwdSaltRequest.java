/*
 * Wraps the salt endpoint in an ApiRequest built from two factories. The first produces the
 * observable of the raw JSON answer; the second produces the bean type for the result. The salt
 * type, area code and phone number are captured as finals. They reach the service only when the
 * first factory is called.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.PwdSaltBean;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.functions.Func0;

/**
 * Fetches the salt ({@code /api/passport/salt}) that a password is hashed with
 * ({@link PasswordEncryptor}) before it is sent. The answer is a {@link PwdSaltBean}.
 */
public final class PwdSaltRequest {

    /** The salt types (what the hashed password is for): login, set password, reset password. */
    public static final String[] paths = {"login", "password", "reset_pswd"};

    private PwdSaltRequest() {
    }

    /**
     * @param saltType one of {@link #paths}
     * @param area     area code, e.g. "+86"
     * @param tel      the account's phone number
     */
    public static Request createRequest(final String saltType, final String area, final String tel) {
        // Nothing goes out when createRequest returns. The service call is made each time the
        // first factory is invoked, normally once the request is injected through RequestExecutor.
        return new ApiRequest<>(
                new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return ApiManager.getInstance().getService().getSalt(saltType, area, tel);
                    }
                },
                new Func0<PwdSaltBean>() {
                    @Override
                    public PwdSaltBean call() {
                        // Each call of this factory gives a new, empty bean, so separate requests
                        // never share a result instance.
                        return new PwdSaltBean();
                    }
                });
    }
}
