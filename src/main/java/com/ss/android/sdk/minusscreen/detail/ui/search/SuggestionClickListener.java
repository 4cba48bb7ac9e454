/*
 * Handles a tap on a suggestion row: with a listener set, it sends "click_history" for history
 * rows or "clicksug_" plus the position, e.g. "clicksug_2" for the third row, then passes that
 * row's word to onSuggestionSelected.
 */
package com.ss.android.sdk.minusscreen.detail.ui.search;

import android.view.View;

class SuggestionClickListener implements View.OnClickListener {
   final int position;
   final SuggestionAdapter adapter;

   SuggestionClickListener(SuggestionAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View v) {
      // Send the selected suggestion to the listener
      if (adapter.listener != null) {
         if (adapter.showingHistory) {
           adapter.listener.onTrackEvent("click_history");
         } else {
           adapter.listener.onTrackEvent("clicksug_" + String.valueOf(position));
         }
         adapter.listener.onSuggestionSelected(adapter.suggestions.get(position));
      }
   }
}
