package unnamed;

import app.lorvoza.com.saas.lib_base.entity.FeedBackSchemaBean;

/**
 * The platform's feedback entry ({@code /api/workbench/feedback/scheme} without an app id); the
 * answer is a {@link FeedBackSchemaBean} whose scheme the "me" tab opens.
 */
public final class FeedBackRequests {

    private FeedBackRequests() {
    }

    public static Request createRequest() {
        return new ApiRequest<>(
                () -> ApiManager.getInstance().getService().getFeedbackScheme(null),
                FeedBackSchemaBean::new);
    }
}
