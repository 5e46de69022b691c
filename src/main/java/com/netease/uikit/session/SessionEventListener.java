/*
 * Callback contract for taps and long presses on a message sender's avatar, given the context and
 * message.
 */
package com.netease.uikit.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {


    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);

}
