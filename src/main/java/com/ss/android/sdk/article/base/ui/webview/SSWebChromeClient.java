package com.ss.android.sdk.article.base.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The SDK's chrome client: a page's file input opens the system's file picker from the hosting
 * fragment or activity, and the pick comes back through onActivityResult.
 */
public class SSWebChromeClient extends WebChromeClient {

    public static final int REQUEST_FILE_CHOOSER = 1011;

    private final Fragment fragment;
    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public SSWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    public SSWebChromeClient(Activity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) filePathCallback.onReceiveValue(null);
        filePathCallback = callback;
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        try {
            if (fragment != null) fragment.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            else if (activity != null) activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            else throw new ActivityNotFoundException();
            return true;
        } catch (ActivityNotFoundException e) {
            filePathCallback = null;
            return false;
        }
    }

    /** Hands the picked files to the page; true when the result was the file picker's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) return false;
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
        return true;
    }
}
