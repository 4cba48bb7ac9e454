/*
 * Handles the section-1 header's edit button: logs finish or edit for the current mode, then flips
 * the adapter's editMode and redraws through setEditMode.
 */
package com.ss.android.sdk.minusscreen.feed.category;

import android.view.View;

class EditClickListener implements View.OnClickListener {
        final CategoryAdapter adapter;

        EditClickListener(CategoryAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            if (adapter.editMode) {
                adapter.logEvent("finish");
            } else {
                adapter.logEvent("edit");
            }

            adapter.editMode = !adapter.editMode;
            adapter.setEditMode(adapter.editMode);
        }
    }
