/*
 * Wraps the platform PopupMenu, created against an anchor view, and forwards inflating, menu
 * access, show and dismiss to it unchanged. The only added logic adapts the SDK's own click
 * listener type to the platform one.
 */
package com.ss.android.sdk.ui.compat.widget.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/** A popup menu anchored to a view, built on the platform's PopupMenu. */
public class SdkPopupMenu {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final PopupMenu popup;

    private SdkPopupMenu(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
    }

    public static SdkPopupMenu create(Context context, View anchor) {
        return new SdkPopupMenu(context, anchor);
    }

    public void inflate(int menuRes) {
        popup.inflate(menuRes);
    }

    public Menu getMenu() {
        return popup.getMenu();
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        // A null listener clears the platform listener; otherwise the adapter returns the caller's
        // boolean, which tells PopupMenu whether the click was handled.
        popup.setOnMenuItemClickListener(listener == null ? null : new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
