package unnamed;

/**
 * The chat module's name for {@link PortalVersionRequestFactory}.
 */
public final class RequestBuilder {

    private RequestBuilder() {
    }

    public static Request buildUploadRequest(String portal) {
        return PortalVersionRequestFactory.create(portal);
    }
}
