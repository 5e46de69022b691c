/*
 * Turns each API answer or failure into exactly one bean for _onNext, so subclasses never see
 * onError. The static parse, failure, applyEnvelope and describeFailure are also used by
 * ApiObserver, and both classes share the same code mapping. A result code of 401, whether from
 * the envelope or from HTTP, also calls onTokenInvalid, which opens the token-expired screen under
 * a shared 3-second throttle.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.activity.TokenOffActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscriber for an API answer (the JSON envelope {@code {"error_code","message","result"}}) that
 * parses it into the class of the bean given to the constructor and hands the bean to
 * {@link #_onNext}. Every outcome reaches {@link #_onNext} as a bean, with these result codes:
 * <ul>
 * <li>200: the server answered {@code error_code} 0 (success);</li>
 * <li>any other server {@code error_code} as sent (the stub server uses 400 for a refusal, 401 for
 * a missing or dead token, 403 and 404), with the server's message;</li>
 * <li>the HTTP status (401, 404, 500 ...) when the server answered with an HTTP error;</li>
 * <li>600 when the network failed (no connection, timeout), with a "network error" message;</li>
 * <li>500 when the answer could not be parsed.</li>
 * </ul>
 * A 401 while a session is stored also opens {@link TokenOffActivity}, once for a burst of such
 * answers.
 */
public abstract class BaseBeanObserver<T extends BaseBean> extends Subscriber<JsonObject> {

    /** Result code of a successful answer. */
    public static final int CODE_SUCCESS = 200;
    /** Result code of a network failure. */
    public static final int CODE_NETWORK_ERROR = 600;
    /** Result code of an answer that could not be read. */
    public static final int CODE_PARSE_ERROR = 500;
    /** Result code of a missing or expired token. */
    public static final int CODE_TOKEN_INVALID = 401;

    static final String MSG_NETWORK_ERROR = "网络异常，请检查网络设置";
    static final String MSG_PARSE_ERROR = "数据解析异常";

    /**
     * A single shared Gson instance; it holds no per-call state, so every subscriber can use it.
     */
    private static final Gson GSON = new Gson();
    /** When the token-expired screen was last opened, to open it once per burst of 401s. */
    private static volatile long lastTokenOffAt;

    private final Class<? extends BaseBean> beanClass;

    /**
     * @param bean an empty bean whose class names the type the answer is parsed into
     */
    public BaseBeanObserver(T bean) {
        this.beanClass = bean != null ? bean.getClass() : BaseBean.class;
    }

    /**
     * The parsed answer, or a bean carrying the failure's code and message.
     */
    protected abstract void _onNext(BaseBean baseBean);

    @Override
    public void onNext(JsonObject json) {
        // onCompleted does nothing, so every outcome goes through _onNext: here on success, and in
        // onError on failure.
        _onNext(parse(json, beanClass));
    }

    @Override
    public void onError(Throwable e) {
        _onNext(failure(e, beanClass));
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Parses the envelope into a new instance of {@code beanClass}, mapping error_code 0 to 200.
     */
    static <B extends BaseBean> B parse(JsonObject json, Class<B> beanClass) {
        B bean;
        try {
            // A Gson error, such as a field of the wrong type, is a RuntimeException and becomes a
            // 500 parse-error bean through failure().
            bean = GSON.fromJson(json, beanClass);
        } catch (RuntimeException e) {
            return failure(e, beanClass);
        }
        if (bean == null) {
            // Gson returns null for a null answer; an empty bean is then created so that
            // applyEnvelope can still mark it as a parse error.
            bean = newBean(beanClass);
        }
        applyEnvelope(bean, json);
        return bean;
    }

    /**
     * Copies error_code (0 becomes 200) and message from the envelope onto {@code bean}.
     */
    static void applyEnvelope(BaseBean bean, JsonObject json) {
        // A missing error_code reads as 0 and so becomes 200. For example, {"message":"x"} is
        // taken as a success with message "x".
        int code = json != null ? readCode(json) : CODE_PARSE_ERROR;
        // Only 0 is remapped: {"error_code":0} gives 200, while {"error_code":403} stays 403.
        bean.setResultCode(code == 0 ? CODE_SUCCESS : code);
        String message = json != null ? readMessage(json) : null;
        // With a non-null answer and no message the message is "", and with a null answer it is
        // the parse-error text, so getErrorMsg never returns null here.
        bean.setErrorMsg(message != null ? message : (json == null ? MSG_PARSE_ERROR : ""));
        // The check is on the stored code, so only an envelope code of 401 triggers it; 0 has
        // already become 200.
        if (bean.getResultCode() == CODE_TOKEN_INVALID) {
            onTokenInvalid(bean.getErrorMsg());
        }
    }

    /**
     * A new bean of {@code beanClass} describing the failure {@code e}.
     */
    static <B extends BaseBean> B failure(Throwable e, Class<B> beanClass) {
        // newBean needs a no-argument constructor; without one it throws IllegalStateException
        // rather than giving a bean.
        B bean = newBean(beanClass);
        describeFailure(bean, e);
        return bean;
    }

    /**
     * Sets the result code and message that stand for the failure {@code e} on {@code bean}.
     */
    static void describeFailure(BaseBean bean, Throwable e) {
        // HttpException is checked first, so a server's HTTP error keeps its status code rather
        // than falling into the 500 case.
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            bean.setResultCode(http.code());
            String message = null;
            try {
                if (http.response() != null && http.response().errorBody() != null) {
                    // A body that isn't valid JSON makes parseString throw, and the throw is
                    // caught below. A body that is JSON but not an object leaves message null.
                    JsonElement body = JsonParser.parseString(http.response().errorBody().string());
                    if (body.isJsonObject()) {
                        message = readMessage(body.getAsJsonObject());
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // The body is only a source for a nicer message; the status code says enough.
            }
            // With no message in the body, the text ends with the status in parentheses; a 502,
            // for example, gives "(502)".
            bean.setErrorMsg(!TextUtils.isEmpty(message) ? message : "服务器异常(" + http.code() + ")");
            // An HTTP 401 triggers the same token-expired handling as an envelope code of 401.
            if (http.code() == CODE_TOKEN_INVALID) {
                onTokenInvalid(bean.getErrorMsg());
            }
        } else if (e instanceof IOException) {
            bean.setResultCode(CODE_NETWORK_ERROR);
            bean.setErrorMsg(MSG_NETWORK_ERROR);
        } else {
            // Anything else, a null e included, is reported as a parse error with code 500.
            bean.setResultCode(CODE_PARSE_ERROR);
            bean.setErrorMsg(MSG_PARSE_ERROR);
        }
    }

    private static int readCode(JsonObject json) {
        JsonElement code = json.get("error_code");
        if (code == null || code.isJsonNull()) {
            return 0;
        }
        try {
            // A non-numeric code such as "abc" throws, and so does a JSON array or object, which
            // then gives 500. A whole-number string such as "401" parses.
            return code.getAsInt();
        } catch (RuntimeException e) {
            return CODE_PARSE_ERROR;
        }
    }

    private static String readMessage(JsonObject json) {
        JsonElement message = json.get("message");
        // getAsString throws on an array or object message; in parse, that exception is not
        // caught.
        return message == null || message.isJsonNull() ? null : message.getAsString();
    }

    private static <B extends BaseBean> B newBean(Class<B> beanClass) {
        try {
            return beanClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Bean without a no-argument constructor: " + beanClass, e);
        }
    }

    /**
     * The server refused the stored token: when a session was stored, the token-expired screen
     * is opened (it clears the company session and leads back to login or home).
     */
    private static void onTokenInvalid(String message) {
        // With no stored platform token there is no session to end, so a 401, for example on a
        // login attempt, does not open the screen.
        if (!SpUtils.hasPlatformToken()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Throttle: 401s at 0 s, 1 s and 2.5 s open the screen once; a 401 at 3.2 s opens it
        // again, since lastTokenOffAt only moves when the screen opens.
        if (now - lastTokenOffAt < 3000) {
            return;
        }
        lastTokenOffAt = now;
        Context context = BaseApplication.getInstance();
        if (context != null) {
            TokenOffActivity.start(context, message);
        }
    }
}
