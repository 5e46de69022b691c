/*
 * Packages the portal version query as a Request. One Func0 builds the service call with the
 * current channel and the given portal; the other supplies a new UploadBean.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.UploadBean;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.functions.Func0;

/**
 * The app version check of an extended build, for the company {@code portal}
 * ({@code /api/platform/platform/version}); the answer is an {@link UploadBean}.
 */
public final class PortalVersionRequestFactory {

    private PortalVersionRequestFactory() {
    }

    public static Request create(final String portal) {
        return new ApiRequest<>(
                new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        // The channel lookup and the service call happen only when this Func0
                        // runs, not when create is called.
                        return ApiManager.getInstance().getService().getPlatformVersion(ChannelHelper.getChannel(), portal);
                    }
                },
                new Func0<UploadBean>() {
                    @Override
                    public UploadBean call() {
                        // Each call returns a new, empty bean.
                        return new UploadBean();
                    }
                });
    }
}
