package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File work of the chat UI.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Saves a frame of the video at {@code videoPath} as a JPEG picture at {@code thumbPath};
     * false when either path is empty or the video gives no frame or the picture can't be written.
     */
    public static boolean extractVideoThumbnail(String videoPath, String thumbPath) {
        if (TextUtils.isEmpty(videoPath) || TextUtils.isEmpty(thumbPath)) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return false;
            }
            File thumb = new File(thumbPath);
            thumb.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // already released
            }
        }
    }
}
