/*
 * Static pass-through: buildRequest returns whatever PortalVersionRequestFactory.create builds for
 * the portal.
 */
package unnamed;

/**
 * The card message's name for {@link PortalVersionRequestFactory}.
 */
public final class ApiHelper {

    private ApiHelper() {
    }

    public static Request buildRequest(String portal) {
        return PortalVersionRequestFactory.create(portal);
    }
}
