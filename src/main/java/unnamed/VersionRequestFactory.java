package unnamed;

import app.lorvoza.com.saas.lib_base.entity.UploadBean;

/**
 * The app version check for this build's channel ({@code /api/platform/platform/version}); the
 * answer is an {@link UploadBean} for {@link UpgradeHelper}.
 */
public final class VersionRequestFactory {

    private VersionRequestFactory() {
    }

    public static Request create() {
        return new ApiRequest<>(
                () -> ApiManager.getInstance().getService().getVersionByChannel(ChannelHelper.getChannel()),
                UploadBean::new);
    }
}
