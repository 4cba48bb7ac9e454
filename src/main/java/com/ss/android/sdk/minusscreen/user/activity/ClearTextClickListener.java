/*
 * Click handler for a clear button that empties its edit text; text watchers on that field see
 * this change like any other edit.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.view.View;
import android.widget.EditText;

final class ClearTextClickListener implements View.OnClickListener {

    final EditText editText;

    ClearTextClickListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
