/** Stand-in for OkGo (not served by any registry): callback base with empty defaults. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;

/** Callback whose optional events do nothing; subclasses convert the body and handle success. */
public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void downloadProgress(Progress progress) {
    }
}
