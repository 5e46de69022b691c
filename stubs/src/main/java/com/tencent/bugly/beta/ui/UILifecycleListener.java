/** Stand-in for the Tencent Bugly upgrade module (not served by any registry): upgrade dialog lifecycle. */
package com.tencent.bugly.beta.ui;

import android.content.Context;
import android.view.View;

/** Called along the lifecycle of a custom upgrade dialog; the last argument is the upgrade info. */
public interface UILifecycleListener<T> {
    void onCreate(Context context, View view, T info);

    void onStart(Context context, View view, T info);

    void onResume(Context context, View view, T info);

    void onPause(Context context, View view, T info);

    void onStop(Context context, View view, T info);

    void onDestroy(Context context, View view, T info);
}
