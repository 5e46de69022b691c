/*
 * Single-method callback that decides, per message, whether forwarding should ignore it.
 */
package com.netease.nim.demo.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {
    boolean shouldIgnore(IMMessage message);
}
