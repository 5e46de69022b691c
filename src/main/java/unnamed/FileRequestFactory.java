/*
 * Wraps the avatar upload as an ApiRequest. One Func0 builds the multipart service call from the
 * captured file, and the other makes the empty bean for the answer. The request bodies are created
 * only when the call factory runs, not when createFileRequest is called, so the file must still
 * exist at that point.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.entity.SaveAvatarBean;

import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Func0;

/**
 * Uploads a picked image as the avatar file ({@code /api/corporation/upload/image}, multipart
 * with {@code source=avatar}); the answer is a {@link SaveAvatarBean} with the stored file path.
 */
public final class FileRequestFactory {

    private FileRequestFactory() {
    }

    public static Request createFileRequest(final File file) {
        return new ApiRequest<>(
                new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        // The first part is the source field, with the text "avatar". The second
                        // is the file itself, labelled image/png whatever its real format.
                        return ApiManager.getInstance().getService().uploadAvatarImage(
                                RequestBody.create(MediaType.parse("text/plain"), "avatar"),
                                RequestBody.create(MediaType.parse("image/png"), file));
                    }
                },
                new Func0<SaveAvatarBean>() {
                    @Override
                    public SaveAvatarBean call() {
                        // A new, empty bean each time the factory runs, not shared between runs.
                        return new SaveAvatarBean();
                    }
                });
    }
}
