/*
 * Keeps the commit button in step with the description field: on each text change, while category
 * 0 is selected, the button is enabled only when the field holds text.
 */
package com.ss.android.sdk.minusscreen.detail.ui.report;

import android.text.Editable;
import android.text.TextWatcher;

import com.ss.android.common.util.StringUtils;

class ContentTextWatcher implements TextWatcher {

    final ReportActivity activity;

    ContentTextWatcher(ReportActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Other categories need no description, so their button state, set by OptionClickListener,
        // is left unchanged here.
        if (this.activity.selectedType == 0) {
            if (StringUtils.isEmpty(this.activity.contentEdit.getText().toString())) {
                this.activity.mRightBtn.setEnabled(false);
            } else {
                this.activity.mRightBtn.setEnabled(true);
            }
        }

    }

    public void afterTextChanged(Editable editable) {
    }
}
