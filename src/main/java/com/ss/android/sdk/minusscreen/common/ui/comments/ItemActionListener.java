/*
 * Callbacks that a list host implements for item, child and positioned clicks, card updates,
 * refresh requests and an availability check.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.view.View;

import com.ss.android.sdk.minusscreen.common.model.CellRef;

public interface ItemActionListener {
     void onItemClick(int position, View view);

     void onCardUpdated(CellRef cellRef);

     boolean isAvailable();

     void refresh();

     void onItemChildClick(int dataType, View view);

     void onItemPositionClick(int positionType, View view, int position);
}
