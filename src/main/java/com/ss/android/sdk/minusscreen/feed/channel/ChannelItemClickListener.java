/*
 * Handles taps on grid items, with three outcomes. The "__more__" item opens an in-app browser
 * page. A tap on an item in section 1 outside edit mode records it as pendingCategory and closes
 * the dialog. Any other tap toggles the item's selection, except for "__all__". The results are
 * written into the dialog's shared fields, and saveSubscribedChannels and CloseAnimatorListener
 * read them later.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.common.browser.MiscBrowserActivity;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.category.UrlDayModeHelper;
import com.ss.android.sdk.minusscreen.common.model.CategoryItem;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final ChannelManageDialog dialog;

    ChannelItemClickListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int totalCount = this.dialog.adapter.getCount();
        if (this.dialog.adapter != null && position >= 0 && position < totalCount) {
            CategoryItem categoryItem = this.dialog.adapter.getCategoryItem(position);
            if (categoryItem != null) {
                // Syncs the dialog's flag from the adapter first, because each branch below
                // depends on the current edit state.
                this.dialog.isEditing = this.dialog.adapter.isEditMode();
                // Items with an empty category are ignored.
                if (!StringUtils.isEmpty(categoryItem.category)) {
                    if ("__more__".equals(categoryItem.category)) {
                        // exitEditMode toggles, so this call only runs when edit mode is on, and
                        // it turns edit mode off before leaving.
                        if (this.dialog.isEditing) {
                            this.dialog.exitEditMode();
                        }
                        this.dialog.restoreText.setVisibility(View.INVISIBLE);
                        FragmentActivity activity = this.dialog.getActivity();
                        if (activity != null) {
                            Intent intent = new Intent(activity, MiscBrowserActivity.class);
                            // The page URL is ApiConstants.jsFilePath with a day-mode parameter
                            // appended, chosen by showOptimizeSplash.
                            intent.setData(Uri.parse(UrlDayModeHelper.appendDayMode(ApiConstants.jsFilePath, this.dialog.showOptimizeSplash)));
                            intent.putExtra("title", this.dialog.getString(ResourcesId.inst().getId("string", "jrtt_search_category_title")));
                            intent.putExtra("from", 3);
                            intent.putExtra("show_toolbar", true);
                            intent.putExtra("swipe_mode", 2);
                            this.dialog.startActivity(intent);
                            // Marks that the "more" page was opened. onPause resets it to 0.
                            this.dialog.openedMore = 1;
                            this.dialog.trackEvent("more_channel");
                            // Saves now because the dialog stays open behind the browser, so
                            // selections made so far reach CategoryManager before the other page
                            // runs.
                            this.dialog.saveSubscribedChannels(false);
                            return;
                        }
                        return;
                    } else if (!this.dialog.isEditing && position < this.dialog.adapter.getSectionSize(1L)) {
                        this.dialog.pendingCategory = categoryItem;
                        this.dialog.trackChannelEvent("click_mine", this.dialog.pendingCategory.category);
                        this.dialog.animateOut();
                        return;
                    } else {
                        this.dialog.restoreText.setVisibility(View.INVISIBLE);
                        // "__all__" is never toggled, which keeps it in the list that
                        // saveSubscribedChannels builds.
                        if (!"__all__".equals(categoryItem.category)) {
                            this.dialog.adapter.toggleItem(position);
                            // Forces a save when the dialog closes, even if the adapter reports no
                            // order change.
                            this.dialog.channelsChanged = true;
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }
}
