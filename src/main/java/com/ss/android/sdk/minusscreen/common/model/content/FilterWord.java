package com.ss.android.sdk.minusscreen.common.model.content;

/**
 * A reason the user can pick when disliking a cell.
 */
public class FilterWord {
    public final String id;
    public final String name;
    public boolean selected;

    public FilterWord(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }
}
