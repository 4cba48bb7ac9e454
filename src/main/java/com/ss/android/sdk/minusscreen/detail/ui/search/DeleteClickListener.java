/*
 * Handles a tap on a suggestion row's delete button. When the button carries a tag, it sends the
 * "delete_history" event to any listener and animates away the tagged row at the position captured
 * at bind time.
 */
package com.ss.android.sdk.minusscreen.detail.ui.search;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
   final int position;
   final SuggestionAdapter adapter;

   DeleteClickListener(SuggestionAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View v) {
      if (v.getTag() != null) {
         // Remove this item
         if (adapter.listener != null) {
            adapter.listener.onTrackEvent("delete_history");
         }
         View listItem = (View)v.getTag();
         adapter.animateRemoveItem(listItem, position);
      }
   }
}
