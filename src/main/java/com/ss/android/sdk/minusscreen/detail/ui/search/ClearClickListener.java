package com.ss.android.sdk.minusscreen.detail.ui.search;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
   final SuggestionAdapter adapter;

   ClearClickListener(SuggestionAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onClick(View v) {
      // Send an event to the listener, which handles clearing the history
      if (adapter.listener != null) {
         // Clearing is left to the listener; without one the click does nothing.
         adapter.listener.onTrackEvent("clear_history");
         adapter.listener.onClearHistory();
      }
   }
}
