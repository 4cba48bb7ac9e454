/*
 * Connects the captcha dialog to an auth fragment. A submitted captcha re-runs the fragment's
 * submission with its scenario. A change request calls verifyCaptcha with the captcha held by the
 * stored response, with the reply going to the fragment's handler.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import com.ss.android.sdk.minusscreen.user.mobile.AuthApi;

class SubmitCallback implements AuthInputBinder.CaptchaDialogFragment.CaptchaCallback {
    final AuthInputBinder.BaseAuthFragment fragment;
    final AuthApi.AuthResponse response;

    SubmitCallback(AuthInputBinder.BaseAuthFragment fragment, AuthApi.AuthResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void onCaptchaSubmit(String captcha, int scenario) {
        fragment.submitWithScenario(captcha, scenario);
    }

    @Override
    public void onCaptchaChanged() {
        fragment.authApi.verifyCaptcha(fragment.handler, response.captcha);
    }
}
