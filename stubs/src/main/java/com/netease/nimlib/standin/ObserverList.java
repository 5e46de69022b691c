/*
 * Holds observers without duplicates and ignores null; notify copies the list first, so changes
 * made during a delivery don't affect that event.
 */
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): the observers of one
 * kind of event.
 */
final class ObserverList<T> {
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    void register(Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** Delivers the event to the observers registered now, on the main thread. */
    void notify(final T event) {
        if (observers.isEmpty()) {
            return;
        }
        final Object[] snapshot = observers.toArray();
        MainThread.run(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                for (Object o : snapshot) {
                    ((Observer<T>) o).onEvent(event);
                }
            }
        });
    }

    void clear() {
        observers.clear();
    }
}
