/*
 * Passes portal unchanged to PortalVersionRequestFactory.create and returns its request; no other
 * work happens.
 */
package unnamed;

/**
 * The settings screen's name for {@link PortalVersionRequestFactory}.
 */
public final class UploadRequestFactoryHost {

    private UploadRequestFactoryHost() {
    }

    public static Request buildCheckRequestForHost(String portal) {
        return PortalVersionRequestFactory.create(portal);
    }
}
