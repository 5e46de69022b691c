/*
 * Lists the bundled stickers once, on first request, by walking the asset folders under "sticker",
 * and keeps the result in a lazily created singleton. Categories come out sorted by folder name
 * and stickers sorted by file name. A GIF is hidden when a PNG with the same base name sits beside
 * it. Lookups by name scan the cached list, and sticker pictures are addressed through
 * android_asset file URIs built from the category and file name.
 */
package com.netease.nim.demo.emoji;

import android.content.res.AssetManager;

import com.netease.nim.demo.NimUIKit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.ImageOptions;

/**
 * The stickers that ship with the app: one category per folder of assets/sticker, one sticker
 * per picture in it (animated ones also as .gif next to a .png of the same name).
 */
public final class StickerManager {

    private static final String ROOT = "sticker";

    /**
     * Created on the first getInstance call; both getInstance and getCategories are synchronized,
     * so concurrent callers share one instance and a single load.
     */
    private static StickerManager instance;

    /**
     * Null until the first getCategories call; even an empty list from a failed load stays cached,
     * so the assets are not read again.
     */
    private List<StickerCategory> categories;

    private StickerManager() {
    }

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    /** The categories in name order, read from the assets once. */
    public synchronized List<StickerCategory> getCategories() {
        if (categories == null) {
            categories = load();
        }
        return categories;
    }

    /** The category with this name, or null. */
    public StickerCategory getCategory(String name) {
        for (StickerCategory category : getCategories()) {
            // Linear search; a null name never matches, because equals is called on the category's
            // own name.
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }

    /** Where the loaders find a sticker's picture. */
    public String getStickerBitmapUri(String category, String name) {
        // Category "a" and file "b.png" resolve to sticker/a/b.png under the android_asset file
        // prefix.
        return "file:///android_asset/" + ROOT + "/" + category + "/" + name;
    }

    /**
     * How sticker pictures are shown: kept in the memory cache only (they are local files); the
     * cell of {@code size} pixels scales them.
     */
    public ImageOptions getStickerImageOptions(int size) {
        return new ImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
    }

    private static List<StickerCategory> load() {
        List<StickerCategory> result = new ArrayList<>();
        AssetManager assets = NimUIKit.getContext().getAssets();
        try {
            String[] entries = assets.list(ROOT);
            if (entries == null) {
                return result;
            }
            // some asset managers list the files under the folders ("cat/a.png"): keep the folder
            java.util.TreeSet<String> folders = new java.util.TreeSet<>();
            for (String entry : entries) {
                // "a/x.png" and "a/y.png" both reduce to "a"; the TreeSet removes duplicates and
                // sorts the folder names.
                folders.add(entry.contains("/") ? entry.substring(0, entry.indexOf('/')) : entry);
            }
            for (String folder : folders) {
                String[] files = assets.list(ROOT + "/" + folder);
                // A folder entry with nothing listed inside yields no category.
                if (files == null || files.length == 0) {
                    continue;
                }
                List<String> names = new ArrayList<>(Arrays.asList(files));
                Collections.sort(names);
                StickerCategory category = new StickerCategory(folder);
                for (String file : names) {
                    // an animated sticker has a still .png that stands for it in the panel
                    if (file.endsWith(".gif") && names.contains(file.substring(0, file.length() - 4) + ".png")) {
                        continue;
                    }
                    category.getStickers().add(new StickerItem(folder, file));
                }
                result.add(category);
            }
        } catch (IOException e) {
            // no stickers shipped
        }
        return result;
    }
}
