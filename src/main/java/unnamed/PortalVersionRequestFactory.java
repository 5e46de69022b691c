package unnamed;

import app.lorvoza.com.saas.lib_base.entity.UploadBean;

/**
 * The app version check of an extended build, for the company {@code portal}
 * ({@code /api/platform/platform/version}); the answer is an {@link UploadBean}.
 */
public final class PortalVersionRequestFactory {

    private PortalVersionRequestFactory() {
    }

    public static Request create(final String portal) {
        return new ApiRequest<>(
                () -> ApiManager.getInstance().getService().getPlatformVersion(ChannelHelper.getChannel(), portal),
                UploadBean::new);
    }
}
