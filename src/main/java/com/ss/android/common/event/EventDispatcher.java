package com.ss.android.common.event;

import com.ss.android.common.event.type.EventType;
import com.ss.android.common.util.ListenerList;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an event to the listeners registered for its type (held weakly), on the caller's thread.
 */
public final class EventDispatcher {

    public interface EventListener {
        void onEvent(EventType type, Object data);
    }

    private static final Map<EventType, ListenerList<EventListener>> listeners = new HashMap<>();

    private EventDispatcher() {
    }

    public static synchronized void register(EventType type, EventListener listener) {
        ListenerList<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ListenerList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public static void dispatch(EventType type, Object data) {
        ListenerList<EventListener> list;
        synchronized (EventDispatcher.class) {
            list = listeners.get(type);
        }
        if (list != null) {
            for (EventListener l : list) {
                l.onEvent(type, data);
            }
        }
    }
}
