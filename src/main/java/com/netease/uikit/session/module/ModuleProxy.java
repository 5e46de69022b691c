package com.netease.uikit.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What the parts of a chat screen (message list, input panel, actions) ask of the screen.
 */
public interface ModuleProxy {

    /** Sends a message of this chat; false when it was not sent. */
    boolean sendMessage(IMMessage msg);

    /** The input panel opened (keyboard, emoticons or actions): the list shows its end. */
    void onInputPanelExpand();

    /** The list was touched: the input panel closes. */
    void shouldCollapseInputPanel();

    /** Whether long presses on messages open their menu now (not while recording). */
    boolean isLongClickEnabled();
}
