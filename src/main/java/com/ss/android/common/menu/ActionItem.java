/*
 * Holds a menu entry's fixed id and icon together with a title that can be changed after
 * construction.
 */
package com.ss.android.common.menu;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction: its id, title and icon.
 */
public class ActionItem {

    private final int actionId;
    private String title;
    private final Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only the title can change; the id and icon are final and set once in the constructor.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
