package com.netease.nim.demo.emoji;

/**
 * Told which emoji or sticker the user picked in the emoticon panel.
 */
public interface IEmoticonSelectedListener {

    /** An emoji, by its text key such as "[微笑]". */
    void onEmojiSelected(String key);

    /** A sticker, by its category and file name. */
    void onStickerSelected(String categoryName, String stickerName);
}
