/*
 * Identifies one sticker by its folder and its file name, extension included; StickerManager joins
 * the two into an asset URI.
 */
package com.netease.nim.demo.emoji;

/**
 * One sticker: its category and its file name in that category.
 */
public class StickerItem {

    private final String category;
    private final String name;

    public StickerItem(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
}
