/*
 * A link span that, when clicked, opens its URL in BrowserActivity through ActivityLauncher. It
 * does this only for non-empty URLs that ImageDownloader accepts as HTTP. Any other URL does
 * nothing on click, because the URLSpan click handling is never called.
 */
package com.ss.android.sdk.article.base.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.article.base.util.ImageDownloader;

public class HttpURLSpan extends URLSpan {

	public HttpURLSpan(String url) {
		super(url);
	}

	/**
	 * Lets the span be rebuilt from a Parcel.
	 */
	public HttpURLSpan(Parcel src) {
		super(src);
	}

	@Override
    public void onClick(View widget) {
        String url = getURL();
        if (StringUtils.isEmpty(url)) {
            return;
        }
        
        if(ImageDownloader.isHttpUrl(url)){
            Context context = widget.getContext();
            Intent intent = new Intent(context, BrowserActivity.class);
            intent.setData(Uri.parse(url));
            
            ActivityLauncher.startActivity(context, intent);
        }
    }
}
