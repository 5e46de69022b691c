/*
 * Builds the request for the platform's feedback scheme as an ApiRequest made of two Func0
 * factories, one for the service call and one for the empty result bean. Neither factory runs
 * here, so nothing is sent when createRequest returns.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.FeedBackSchemaBean;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.functions.Func0;

/**
 * The platform's feedback entry ({@code /api/workbench/feedback/scheme} without an app id); the
 * answer is a {@link FeedBackSchemaBean} whose scheme the "me" tab opens.
 */
public final class FeedBackRequests {

    private FeedBackRequests() {
    }

    public static Request createRequest() {
        return new ApiRequest<>(
                new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return ApiManager.getInstance().getService().getFeedbackScheme(null);
                    }
                },
                new Func0<FeedBackSchemaBean>() {
                    @Override
                    public FeedBackSchemaBean call() {
                        // A new, empty bean on every call of this factory, so two runs of the
                        // request never share one bean.
                        return new FeedBackSchemaBean();
                    }
                });
    }
}
