package com.netease.nim.demo.module.input;

import android.text.Editable;

/**
 * 消息输入监听器
 */
public interface MessageEditWatcher {
    /**
     * Passes the edited Editable together with the start and count values the caller reports.
     */
    public void afterTextChanged(Editable s, int start, int count);
}
