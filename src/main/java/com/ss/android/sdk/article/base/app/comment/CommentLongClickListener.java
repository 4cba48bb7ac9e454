/*
 * On a long press, shows a cancelable dialog with one copy option. CommentPlatformItem handles
 * that option's click, using this listener and the pressed view.
 */
package com.ss.android.sdk.article.base.app.comment;

import android.app.AlertDialog;
import android.view.View;

import com.ss.android.common.util.ResourcesId;

class CommentLongClickListener implements View.OnLongClickListener {
    final CommentAdapter adapter;

    CommentLongClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        AlertDialog.Builder builder = adapter.appSettings.createDialogBuilder(adapter.context);
        builder.setTitle(ResourcesId.inst().getId("string", "jrtt_comment_dlg_op_title"));
        String[] items = new String[1];
        items[0] = adapter.context.getString(
                ResourcesId.inst().getId("string", "jrtt_comment_dlg_op_cppy"));
        builder.setItems(items, new CommentPlatformItem(this, v));
        builder.setCancelable(true);
        builder.show();

        // Returning false leaves the long press unconsumed.
        return false;
    }
}
