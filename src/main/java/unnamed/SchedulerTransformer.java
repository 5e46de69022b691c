/*
 * Gives the login module the shared IO-to-main transformer, fixed to streams of JsonObject.
 */
package unnamed;

import com.google.gson.JsonObject;

import rx.Observable;

/**
 * The login module's name for {@link RxSchedulers#applySchedulers()} on an API answer. The type
 * argument names the bean the answer will be parsed into (the stream itself still carries the
 * JSON envelope, which the subscribing {@link BaseBeanObserver} parses).
 */
public final class SchedulerTransformer {

    private SchedulerTransformer() {
    }

    /**
     * @param <T> the bean type the subscriber parses the answer into
     */
    public static <T> Observable.Transformer<JsonObject, JsonObject> transformer() {
        // T appears in no parameter, so it cannot be inferred and is either given explicitly or
        // left as Object. The transformer itself is inferred for JsonObject.
        return RxSchedulers.applySchedulers();
    }
}
