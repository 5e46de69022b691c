package com.netease.uikit.common.media.audioplayer;

/**
 * Contract for an audio item the player can play, identified by its path and compared through
 * isAudioEqual.
 */
public interface Playable {
    /**
     * 获取音频路径
     *
     * @return 音频路径
     */
    String getPath();

    /**
     * 获取音频时长
     *
     * @return 音频时长
     */
    long getDuration();

    /**
     * 判断是否是相同音频播放项
     *
     * @param item 与之比较的音频播放项
     * @return true表示是相同音频播放项，false表示不同音频播放项
     */
    boolean isAudioEqual(Playable item);
}
