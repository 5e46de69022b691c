/*
 * Holds an image to share as a path, URL or in-memory bitmap, shrinks bitmaps to a 150 by 150
 * copy, and packs the fields into a Bundle. Callers set a bitmap or decode one from the path, then
 * call compressThumb to fill thumbData before toBundle and checkArgs, since both read thumbData
 * and checkArgs rejects the bitmap type without it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageMediaObject implements MediaObject {

    public static int TYPE_UNKNOWN = 0;
    public static int TYPE_URL = 1;
    public static int TYPE_BITMAP = 2;

    protected String path;
    protected String url;
    protected Bitmap bitmap;
    protected byte[] thumbData;
    protected int type;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setType(int typeBitmap) {
        this.type = typeBitmap;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A missing file or undecodable data leaves any earlier bitmap in place; errors are only
     * printed.
     */
    public void decodeFromPath() {
        if (path == null) return;
        FileInputStream fileInputStream = null;
        File file = new File(path);
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileInputStream != null) {
            try {
                Bitmap bitmap0 = BitmapFactory.decodeStream(fileInputStream);
                if (bitmap0 == null) return;
                // Scaling ignores the aspect ratio, so a 600 by 300 image becomes a stretched 150
                // by 150 copy; the source is recycled only when a new object was made.
                bitmap = Bitmap.createScaledBitmap(bitmap0, 150, 150, true);
                if (bitmap != bitmap0) bitmap0.recycle();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
    }

    public void setBitmap(Bitmap bitmap0) {
        // Null input keeps the current bitmap; whenever a scaled copy is made, the caller's bitmap
        // is recycled and should not be reused.
        if (bitmap0 == null) return;
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap0, 150, 150, true);
            if (bitmap != bitmap0) bitmap0.recycle();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    public void compressThumb() {
        if (bitmap != null) {
            thumbData = BitmapUtil.toByteArray(bitmap, true);
        }
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("imageTYPE", type);
        bundle.putString("imageURL", url);
        bundle.putString("imagePath", path);
        // An empty or missing thumbnail is left out of the Bundle instead of being stored as an
        // empty array.
        if (thumbData != null && thumbData.length > 0) {
            bundle.putByteArray("imageDatas", thumbData);
        }
        return bundle;
    }

    @Override
    public final boolean checkArgs() {
        if (type == TYPE_BITMAP && (thumbData == null || thumbData.length == 0)) {
            Log.e("LWMessageImage", "checkArgs fail, thumbData should not be null when send bitmap");
            return false;
        }
        // thumbData may hold up to 40960 bytes, so a 50,000-byte thumbnail fails; path and url may
        // each hold up to 10240 characters, and null passes.
        if (thumbData != null && thumbData.length > 40960) {
            Log.e("LWMessageImage", "checkArgs fail, thumbData is too large");
            return false;
        }
        if (path != null && path.length() > 10240) {
            Log.e("LWMessageImage", "checkArgs fail, path is invalid");
            return false;
        }
        if (url != null && url.length() > 10240) {
            Log.e("LWMessageImage", "checkArgs fail, url is invalid");
            return false;
        }
        return true;
    }
}
