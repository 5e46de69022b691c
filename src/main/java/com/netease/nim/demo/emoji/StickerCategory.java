/*
 * Names one sticker folder and holds its stickers in a mutable list, which StickerManager fills
 * directly through getStickers while loading.
 */
package com.netease.nim.demo.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of stickers that ship with the app (assets/sticker/&lt;name&gt;/).
 */
public class StickerCategory {

    private final String name;
    private final List<StickerItem> stickers = new ArrayList<>();

    public StickerCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }
}
