package com.ss.android.sdk.minusscreen.common.model.update;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event about an update (such as one shared from a comment); creating it hands it to the
 * registered listeners.
 */
public class UpdateEvent<T> {
    public interface Listener {
        void onUpdateEvent(UpdateEvent<?> event);
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public final T item;
    public final long time;

    public UpdateEvent(T item) {
        this.item = item;
        this.time = System.currentTimeMillis();
        for (Listener listener : listeners) {
            listener.onUpdateEvent(this);
        }
    }

    public static void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
