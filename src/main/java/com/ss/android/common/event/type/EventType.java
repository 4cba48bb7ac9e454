package com.ss.android.common.event.type;

/**
 * The key of one kind of event, told apart by its id.
 */
public class EventType {

    private final int id;

    public EventType(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EventType && ((EventType) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
