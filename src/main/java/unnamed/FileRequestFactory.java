package unnamed;

import app.lorvoza.com.saas.lib_base.entity.SaveAvatarBean;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uploads a picked image as the avatar file ({@code /api/corporation/upload/image}, multipart
 * with {@code source=avatar}); the answer is a {@link SaveAvatarBean} with the stored file path.
 */
public final class FileRequestFactory {

    private FileRequestFactory() {
    }

    public static Request createFileRequest(final File file) {
        return new ApiRequest<>(
                () -> ApiManager.getInstance().getService().uploadAvatarImage(
                        RequestBody.create(MediaType.parse("text/plain"), "avatar"),
                        RequestBody.create(MediaType.parse("image/png"), file)),
                SaveAvatarBean::new);
    }
}
