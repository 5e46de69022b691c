package com.netease.nim.demo.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 单条消息撤回过滤接口
 */

public interface MsgRevokeFilter {
    /**
     * 屏蔽某条消息的撤回，true表示屏蔽
     *
     * @return 是否屏蔽
     */
    boolean shouldIgnore(IMMessage message);
}
