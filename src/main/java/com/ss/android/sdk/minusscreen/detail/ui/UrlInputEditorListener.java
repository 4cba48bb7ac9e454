package com.ss.android.sdk.minusscreen.detail.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.util.ImageDownloader;

/**
 * DetailActivity 内部监听器：输入地址监听器
 */
class UrlInputEditorListener implements TextView.OnEditorActionListener{
    final DetailActivity activity;
    final EditText input;
    final Dialog dialog;

    UrlInputEditorListener(DetailActivity detailActivity, EditText editText, Dialog inputDialog){
        activity = detailActivity;
        input = editText;
        dialog = inputDialog;
    }

    /**
     * Always returns true, so the editor action is consumed even when the view is no longer valid.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 1. 处理地址输入框的键盘完成事件
        if(!activity.isViewValid()){
            return true;
        }

        // IME_ACTION_UNSPECIFIED also counts as submit; other actions leave the dialog
        // open. Empty input opens nothing but still closes the dialog.
        if (EditorInfo.IME_ACTION_DONE == actionId ||
                actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            // 2. 打印action信息
            Logger.debug("DetailActivity", "action id is " + actionId);
            // 3. 获取输入文字
            String url = input.getText().toString();
            // 4. 判断是否为空
            if (!TextUtils.isEmpty(url)) {
                // 5. 对输入的内容做格式修正
                // if a http url is inputed, open it as is;
                // if it's not a http url, add "http://" prefix for it, then open it
                if (!ImageDownloader.isHttpUrl(url)){
                    url = "http://" + url;
                }

                // 6. 打开url
                activity.openBrowser(url, true);
            }
            // 7. 關閉输入框
            dialog.dismiss();
        }
        return true;
    }
}
