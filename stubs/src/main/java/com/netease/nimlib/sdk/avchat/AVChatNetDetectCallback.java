package com.netease.nimlib.sdk.avchat;

/**
 * Stand-in for the NetEase NIM AV-chat SDK (not served by any registry): result of a network
 * quality probe. {@code resCode} 200 means the numbers are valid.
 */
public interface AVChatNetDetectCallback {
    void onDetectResult(String ip, int resCode, int loss, int rttMax, int rttMin, int rttAvg,
                        int rttMdev, String desc);
}
