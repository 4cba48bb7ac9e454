/*
 * Runs once after SearchFragment posts it and settles what an idle search screen shows. Only when
 * neither keyword nor query is set does it act: with stored history it re-sets the input to its
 * own text, putting the cursor back where it was; without history it makes the tip layout visible.
 * A null input leaves everything unchanged.
 */
package com.ss.android.sdk.minusscreen.detail.ui.search;

import android.view.View;

import com.ss.android.common.util.StringUtils;

class SearchRestoreRunnable implements Runnable {
   final SearchFragment owner;

   SearchRestoreRunnable(SearchFragment restorefragment) {
      this.owner = restorefragment;
   }

   @Override
   public void run() {
      // With no keyword or query: refresh the input to show history, or show the tip
      if (StringUtils.isEmpty(owner.keyword) && StringUtils.isEmpty(owner.query)) {
         boolean hasSuggestions = !owner.hasNoSuggestions();
         if (owner.searchInput != null && hasSuggestions) {
            String text = owner.searchInput.getText().toString();
            int selectionPos = owner.searchInput.getSelectionStart();
            owner.searchInput.setText(text);
            owner.searchInput.setSelection(selectionPos);
         } else if (owner.searchInput != null && !hasSuggestions) {
            owner.tipLayout.setVisibility(View.VISIBLE);
         }
      }
   }
}
