package com.netease.nimlib.sdk.avchat;

/**
 * Stand-in for the NetEase NIM AV-chat SDK (served on Maven Central as com.netease.nimlib:basesdk,
 * but an IM SDK needs its vendor's IM servers, a cloud this host can't reach): result of a network
 * quality probe. {@code resCode} 200 means the numbers are valid.
 */
public interface AVChatNetDetectCallback {
    void onDetectResult(String ip, int resCode, int loss, int rttMax, int rttMin, int rttAvg,
                        int rttMdev, String desc);
}
