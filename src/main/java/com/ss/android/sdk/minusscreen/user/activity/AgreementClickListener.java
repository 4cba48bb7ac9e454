/*
 * Handles a tap on the user-agreement link in the mobile input screen. It logs a click event, then
 * opens the agreement page in an in-app browser activity with a localized title and a slide-in
 * transition.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.activity.BrowserActivity;

class AgreementClickListener implements View.OnClickListener {
    final AuthInputBinder.MobileInputFragment fragment;

    AgreementClickListener(AuthInputBinder.MobileInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.eventLogger.onEvent(fragment.getActivity(), "click_agreement");
        // The browser activity gets the page address as the intent data, and its title, animation
        // and swipe options as extras.
        Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
        intent.setData(Uri.parse("http://web.newsapp.example/user_agreement/?hideAll=1"));
        intent.putExtra("use_anim", true);
        intent.putExtra("use_swipe", true);
        intent.putExtra("title", fragment.getString(ResourcesId.inst().getId("string", "jrtt_user_agreement_title")));
        fragment.startActivity(intent);
        // This must come right after startActivity so that the right-in, left-out animation
        // applies to this launch rather than the platform default.
        fragment.getActivity().overridePendingTransition(
            ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
            ResourcesId.inst().getId("anim", "jrtt_slide_out_left"));
    }
}
