package com.netease.nim.demo.main.entity;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Finds the newest picture of the device's gallery (optionally of one folder) and hands it to a
 * listener; with no picture (or no access to the gallery) the listener gets an item with an
 * empty path.
 */
public class ImageDataSource {

    /**
     * Receives the newest picture.
     */
    public interface OnImagesLoadedListener {
        void onImagesLoaded(ImageItem item);
    }

    /**
     * Looks the picture up now.
     *
     * @param path a gallery folder to look in, or null for the whole gallery
     */
    public ImageDataSource(Activity activity, String path, OnImagesLoadedListener listener) {
        listener.onImagesLoaded(query(activity, path));
    }

    private static ImageItem query(Activity activity, String path) {
        ImageItem item = new ImageItem();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        String selection = path == null ? null : MediaStore.Images.Media.DATA + " like ?";
        String[] args = path == null ? null : new String[]{path + "%"};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String data = cursor.getString(0);
                item.path = data == null ? "" : data;
                item.addTime = cursor.getLong(1);
            }
        } catch (RuntimeException e) {
            // no access to the gallery: no picture
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }
}
