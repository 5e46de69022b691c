/*
 * Builds the version-check request as two functions handed to ApiRequest: one that makes the API
 * call and one that makes a fresh UploadBean.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.UploadBean;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.functions.Func0;

/**
 * The app version check for this build's channel ({@code /api/platform/platform/version}); the
 * answer is an {@link UploadBean} for {@link UpgradeHelper}.
 */
public final class VersionRequestFactory {

    private VersionRequestFactory() {
    }

    public static Request create() {
        return new ApiRequest<>(
                new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        // The channel is read only when ApiRequest invokes this function, not when
                        // create runs.
                        return ApiManager.getInstance().getService().getVersionByChannel(ChannelHelper.getChannel());
                    }
                },
                new Func0<UploadBean>() {
                    @Override
                    public UploadBean call() {
                        // Each invocation yields a new, empty bean.
                        return new UploadBean();
                    }
                });
    }
}
