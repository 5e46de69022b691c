/*
 * Builds the version-check request by handing straight to VersionRequestFactory.create, adding
 * nothing.
 */
package unnamed;

/**
 * The settings screen's name for {@link VersionRequestFactory} ("upload" = update check).
 */
public final class UploadRequestFactory {

    private UploadRequestFactory() {
    }

    public static Request buildCheckRequest() {
        return VersionRequestFactory.create();
    }
}
