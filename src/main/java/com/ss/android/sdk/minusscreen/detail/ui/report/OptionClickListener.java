/*
 * Handles taps on report options so that at most one stays selected. Tapping the selected option
 * clears everything through resetOptions. Tapping another option deselects all options, selects it
 * and reads its Integer tag as the category.
 */
package com.ss.android.sdk.minusscreen.detail.ui.report;

import android.view.View;

import com.ss.android.common.util.StringUtils;

import java.util.Iterator;

class OptionClickListener implements View.OnClickListener {

    final ReportActivity activity;

    OptionClickListener(ReportActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (view != null) {
            if (view.isSelected()) {
                this.activity.resetOptions();
            } else {
                // Deselect every option first so the tapped one ends up as the only selected view.
                Iterator iterator = this.activity.optionViews.iterator();

                while (iterator.hasNext()) {
                    View optionView = (View) iterator.next();
                    optionView.setSelected(false);
                }

                // The view was unselected on this path, so this always selects it.
                view.setSelected(!view.isSelected());
                Object selected = view.getTag();
                int type = -1;
                if (selected instanceof Integer) {
                    type = (Integer) selected;
                }

                // A missing or non-Integer tag leaves type at -1, so the view shows as selected
                // while selectedType and the button keep their previous state.
                if (type >= 0) {
                    this.activity.selectedType = type;  //记录所选选项对应的类别值
                    // Category 0 needs a typed description, so the field is shown and the button
                    // follows its text. The field also takes focus, the keyboard opens and the
                    // view scrolls down to the field.
                    if (this.activity.selectedType == 0) {
                        this.activity.contentEdit.setVisibility(View.VISIBLE);
                        if (StringUtils.isEmpty(this.activity.contentEdit.getText().toString())) {
                            this.activity.mRightBtn.setEnabled(false);
                        } else {
                            this.activity.mRightBtn.setEnabled(true);
                        }

                        this.activity.contentEdit.requestFocus();
                        this.activity.inputManager.showSoftInput(this.activity.contentEdit, 0);
                        this.activity.scrollToBottom();
                    } else {
                        this.activity.contentEdit.setVisibility(View.GONE);
                        this.activity.mRightBtn.setEnabled(true);
                        this.activity.contentEdit.clearFocus();
                        this.activity.inputManager.hideSoftInputFromWindow(this.activity.contentEdit.getWindowToken(), 0);
                    }
                }
            }
        }
    }
}
