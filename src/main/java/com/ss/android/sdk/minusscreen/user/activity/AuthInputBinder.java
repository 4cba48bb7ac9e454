/*
 * Drives the phone-number account screens: login with number and password, registration, binding a
 * number, finding or resetting a password, and changing a password, plus a captcha dialog. Every
 * screen is a nested fragment built on BaseAuthFragment. AuthApi replies reach each fragment's
 * handleMsg through a MessageHandler: the subclass logs its events first, then passes the message
 * up the chain, and the base class shows the captcha dialog and handles errors. The number-entry
 * fragments (MobileInputFragment subclasses) request a code and save its resend timing in a
 * FlowState held by MobileActivity. They then forward to a CodePasswordFragment subclass, which
 * reads that same FlowState to start its countdown and submit code and password. Every
 * onActivityCreated override calls super first, because the base class is what assigns state,
 * authApi and handler.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ss.android.common.util.InputValidator;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.SpanBuilder;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.app.fragment.AbsFragment;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.user.mobile.AuthApi;
import com.ss.android.sdk.minusscreen.user.mobile.EventLogger;
import com.ss.android.sdk.minusscreen.user.mobile.ResendTimer;

/**
 * Holds only static nested fragment types and static view helpers. Nothing is created from this
 * class itself.
 */
public final class AuthInputBinder {

    /**
     * Second step of the find-password flow, reached from FindPasswordFragment.createNextFragment.
     * It keeps the inherited getFlowState, so it reads the same reset FlowState in which the first
     * step stored the mobile number and resend timing.
     */
    public static class ResetPasswordFragment extends CodePasswordFragment {

        @Override
        protected void sendCode(String captcha) {
            // state is null when the host activity is not a MobileActivity. In that case there is
            // no number to send to, so the request is skipped.
            if (state == null) {
                return;
            }
            eventLogger.onEvent(getActivity(), "reset_password_retry");
            // Asks for a fresh code for state.mobile with scenario 5. The reply arrives on
            // handler, and CodePasswordFragment.handleMsg uses it to restart the resend countdown.
            authApi.sendCode(handler, state.mobile, captcha, 5);
        }

        @Override
        protected void submitCodeAndPassword(String code, String password, String ticket) {
            if (state == null) {
                return;
            }
            // The ticket argument is the captcha string that
            // CodePasswordFragment.submitWithScenario passes on. It is null or empty until a
            // captcha has been asked for.
            authApi.resetPassword(handler, state.mobile, code, password, ticket);
        }

        @Override
        protected void handleResponse(AuthApi.AuthResponse response) {
            // Reached from CodePasswordFragment.handleMsg for a reply with code 10 that is not a
            // NextStepResponse or MessageResponse. Any other response type falls through with no
            // action.
            if (response instanceof AuthApi.ResetPasswordResponse && state != null) {
                ViewUtils.showToast(getActivity(), ResourcesId.inst().getId("string", "jrtt_change_password_success"));
                AppData.getInstance().saveLastMobile(state.mobile);
                // SpipeData.handleLoginResult takes a Message, so the user info is wrapped with
                // what = 1001 on this fragment's handler. The same wrapping is used by the
                // register and login paths.
                Message m = Message.obtain(handler, 1001,
                        ((AuthApi.ResetPasswordResponse) response).userInfo);
                SpipeData.getInstance().handleLoginResult(m);

                // The cast assumes the host is a MobileActivity. Finishing with RESULT_OK ends the
                // whole flow, not just this step.
                MobileActivity activity = (MobileActivity) getActivity();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }

        /**
         * This flow records no events for empty fields.
         */
        @Override
        protected void logInputErrors() {

        }

        /**
         * Logs the outcome of the reset call, then defers to CodePasswordFragment.handleMsg. That
         * call does the actual work: it restarts the countdown or calls handleResponse. Messages
         * that fail isValidMessage are dropped before anything is logged.
         */
        @Override
        public void handleMsg(Message msg) {
            if (!isValidMessage(msg)) {
                return;
            }
            if (msg.obj instanceof AuthApi.ResetPasswordResponse) {
                if (msg.what == 10) {
                    eventLogger.onEvent(getActivity(), "reset_password_next");
                } else {
                    eventLogger.onEvent(getActivity(), "reset_password_next_error");
                }
            }
            super.handleMsg(msg);
        }

    }

    /**
     * Second step of registration: code and password for the number entered in
     * RegisterMobileFragment. Both steps read the register FlowState, so the number and resend
     * timing carry over.
     */
    public static class RegisterPasswordFragment extends CodePasswordFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // super must run first. It assigns state and sets the generic find-password title and
            // reset prompt, which the lines below overwrite with registration wording.
            super.onActivityCreated(savedInstanceState);
            if (state == null) {
                return;
            }
            final int highLightColor = getResources().getColor(NightModeManager.resolveColor(
                    ResourcesId.inst().getId("color", "jrtt_mobile_highlight_text"),
                    nightMode));
            titleView.setText(ResourcesId.inst().getId("string", "jrtt_register_by_mobile_title"));
            passwordInput
                    .setHint(ResourcesId.inst().getId("string", "jrtt_password_register_hint"));
            // The prompt is built in three pieces: leading text, the mobile number in the
            // highlight color, and trailing text. SpanBuilder applies the color only between
            // startSpan and endSpan.
            promptView.setText(new SpanBuilder().append(getString(ResourcesId.inst().getId("string", "jrtt_register_prompt1")))
                    .startSpan(new ForegroundColorSpan(highLightColor)).append(state.mobile)
                    .endSpan().append(getString(ResourcesId.inst().getId("string", "jrtt_register_prompt2"))).build());
        }

        @Override
        protected void applyTheme() {
            // The base applyTheme rewrites promptView with the reset-password wording. The
            // registration prompt therefore has to be set again after super, or a night-mode
            // switch would show the wrong text.
            super.applyTheme();
            if (state == null) {
                return;
            }
            // The highlight color is looked up again because nightMode may have changed since
            // onActivityCreated. resolveColor picks the resource variant for the current mode.
            final int highLightColor = getResources().getColor(NightModeManager.resolveColor(
                    ResourcesId.inst().getId("color", "jrtt_mobile_highlight_text"),
                    nightMode));
            promptView.setText(new SpanBuilder().append(getString(ResourcesId.inst().getId("string", "jrtt_register_prompt1")))
                    .startSpan(new ForegroundColorSpan(highLightColor)).append(state.mobile)
                    .endSpan().append(getString(ResourcesId.inst().getId("string", "jrtt_register_prompt2"))).build());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 12 ends registration. This fragment's own handleResponse calls the
            // method directly with that code, so the save-and-finish path below is shared by both
            // callers.
            if (requestCode == 12) {
                if (state == null) {
                    return;
                }
                AppData.getInstance().saveLastMobile(state.mobile);
                MobileActivity activity = (MobileActivity) getActivity();
                Intent i = new Intent();
                // flow_type 1 in the result intent tells the caller which flow completed. The
                // login and reset paths finish with RESULT_OK and no intent.
                i.putExtra("flow_type", 1);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }

        @Override
        protected MobileActivity.FlowState getFlowState() {
            return getRegisterState();
        }

        @Override
        protected void sendCode(String captcha) {
            if (state == null) {
                return;
            }
            // Scenario 2 is the code request used when the user resends during registration.
            authApi.sendCode(handler, state.mobile, captcha, 2);
        }

        @Override
        protected void submitCodeAndPassword(String code, String password, String ticket) {
            if (state == null) {
                return;
            }
            // A single call both registers and logs in. On success, handleResponse receives a
            // RegisterLoginResponse carrying the user info.
            authApi.registerLogin(handler, state.mobile, code, password, ticket);
        }

        /**
         * Hands the login to SpipeData, then closes the flow as request 12's result does.
         */
        @Override
        protected void handleResponse(AuthApi.AuthResponse response) {
            if (response instanceof AuthApi.RegisterLoginResponse) {
                SpipeData.getInstance().handleLoginResult(Message.obtain(handler, 1001,
                        ((AuthApi.RegisterLoginResponse) response).userInfo));
                // Because onActivityResult is invoked directly, super.onActivityResult also runs,
                // with request code 12 and null data.
                onActivityResult(12, Activity.RESULT_OK, null);
            }
        }

        @Override
        protected void logInputErrors() {
            // validate runs the code-required and password-required rules built in
            // CodePasswordFragment.onActivityCreated. When it fails, each empty field logs its own
            // event, so both events fire if both fields are empty.
            if (!inputValidator.validate()) {
                if (StringUtils.isEmpty(codeInput.getText().toString())) {
                    eventLogger.onEvent(getActivity(), "register_login_noauth");
                }
                if (StringUtils.isEmpty(passwordInput.getText().toString())) {
                    eventLogger.onEvent(getActivity(), "register_login_nopsw");
                }
            }
        }

        @Override
        public void handleMsg(Message msg) {
            if (!isValidMessage(msg)) {
                return;
            }
            // Only RegisterLoginResponse replies are logged here. Code-resend replies
            // (NextStepResponse) pass straight through to the base handling.
            if (msg.obj instanceof AuthApi.RegisterLoginResponse) {
                if (msg.what == 10) {
                    eventLogger.onEvent(getActivity(), "register_login_success");
                } else {
                    eventLogger.onEvent(getActivity(), "register_login_fail");
                }
            }
            super.handleMsg(msg);
        }
    }

    /**
     * First step of registration: it collects the number, then forwards to
     * RegisterPasswordFragment. Compared with the other number-entry screens, it also shows the
     * agreement row and a right-hand text button labeled for login.
     */
    public static class RegisterMobileFragment extends MobileInputFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            titleView.setText(ResourcesId.inst().getId("string", "jrtt_register_by_mobile_title"));
            agreementLayout.setVisibility(View.VISIBLE);
            rightText.setText(ResourcesId.inst().getId("string", "jrtt_btn_login"));
            rightText.setVisibility(View.VISIBLE);
            // The listener is given this fragment. Its effect is defined in LoginClickListener.
            rightText.setOnClickListener(new LoginClickListener(this));
        }

        @Override
        protected MobileActivity.FlowState getFlowState() {
            return getRegisterState();
        }

        @Override
        protected Fragment createNextFragment() {
            return new RegisterPasswordFragment();
        }

        @Override
        protected void onNextError() {
            eventLogger.onEvent(getActivity(), "register_next_error");
        }

        @Override
        public void handleMsg(Message msg) {
            // This guard adds the state null check to isValidMessage. Without a flow state the
            // message is dropped, and the progress dialog is not dismissed.
            if (!isViewValid() || !isValidMessage(msg) || state == null) {
                return;
            }
            // The progress dialog is dismissed before any branch, so both the existing-number
            // dialog and the normal path start with it closed.
            dismissProgress();
            if (msg.obj instanceof AuthApi.NextStepResponse) {
                if (msg.what == 10) {
                    eventLogger.onEvent(getActivity(), "register_next");
                } else {
                    eventLogger.onEvent(getActivity(), "register_next_error");
                }
            }
            AuthApi.AuthResponse res = (AuthApi.AuthResponse) msg.obj;
            // An error (code 11) with errorCode 1001 opens a dialog offering to go to login
            // instead. super.handleMsg is skipped on this branch, so neither MobileInputFragment
            // nor BaseAuthFragment sees this message.
            if (msg.what == 11 && res.errorCode == 1001) {
                eventLogger.onEvent(getActivity(), "register_next_exist");
                AlertDialog.Builder builder = AppData.getInstance().createDialogBuilder(getActivity());

                // The response is read as a NextStepResponse to get the number that goes into the
                // message text.
                AuthApi.NextStepResponse r = (AuthApi.NextStepResponse) res;
                builder.setMessage(getString(ResourcesId.inst().getId("string", "jrtt_mobile_registered"), r.mobile));
                builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_goto_login"), new RegisterExistLoginListener(this));
                builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_cancel"),
                        new RegisterExistCancelListener(this));
                builder.show();
            } else {
                super.handleMsg(msg);
            }
        }

        @Override
        protected int getScenario() {
            return 1;
        }

    }

    /**
     * Login with mobile number and password. It uses the login FlowState, which is separate from
     * the register and reset states, so a number typed here does not leak into those flows through
     * state.
     */
    public static class MobileLoginFragment extends BaseAuthFragment {

        private TextView loginButton;
        private TextView forgetButton;
        private TextView registerButton;
        EditText mobileInput;
        EditText passwordInput;
        private ImageView clearMobileButton;
        private ImageView clearPasswordButton;
        private View passwordFrame;
        private View mobileFrame;
        InputValidator inputValidator;
        /**
         * The number to prefill: the "mobile" argument when arguments exist, otherwise the last
         * number saved through AppData. onActivityCreated copies it into state.mobile only when it
         * is non-empty.
         */
        private String presetMobile;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = this.getArguments();
            if (args != null) {
                // When arguments exist but have no "mobile" entry, presetMobile is null. The saved
                // last number is then not consulted.
                presetMobile = args.getString("mobile");
            } else {
                presetMobile = AppData.getInstance().getLastMobile();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_mobile_login_fragment"), container, false);
            loginButton = (TextView) v.findViewById(ResourcesId.inst().getId("id", "jrtt_login_btn"));
            forgetButton = (TextView) v.findViewById(ResourcesId.inst().getId("id", "jrtt_forget"));
            registerButton = (TextView) v.findViewById(ResourcesId.inst().getId("id", "jrtt_register"));
            passwordInput = (EditText) v.findViewById(ResourcesId.inst().getId("id", "jrtt_password_input"));
            clearPasswordButton = (ImageView) v.findViewById(ResourcesId.inst().getId("id", "jrtt_clear_password"));
            mobileInput = (EditText) v.findViewById(ResourcesId.inst().getId("id", "jrtt_mobile_input"));
            clearMobileButton = (ImageView) v.findViewById(ResourcesId.inst().getId("id", "jrtt_clear_mobile"));
            mobileFrame = v.findViewById(ResourcesId.inst().getId("id", "jrtt_mobile_frame"));
            passwordFrame = v.findViewById(ResourcesId.inst().getId("id", "jrtt_password_frame"));
            return v;
        }

        @Override
        public void onViewStateRestored(Bundle savedInstanceState) {
            // Runs after onActivityCreated and after the view hierarchy's saved state is restored,
            // so the setText here has the last word on the field. A pending loginMobile takes
            // priority, and it is cleared so it is applied only once.
            super.onViewStateRestored(savedInstanceState);
            if (state == null) {
                return;
            }
            if (!TextUtils.isEmpty(state.loginMobile)) {
                state.mobile = state.loginMobile;
                state.loginMobile = null;
            }
            mobileInput.setText(state.mobile);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (getActivity() == null || state == null) {
                return;
            }

            // A non-empty preset replaces whatever the login state already held.
            if (!StringUtils.isEmpty(presetMobile)) {
                state.mobile = presetMobile;
            }

            // The maximum mobile length comes from an integer resource. It is used both for the
            // validator rule and for choosing which field gets focus.
            int mobileLength = getActivity().getResources().getInteger(
                    ResourcesId.inst().getId("integer", "jrtt_mobile_max_length"));
            inputValidator = InputValidator.with(getActivity())
                    .requireText(mobileInput, ResourcesId.inst().getId("string", "jrtt_error_mobile_empty"))
                    .requireLength(mobileInput, mobileLength, ResourcesId.inst().getId("string", "jrtt_error_mobile_length"))
                    .requireText(passwordInput, ResourcesId.inst().getId("string", "jrtt_error_password_empty"));

            titleView.setText(ResourcesId.inst().getId("string", "jrtt_login_toutiao"));
            mobileInput.setText(state.mobile);
            // Example: if the resource is 11 and state.mobile holds 11 digits, the number looks
            // complete, so focus goes to the password field. A shorter or empty number keeps focus
            // on the mobile field, with the cursor placed after the existing digits, or at 0 when
            // empty.
            if (!TextUtils.isEmpty(state.mobile) && state.mobile.length() == mobileLength) {
                setupFocusHandling(passwordInput);
            } else {
                mobileInput.setSelection(TextUtils.isEmpty(state.mobile) ? 0 : state.mobile.length());
                setupFocusHandling(mobileInput);
            }

            // Hint-color watchers and clear buttons are attached to both fields. Each
            // bindClearButton call wraps the focus listener already present, including the one set
            // by setupFocusHandling.
            setupTextWatcher(mobileInput, getResources());
            bindClearButton(mobileInput, clearMobileButton);

            setupTextWatcher(passwordInput, getResources());
            bindClearButton(passwordInput, clearPasswordButton);

            // Click behavior for the three buttons lives in the listener classes, each of which is
            // given this fragment.
            loginButton.setOnClickListener(new ResetPasswordClickListener(this));
            forgetButton.setOnClickListener(new ForgetPasswordClickListener(this));
            registerButton.setOnClickListener(new RegisterClickListener(this));
        }

        @Override
        protected void applyTheme() {
            // Restyles only this screen's own inputs and buttons. The title bar and root
            // background are handled by BaseAuthFragment.refreshStyles, which calls this method
            // last.
            Resources res = getResources();
            ViewUtils.setViewBackground(mobileFrame, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_mobile_edit"), nightMode));
            ViewUtils.setViewBackground(passwordFrame, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_mobile_edit"), nightMode));
            mobileInput.setTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_text_color"), nightMode)));
            mobileInput.setHintTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_hint_color"), nightMode)));
            clearMobileButton
                    .setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_close"), nightMode));
            passwordInput.setTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_text_color"), nightMode)));
            passwordInput.setHintTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_hint_color"), nightMode)));
            clearPasswordButton.setImageResource(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_close"), nightMode));
            loginButton.setTextColor(res.getColorStateList(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_action_light_text"), nightMode)));
            ViewUtils.setViewBackground((View) loginButton,
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_btn_action_light"), nightMode));
            registerButton
                    .setTextColor(res.getColorStateList(
                            NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_btn_mobile_text"), nightMode)));
            forgetButton
                    .setTextColor(res.getColorStateList(
                            NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_btn_mobile_text"), nightMode)));
        }

        @Override
        protected void submitWithScenario(String captcha, int scenario) {
            if (state == null) {
                return;
            }
            authApi.login(handler, state.mobile, passwordInput.getText()
                    .toString(), captcha);
        }

        @Override
        protected MobileActivity.FlowState getFlowState() {
            return getLoginState();
        }

        /**
         * Handles login replies itself and passes everything else to BaseAuthFragment.handleMsg
         * for captcha and error handling. The progress dialog is dismissed first, whatever the
         * outcome.
         */
        @Override
        public void handleMsg(Message msg) {
            if (!isValidMessage(msg)) {
                return;
            }
            dismissProgress();
            if (msg.obj instanceof AuthApi.LoginResponse) {
                if (msg.what == 10) {
                    eventLogger.onEvent(getActivity(), "login_success");
                    // On success the number is saved for prefill next time, and the user info goes
                    // to SpipeData before the activity finishes with RESULT_OK. The return skips
                    // the base handler.
                    AppData.getInstance().saveLastMobile(((AuthApi.LoginResponse) msg.obj).mobile);

                    Message m = Message.obtain(handler, 1001, ((AuthApi.LoginResponse) msg.obj).userInfo);
                    SpipeData.getInstance().handleLoginResult(m);

                    MobileActivity activity = (MobileActivity) getActivity();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    return;
                } else {
                    eventLogger.onEvent(getActivity(), "login_error");
                    // A failed login that carries a non-empty errorDialogMessage shows that
                    // message in a confirm/cancel dialog and returns early. The base captcha and
                    // error handling is not run for it. Without such a message, the failure falls
                    // through to super.
                    if (!StringUtils.isEmpty(((AuthApi.LoginResponse) msg.obj).errorDialogMessage)) {
                        AlertDialog.Builder builder = AppData.getInstance().createDialogBuilder(getActivity());
                        builder.setMessage(((AuthApi.LoginResponse) msg.obj).errorDialogMessage);
                        builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_ok"), new LoginPopConfirmListener(this));
                        builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_cancel"), new LoginPopCancelListener(this));
                        builder.show();
                        return;
                    }
                }
            }
            super.handleMsg(msg);
        }
    }

    /**
     * Second step of binding a number to an account. It sets its own title, hint and button text,
     * and reuses the registration prompt pieces around the highlighted number.
     */
    public static class BindMobilePasswordFragment extends CodePasswordFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (state == null) {
                return;
            }
            final int highLightColor = getResources().getColor(NightModeManager.resolveColor(
                    ResourcesId.inst().getId("color", "jrtt_mobile_highlight_text"),
                    nightMode));
            titleView.setText(ResourcesId.inst().getId("string", "jrtt_bind_mobile"));
            passwordInput
                    .setHint(ResourcesId.inst().getId("string", "jrtt_password_register_hint"));
            // The submit button gets the confirm label instead of the base login label set in
            // CodePasswordFragment.
            submitButton.setText(ResourcesId.inst().getId("string", "jrtt_confirm"));
            promptView.setText(new SpanBuilder().append(getString(ResourcesId.inst().getId("string", "jrtt_register_prompt1")))
                    .startSpan(new ForegroundColorSpan(highLightColor)).append(state.mobile).endSpan()
                    .append(getString(ResourcesId.inst().getId("string", "jrtt_register_prompt2"))).build());
        }

        @Override
        protected void applyTheme() {
            // Without a flow state this returns before any theming, including the base styling.
            if (state == null) {
                return;
            }
            super.applyTheme();
            final int highLightColor = getResources().getColor(NightModeManager.resolveColor(
                    ResourcesId.inst().getId("color", "jrtt_mobile_highlight_text"),
                    nightMode));
            promptView.setText(new SpanBuilder().append(getString(ResourcesId.inst().getId("string", "jrtt_register_prompt1")))
                    .startSpan(new ForegroundColorSpan(highLightColor)).append(state.mobile)
                    .endSpan().append(getString(ResourcesId.inst().getId("string", "jrtt_register_prompt2"))).build());
        }

        @Override
        protected MobileActivity.FlowState getFlowState() {
            // Returns the reset state, the same one BindMobileFragment uses, so the number and
            // resend timing entered in the first step are visible here.
            return getResetState();
        }

        @Override
        protected void sendCode(String captcha) {
            if (state == null) {
                return;
            }
            // Scenario 9 is the resend scenario for binding. The first bind code is requested by
            // BindMobileFragment with scenario 8.
            authApi.sendCode(handler, state.mobile, captcha, 9);
        }

        @Override
        protected void submitCodeAndPassword(String code, String password, String ticket) {
            if (state == null) {
                return;
            }
            authApi.bindMobile(handler, state.mobile, code, password, ticket);
        }

        @Override
        protected void handleResponse(AuthApi.AuthResponse response) {
            // A successful bind shows a toast, saves the number and finishes with RESULT_OK.
            // Unlike reset and register, no login result is passed to SpipeData.
            if (response instanceof AuthApi.BindSuccessResponse && state != null) {
                ViewUtils.showToast(getActivity(),
                        ResourcesId.inst().getId("string", "jrtt_bind_mobile_success"));
                AppData.getInstance().saveLastMobile(state.mobile);
                MobileActivity activity = (MobileActivity) getActivity();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }

        @Override
        protected void logInputErrors() {
            // Mirrors RegisterPasswordFragment.logInputErrors with binding event names. validate
            // is run again here, and one event is logged per empty field.
            if (!inputValidator.validate()) {
                if (StringUtils.isEmpty(codeInput.getText().toString())) {
                    eventLogger.onEvent(getActivity(), "binding_login_noauth");
                }
                if (StringUtils.isEmpty(passwordInput.getText().toString())) {
                    eventLogger.onEvent(getActivity(), "binding_login_nopsw");
                }
            }
        }

        @Override
        public void handleMsg(Message msg) {
            if (!isValidMessage(msg)) {
                return;
            }
            // Logs only BindSuccessResponse replies. Code-resend and error responses of other
            // types reach the base handlers without a binding event.
            if (msg.obj instanceof AuthApi.BindSuccessResponse) {
                if (msg.what == 10) {
                    eventLogger.onEvent(getActivity(), "binding_success");
                } else {
                    eventLogger.onEvent(getActivity(), "binding_login_error");
                }
            }
            super.handleMsg(msg);
        }

    }

    /**
     * First step of binding: it collects the number, requests a code with scenario 8 and forwards
     * to BindMobilePasswordFragment. The screen reuses the register event names.
     */
    public static class BindMobileFragment extends MobileInputFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            titleView.setText(ResourcesId.inst().getId("string", "jrtt_bind_mobile"));
            // Only the title and agreement visibility differ from the shared number-entry layout.
            // The right-hand text button keeps whatever visibility the layout gives it.
            agreementLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected MobileActivity.FlowState getFlowState() {
            return getResetState();
        }

        @Override
        protected Fragment createNextFragment() {
            return new BindMobilePasswordFragment();
        }

        @Override
        protected void onNextError() {
            eventLogger.onEvent(getActivity(), "register_next_error");
        }

        @Override
        public void handleMsg(Message msg) {
            if (!isValidMessage(msg)) {
                return;
            }
            // Dismisses progress before MobileInputFragment.handleMsg runs, which dismisses it
            // again. Calling dismissProgress twice is harmless because it checks isShowing.
            dismissProgress();
            if (msg.obj instanceof AuthApi.NextStepResponse) {
                if (msg.what == 10) {
                    eventLogger.onEvent(getActivity(), "register_next");
                } else {
                    eventLogger.onEvent(getActivity(), "register_next_error");
                }
            }
            super.handleMsg(msg);
        }

        @Override
        protected int getScenario() {
            return 8;
        }

    }

    /**
     * First step of the find-password flow. It reads the reset FlowState and forwards to
     * ResetPasswordFragment once a code has been sent with scenario 4.
     */
    public static class FindPasswordFragment extends MobileInputFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            titleView.setText(ResourcesId.inst().getId("string", "jrtt_find_password"));
            // The agreement row is hidden on this screen. Note that MobileInputFragment's
            // validator includes requireChecked on the agreement checkbox, so how that rule treats
            // a hidden unchecked box depends on InputValidator.
            agreementLayout.setVisibility(View.GONE);
        }

        @Override
        protected MobileActivity.FlowState getFlowState() {
            return getResetState();
        }

        @Override
        protected Fragment createNextFragment() {
            return new ResetPasswordFragment();
        }

        @Override
        protected void onNextError() {
            eventLogger.onEvent(getActivity(), "find_password_next_error");
        }

        @Override
        public void handleMsg(Message msg) {
            if (!isValidMessage(msg)) {
                return;
            }
            dismissProgress();
            if (msg.obj instanceof AuthApi.NextStepResponse) {
                if (msg.what == 10) {
                    eventLogger.onEvent(getActivity(), "find_password_next");
                } else {
                    eventLogger.onEvent(getActivity(), "find_password_next_error");
                }
            }
            super.handleMsg(msg);
        }

        @Override
        protected int getScenario() {
            return 4;
        }

    }

    /**
     * Changes the password of the current account using a code sent to state.mobile. It keeps the
     * inherited reset FlowState and title logic, except for the text set in onActivityCreated.
     */
    public static class ChangePasswordFragment extends CodePasswordFragment {

        @Override
        protected void sendCode(String captcha) {
            if (state == null) {
                return;
            }
            authApi.sendCode(handler, state.mobile, captcha, 14);
        }

        @Override
        protected void submitCodeAndPassword(String code, String password, String ticket) {
            // Only code, password and ticket are sent. The mobile number is not part of this
            // request.
            authApi.changePassword(handler, code, password, ticket);
        }

        @Override
        protected void handleResponse(AuthApi.AuthResponse response) {
            // Success shows a toast and finishes. No number is saved, and nothing is passed to
            // SpipeData.
            if (response instanceof AuthApi.ChangePasswordResponse) {
                ViewUtils.showToast(getActivity(),
                        ResourcesId.inst().getId("string", "jrtt_change_password_success"));
                MobileActivity activity = (MobileActivity) getActivity();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            titleView.setText(ResourcesId.inst().getId("string", "jrtt_change_password"));
            // Overrides the base title and the submit button text. The prompt keeps the reset
            // wording from CodePasswordFragment.
            submitButton.setText(ResourcesId.inst().getId("string", "jrtt_confirm_change"));
        }

        @Override
        protected void logInputErrors() {

        }

    }

    /**
     * Dialog that shows a captcha image decoded from Base64 text and collects the typed answer.
     * The scenario it was created with is handed back through CaptchaCallback.onCaptchaSubmit.
     */
    public static class CaptchaDialogFragment extends DialogFragment {

        /**
         * The scenario of the request that triggered the captcha. setCaptcha replaces it each time
         * the image is refreshed.
         */
        int scenario;

        private String captchaData;
        CaptchaCallback listener;
        EditText captchaInput;
        TextView errorText;
        View promptView;
        private ImageView captchaImage;
        private View changeButton;

        public interface CaptchaCallback {

            void onCaptchaSubmit(String captcha, int scenario);

            void onCaptchaChanged();
        }

        /**
         * captcha_data and captcha_scenario go into the arguments Bundle so onCreate can read them
         * back. The listener is set directly on the instance.
         */
        public static CaptchaDialogFragment newInstance(String captchaData,
                int scenario, CaptchaCallback listener) {
            CaptchaDialogFragment f = new CaptchaDialogFragment();
            Bundle args = new Bundle();
            args.putString("captcha_data", captchaData);
            args.putInt("captcha_scenario", scenario);
            f.setArguments(args);
            f.setListener(listener);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = this.getArguments();
            // getArguments is dereferenced without a check, so instances are expected to come from
            // newInstance.
            this.captchaData = args.getString("captcha_data");
            this.scenario = args.getInt("captcha_scenario");
        }

        public void setListener(CaptchaCallback listener) {
            this.listener = listener;
        }

        /**
         * Refreshes the image and error text but keeps the current scenario.
         */
        public void setCaptchaMessage(String data, String error) {
            setCaptcha(data, error, scenario);
        }

        /**
         * Stores the new data, resizes the image view to keep the bitmap's aspect ratio at a fixed
         * width, and switches between prompt and error text. promptView and errorText are used
         * without null checks, so this expects onCreateDialog to have run.
         */
        public void setCaptcha(String data, String error, int scenario) {
            this.scenario = scenario;
            this.captchaData = data;
            if (captchaImage != null) {
                ViewGroup.LayoutParams params = captchaImage.getLayoutParams();
                try {
                    // NO_PADDING only affects encoding. When decoding, trailing '=' padding is
                    // accepted or may be left off. Malformed input throws
                    // IllegalArgumentException, which the catch below handles.
                    byte[] bytes = Base64.decode(captchaData, Base64.NO_PADDING);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    captchaImage.setImageBitmap(bitmap);
                    // decodeByteArray returns null for bytes that are not an image. The null
                    // dereference here then lands in the catch, which collapses the view height to
                    // 0.
                    if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        params.width = getResources().getDimensionPixelSize(
                                ResourcesId.inst().getId("dimen", "jrtt_capture_image_width"));
                        // Example: if the width dimension resolves to 300 px and the bitmap is 120
                        // by 40, the height becomes 300 * 40 / 120 = 100. The multiply happens
                        // before the divide, so integer division does not lose precision first.
                        params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
                    } else {
                        params.height = 0;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    params.height = 0;
                }
            }
            // An empty error shows the normal prompt. A non-empty one replaces the prompt with the
            // error message.
            if (TextUtils.isEmpty(error)) {
                promptView.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(error);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = AppData.getInstance().createDialogBuilder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_input_captcha_dialog"), null);
            captchaImage = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_captcha"));
            changeButton = view.findViewById(ResourcesId.inst().getId("id", "jrtt_change_btn"));
            captchaInput = (EditText) view.findViewById(ResourcesId.inst().getId("id", "jrtt_captcha_edit"));
            errorText = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_error"));
            promptView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_prompt"));
            // The first render passes an empty error, so the prompt is visible and the error text
            // is hidden.
            setCaptcha(captchaData, "", scenario);
            changeButton.setOnClickListener(new CancelClickListener(this));
            builder.setView(view);
            // Both buttons start with null listeners. onStart replaces the positive button's click
            // handling once the button exists.
            builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_label_ok"), null);
            builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_cancel"), null);
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            // The AlertDialog's buttons only exist after the dialog is shown, which is why this is
            // done in onStart. Setting the button's own OnClickListener means a tap no longer
            // dismisses the dialog automatically, so it can stay open for a wrong answer.
            AlertDialog d = (AlertDialog) getDialog();
            if (d != null) {
                d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new CaptchaConfirmListener(this));
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The error text is hidden on dismissal, so a later show does not start with a stale
            // message. It is still re-evaluated by setCaptcha.
            if (errorText != null) {
                errorText.setVisibility(View.INVISIBLE);
            }
            super.onDismiss(dialog);
        }

    }

    /**
     * Shared second step: code field, password field, resend button with a countdown, and a submit
     * button. Subclasses supply the code request, the submit call, success handling and
     * input-error logging. The default title, button label and prompt are for password reset.
     */
    abstract static class CodePasswordFragment extends BaseAuthFragment {

        TextView resendButton;
        ScrollView scrollContainer;
        protected EditText codeInput;
        protected EditText passwordInput;
        private ImageView clearCodeButton;
        private ImageView clearPasswordButton;
        protected TextView promptView;
        protected TextView submitButton;
        protected InputValidator inputValidator;
        private View codeFrame;
        private View passwordFrame;
        /**
         * Created in onActivityCreated from the flow state's start and resend times. It is paused
         * and resumed with the fragment and restarted on each successful code request.
         */
        private ResendTimer resendCountdown;

        /**
         * The private constructor limits subclassing to types nested inside AuthInputBinder.
         */
        private CodePasswordFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_mobile_code_password_fragment"), container, false);
            submitButton = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_next_btn"));
            codeInput = (EditText) view.findViewById(ResourcesId.inst().getId("id", "jrtt_code_input"));
            clearCodeButton = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_clear_code"));
            codeFrame = view.findViewById(ResourcesId.inst().getId("id", "jrtt_code_frame"));
            passwordInput = (EditText) view.findViewById(ResourcesId.inst().getId("id", "jrtt_password_input"));
            clearPasswordButton = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_clear_password"));
            passwordFrame = view.findViewById(ResourcesId.inst().getId("id", "jrtt_password_frame"));
            resendButton = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_resend_btn"));
            promptView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_prompt"));
            scrollContainer = (ScrollView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_scroll_view"));
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (state == null) {
                return;
            }
            // The order of wrapping matters: setupFocusHandling, bindClearButton and
            // chainFocusListener each capture the focus listener already on the field and install
            // a wrapper. A later direct setOnFocusChangeListener would drop every earlier wrapper.
            setupFocusHandling(codeInput);
            bindClearButton(codeInput, clearCodeButton);
            bindClearButton(passwordInput, clearPasswordButton);
            // The password field gets an extra focus listener built with this fragment, chained in
            // front of the clear-button listener.
            chainFocusListener(passwordInput, new ScrollOnFocusListener(this));

            final int highLightColor = getResources().getColor(NightModeManager.resolveColor(
                    ResourcesId.inst().getId("color", "jrtt_mobile_highlight_text"),
                    nightMode));

            // The validator requires text in both the code and the password fields. Subclasses
            // call validate from logInputErrors.
            inputValidator = InputValidator
                    .with(getActivity())
                    .requireText(codeInput,
                            ResourcesId.inst().getId("string", "jrtt_error_code_empty"))
                    .requireText(passwordInput,
                            ResourcesId.inst().getId("string", "jrtt_error_password_empty"));

            // Defaults for the reset flow. Subclasses that need other text overwrite these after
            // calling super.
            titleView.setText(ResourcesId.inst().getId("string", "jrtt_find_password"));
            submitButton.setText(ResourcesId.inst().getId("string", "jrtt_btn_login"));
            promptView.setText(new SpanBuilder()
                    .append(getString(ResourcesId.inst().getId("string", "jrtt_reset_password_prompt1")))
                    .startSpan(new ForegroundColorSpan(highLightColor)).append(state.mobile)
                    .endSpan()
                    .append(getString(ResourcesId.inst().getId("string", "jrtt_reset_password_prompt2"))).build());
            // The timer starts from the startTime and resendTime that
            // MobileInputFragment.handleMsg stored in the shared state just before forwarding
            // here.
            resendCountdown = new ResendTimer(state.startTime, state.resendTime,
                    new CountdownListener(this));
            resendButton.setOnClickListener(new ResendClickListener(this));
            submitButton.setOnClickListener(new SubmitClickListener(this));
        }

        @Override
        protected void applyTheme() {
            Resources res = getResources();
            final int highLightColor = getResources().getColor(NightModeManager.resolveColor(
                    ResourcesId.inst().getId("color", "jrtt_mobile_highlight_text"),
                    nightMode));
            ViewUtils.setViewBackground(passwordFrame, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_mobile_edit"), nightMode));
            ViewUtils.setViewBackground(codeFrame, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_mobile_edit"), nightMode));
            promptView.setTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_mobile_text"), nightMode)));
            codeInput.setTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_text_color"), nightMode)));
            codeInput.setHintTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_hint_color"), nightMode)));
            clearCodeButton
                    .setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_close"), nightMode));
            passwordInput.setTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_text_color"), nightMode)));
            passwordInput.setHintTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_hint_color"), nightMode)));
            clearPasswordButton.setImageResource(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_close"), nightMode));
            resendButton.setTextColor(res.getColorStateList(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_action_resend_text"), nightMode)));
            ViewUtils.setViewBackground((View) resendButton, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_btn_action_resend"),
                    nightMode));
            submitButton
                    .setTextColor(res.getColorStateList(
                            NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_action_light_text"), nightMode)));
            ViewUtils.setViewBackground((View) submitButton, NightModeManager.resolveColor(
                    ResourcesId.inst().getId("drawable", "jrtt_btn_action_light"), nightMode));
            promptView.setText(new SpanBuilder()
                    .append(getString(ResourcesId.inst().getId("string", "jrtt_reset_password_prompt1")))
                    .startSpan(new ForegroundColorSpan(highLightColor))
                    .append(state == null ? "" : state.mobile).endSpan()
                    .append(getString(ResourcesId.inst().getId("string", "jrtt_reset_password_prompt2"))).build());
        }

        @Override
        protected void submitWithScenario(String captcha, int scenario) {
            // Scenarios 6 and 15 resubmit code and password with the captcha as the ticket, behind
            // a progress dialog. Any other scenario is treated as a code request and goes to
            // sendCode, with no progress dialog shown here.
            if (scenario == 6
                    || scenario == 15) {
                showProgress();
                submitCodeAndPassword(codeInput.getText().toString(), passwordInput
                        .getText().toString(), captcha);
            } else {
                sendCode(captcha);
            }
        }

        @Override
        protected MobileActivity.FlowState getFlowState() {
            return getResetState();
        }

        /**
         * The countdown is resumed and paused with the fragment, so it does not tick while the
         * screen is hidden.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (resendCountdown != null) {
                resendCountdown.resume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (resendCountdown != null) {
                resendCountdown.pause();
            }
        }

        protected abstract void sendCode(String captcha);

        protected abstract void submitCodeAndPassword(String code, String password, String ticket);

        protected abstract void handleResponse(AuthApi.AuthResponse response);

        protected abstract void logInputErrors();

        @Override
        public void handleMsg(Message msg) {
            // The guard checks the view, the activity and the flow state, but not the message
            // type. Subclasses run isValidMessage before calling into here.
            if (!isViewValid() || getActivity() == null || state == null) {
                return;
            }
            dismissProgress();
            boolean handled = false;
            // Only replies with code 10 are handled at this level. Everything else, including
            // errors and captcha requests, falls through to BaseAuthFragment.handleMsg.
            if (msg.what == 10) {
                if (msg.obj instanceof AuthApi.NextStepResponse) {
                    dismissCaptchaDialog();
                    // A fresh code was sent, so the captcha dialog closes and the shared state
                    // gets the new resend interval and the current time. The countdown restarts
                    // from them, so it survives a later re-creation of this fragment.
                    state.resendTime = ((AuthApi.NextStepResponse) msg.obj).resendTime;
                    state.startTime = System.currentTimeMillis();
                    resendCountdown.restart(state.startTime, state.resendTime);
                    handled = true;
                } else if (msg.obj instanceof AuthApi.AuthResponse && !(msg.obj instanceof AuthApi.MessageResponse)) {
                    handleResponse((AuthApi.AuthResponse) msg.obj);
                    handled = true;
                }
            }
            if (!handled) {
                super.handleMsg(msg);
            }
        }

    }

    /**
     * Shared first step: mobile field, agreement row, and next button. On a successful code
     * request it records the resend timing in the flow state and forwards to the fragment from
     * createNextFragment.
     */
    abstract static class MobileInputFragment extends BaseAuthFragment {

        protected EditText mobileInput;
        CheckBox agreementCheckBox;
        private ImageView clearMobileButton;
        private TextView agreementLink;
        private TextView leftAgreementText;
        private TextView rightAgreementText;
        private TextView nextButton;
        protected TextView rightText;
        InputValidator inputValidator;
        private View mobileFrame;
        protected View agreementLayout;
        /**
         * Set only from the "mobile" argument. There is no fallback to the saved last number,
         * unlike MobileLoginFragment.
         */
        private String presetMobile;

        private MobileInputFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = this.getArguments();
            if (args != null) {
                presetMobile = args.getString("mobile");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(
                    ResourcesId.inst().getId("layout", "jrtt_mobile_input_fragment"), container, false);
            rightText = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_right_text"));
            mobileInput = (EditText) view.findViewById(ResourcesId.inst().getId("id", "jrtt_mobile_input"));
            clearMobileButton = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_clear_mobile"));
            mobileFrame = view.findViewById(ResourcesId.inst().getId("id", "jrtt_mobile_frame"));
            nextButton = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_next_btn"));
            agreementCheckBox = (CheckBox) view.findViewById(ResourcesId.inst().getId("id", "jrtt_user_agreement_cb"));
            agreementLink = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_user_agreement_link"));
            leftAgreementText = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_left_of_agreement"));
            rightAgreementText = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_right_of_agreement"));
            agreementLayout = view.findViewById(ResourcesId.inst().getId("id", "jrtt_user_agreement_layout"));
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (state == null) {
                return;
            }
            // Any non-null preset replaces the number kept in the flow state.
            if (presetMobile != null) {
                state.mobile = presetMobile;
            }
            // setupFocusHandling runs once per fragment instance unless BaseAuthFragment resets
            // focusHandled.
            setupFocusHandling(mobileInput);
            int mobileLength = getActivity().getResources().getInteger(
                    ResourcesId.inst().getId("integer", "jrtt_mobile_max_length"));
            // Validation needs a non-empty number, the length rule from the same integer resource
            // as the login screen, and a checked agreement box.
            inputValidator = InputValidator.with(getActivity())
                    .requireText(mobileInput, ResourcesId.inst().getId("string", "jrtt_error_mobile_empty"))
                    .requireLength(mobileInput, mobileLength, ResourcesId.inst().getId("string", "jrtt_error_mobile_length"))
                    .requireChecked(agreementCheckBox, ResourcesId.inst().getId("string", "jrtt_error_user_agreement_disagree"));
            // Prefills from the flow state, so going back from the second step shows the number
            // already entered. The cursor is moved to the end.
            mobileInput.setText(state.mobile);
            if (!TextUtils.isEmpty(state.mobile)) {
                mobileInput.setSelection(state.mobile.length());
            }
            leftAgreementText.setOnClickListener(new AgreementClickListener(this));
            setupTextWatcher(mobileInput, getResources());
            bindClearButton(mobileInput, clearMobileButton);
            nextButton.setOnClickListener(new NextClickListener(this));
            agreementLink.setOnClickListener(new AgreementClickListener(this));
        }

        @Override
        protected void applyTheme() {
            Resources res = getResources();
            ViewUtils.setViewBackground(mobileFrame, NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_mobile_edit"), nightMode));
            mobileInput.setTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_text_color"), nightMode)));
            mobileInput.setHintTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_edit_hint_color"), nightMode)));
            clearMobileButton
                    .setImageResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_close"), nightMode));
            nextButton
                    .setTextColor(res.getColorStateList(
                            NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_action_light_text"), nightMode)));
            agreementCheckBox.setTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_check_text"), nightMode)));
            leftAgreementText.setTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_check_text"), nightMode)));
            rightAgreementText.setTextColor(res.getColor(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_check_text"), nightMode)));
            agreementLink.setTextColor(res.getColorStateList(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_check_link_text"), nightMode)));
            ViewUtils.setViewBackground((View) nextButton,
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_btn_action_light"), nightMode));
            agreementCheckBox.setButtonDrawable(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_checkbox"), nightMode));
        }

        /**
         * mobile must be non-null, since equals is called on it. The same number with a resendTime
         * of 0 or more forwards without a new request; a different number is stored and triggers a
         * fresh code request.
         */
        protected void submitMobile(String mobile) {
            if (state == null) {
                return;
            }
            // A code for this number was already sent: go straight to the next step
            if (state.resendTime >= 0 && mobile.equals(state.mobile)) {
                navigateTo(createNextFragment());
            } else {
                // state.mobile is updated before any request or dialog, so a later captcha retry
                // through submitWithScenario uses this number.
                state.mobile = mobile;
                // When AppData asks for confirmation, a non-cancelable dialog defers sending to
                // ConfirmDialogListener, which is given the number. Otherwise the code is
                // requested right away.
                if (AppData.getInstance().confirmSendMessage) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(ResourcesId.inst().getId("string", "jrtt_send_text_message_confirm"));
                    builder.setCancelable(false);
                    builder.setNegativeButton(ResourcesId.inst().getId("string", "jrtt_ssl_cancel"), null);
                    builder.setPositiveButton(ResourcesId.inst().getId("string", "jrtt_ss_label_continue"),
                            new ConfirmDialogListener(this, mobile));
                    builder.show();
                } else {
                    showProgress();
                    // The first attempt carries no captcha. If the server asks for one, the code
                    // 11 path in BaseAuthFragment shows the dialog.
                    authApi.sendCode(handler, mobile, null, getScenario());
                }
            }
        }

        @Override
        protected void submitWithScenario(String captcha, int scenario) {
            if (state == null) {
                return;
            }
            showProgress();
            authApi.sendCode(handler, state.mobile, captcha, getScenario());
        }

        @Override
        public void handleMsg(Message msg) {
            // The guard checks view, activity, flow state and that msg.obj is an AuthResponse.
            // Anything else is dropped without dismissing progress.
            if (!isViewValid() || msg.obj == null || getActivity() == null
                    || !(msg.obj instanceof AuthApi.AuthResponse) || state == null) {
                return;
            }
            dismissProgress();
            if (msg.what == 10 && msg.obj instanceof AuthApi.NextStepResponse) {
                dismissCaptchaDialog();
                // The resend interval and the current time are written to the shared state. They
                // are what CodePasswordFragment.onActivityCreated reads to build its countdown,
                // and what lets submitMobile later skip a second request for the same number.
                state.resendTime = ((AuthApi.NextStepResponse) msg.obj).resendTime;
                state.startTime = System.currentTimeMillis();
                navigateTo(createNextFragment());
            } else {
                super.handleMsg(msg);
            }
        }

        /**
         * The scenario number passed with each code request from this screen: 1 for register, 8
         * for bind, 4 for find-password.
         */
        protected abstract int getScenario();

        protected abstract Fragment createNextFragment();

        /**
         * Hook for logging a failed next step. Nothing in this class calls it.
         */
        protected abstract void onNextError();

    }

    /**
     * Common base for every screen here. It resolves the shared FlowState, owns the AuthApi,
     * MessageHandler, progress dialog and captcha dialog, restyles for night mode on resume, and
     * does the captcha and error handling at the end of each handleMsg chain.
     */
    public abstract static class BaseAuthFragment extends AbsFragment implements MessageHandler.MessageCallback {

        private View rootView;
        protected View titleBar;
        protected TextView titleView;
        TextView backButton;
        protected AuthApi authApi;
        protected MessageHandler handler;
        /**
         * Shared with the other steps of the same flow through MobileActivity. It is null until
         * onActivityCreated, and stays null when the host is not a MobileActivity.
         */
        protected MobileActivity.FlowState state;
        /**
         * Starts false and is reset to false in onDestroyView. onResume compares it with AppData's
         * current mode to decide whether to restyle.
         */
        protected boolean nightMode;
        protected EventLogger eventLogger = new EventLogger("login_register");
        private ProgressDialog progressDialog;
        /**
         * Set by setupFocusHandling so initial focus is requested only once. It is cleared again
         * only in onActivityCreated when the flow state is marked verified.
         */
        private boolean focusHandled = false;
        /**
         * The captcha dialog currently owned by this fragment. It is created on the first captcha
         * request and reused afterwards, and is set back to null by dismissCaptchaDialog.
         */
        private CaptchaDialogFragment captchaDialog;

        /**
         * Each of the three getters reads one FlowState field from the host MobileActivity and
         * returns null for any other host.
         */
        protected MobileActivity.FlowState getLoginState() {
            if (getActivity() != null && getActivity() instanceof MobileActivity) {
                return ((MobileActivity) getActivity()).mLoginState;
            }
            return null;
        }

        protected MobileActivity.FlowState getRegisterState() {
            if (getActivity() != null && getActivity() instanceof MobileActivity) {
                return ((MobileActivity) getActivity()).mRegisterState;
            }
            return null;
        }

        protected MobileActivity.FlowState getResetState() {
            if (getActivity() != null && getActivity() instanceof MobileActivity) {
                return ((MobileActivity) getActivity()).mResetState;
            }
            return null;
        }

        protected abstract MobileActivity.FlowState getFlowState();

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (view != null) {
                rootView = view.findViewById(ResourcesId.inst().getId("id", "jrtt_root_view"));
                titleBar = view.findViewById(ResourcesId.inst().getId("id", "jrtt_title_bar"));
                titleView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_title"));
                backButton = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_back"));

                // Clears any compound drawables on the title text.
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Must run before subclasses touch state, authApi or handler, which is why every
            // override calls super first.
            state = getFlowState();
            // verified is set by navigateWithState and cleared in every onResume. A view created
            // in between gets its initial focus requested again.
            if (state != null && state.verified) {
                focusHandled = false;
            }
            authApi = new AuthApi(getActivity());
            handler = new MessageHandler(this);
            if (backButton != null) {
                backButton.setOnClickListener(new BackClickListener(this));
            }
        }

        protected void navigateTo(Fragment f) {
            if (getActivity() != null && getActivity() instanceof MobileActivity) {
                ((MobileActivity) getActivity()).forward(f);
            }
        }

        /**
         * Marks the given state as verified, then forwards with the extra true flag. The progress
         * dialog is closed first so it does not outlive the transition.
         */
        protected void navigateWithState(Fragment f, MobileActivity.FlowState s) {
            if (getActivity() != null && getActivity() instanceof MobileActivity) {
                dismissProgress();
                if (s != null) {
                    s.verified = true;
                }
                ((MobileActivity) getActivity()).forward(f, true);
            }
        }

        protected void dismissCaptchaDialog() {
            if (captchaDialog != null) {
                // The field is cleared after dismissal, so the next captcha request builds a new
                // dialog instead of updating a dismissed one.
                captchaDialog.dismiss();
                captchaDialog = null;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            boolean isNight = AppData.getInstance().isNightMode();
            // Restyling happens only when the mode differs from the last one applied. Day mode on
            // a fresh view makes no call, so the layout's own day styling is kept.
            if (nightMode != isNight) {
                nightMode = isNight;
                refreshStyles();
            }
            if (state != null) {
                // Clears the verified flag that navigateWithState set, so it only affects the
                // activity-created callback that runs before this resume.
                state.verified = false;
            }
        }

        /**
         * Styles the shared root, title bar, title and back button when each exists, then lets the
         * subclass restyle its own views through applyTheme.
         */
        private void refreshStyles() {
            Resources res = getResources();
            if (rootView != null) {
                rootView.setBackgroundResource(NightModeManager.resolveColor(
                        ResourcesId.inst().getId("color", "jrtt_update_activity_bg"), nightMode));
            }
            if (titleBar != null) {
                titleBar.setBackgroundResource(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_titlebar"),
                        nightMode));
            }
            if (titleView != null) {
                titleView.setTextColor(res.getColor(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_title_text_color"), nightMode)));
            }
            if (backButton != null) {
                backButton.setCompoundDrawablesWithIntrinsicBounds(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_btn_back"), nightMode),
                        0, 0, 0);
            }
            applyTheme();
        }

        protected abstract void applyTheme();

        protected abstract void submitWithScenario(String captcha, int scenario);

        @Override
        public void onDestroyView() {
            // Resetting nightMode makes a recreated view in night mode restyle on the next
            // onResume. Dropping the dialog reference makes showProgress build a new one.
            nightMode = false;
            progressDialog = null;
            super.onDestroyView();
        }

        /**
         * Lazily creates one progress dialog, styled for the night mode at creation time, and
         * reuses it. Touching outside does not cancel it, and show is skipped if it is already
         * visible.
         */
        protected ProgressDialog showProgress() {
            if (progressDialog == null) {
                progressDialog = ImageDownloader.createProgressDialog(getActivity(), AppData.getInstance().isNightMode());
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return progressDialog;
        }

        protected void dismissProgress() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        protected void hideKeyboard(View v) {
            if (getActivity() == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        /**
         * True only when the view is valid, the activity exists, and the message carries an
         * AuthResponse. Subclass handlers call it before logging.
         */
        final boolean isValidMessage(Message msg) {
            return isViewValid()
                    && getActivity() != null
                    && msg != null
                    && msg.obj != null
                    && msg.obj instanceof AuthApi.AuthResponse;
        }

        /**
         * Wraps the field's existing focus listener with SoftInputFocusListener and posts
         * RequestFocusRunnable, so the runnable runs later on the UI thread rather than during
         * this lifecycle call.
         */
        protected void setupFocusHandling(View target) {
            if (focusHandled) {
                return;
            }
            View.OnFocusChangeListener original = target.getOnFocusChangeListener();
            target.setOnFocusChangeListener(new SoftInputFocusListener(this, target,
                    original));
            target.post(new RequestFocusRunnable(this, target));
            focusHandled = true;
        }

        /**
         * End of every handleMsg chain. Code 10 with a MessageResponse refreshes the captcha
         * image. Code 11 either shows or updates the captcha dialog, or reports the error and
         * closes the dialog.
         */
        @Override
        public void handleMsg(Message msg) {
            if (!isViewValid() || msg.obj == null || getActivity() == null) {
                return;
            }
            if (msg.what == 10) {
                // This MessageResponse path only updates an existing dialog. Without one, the
                // reply has no effect here.
                if (msg.obj instanceof AuthApi.MessageResponse) {
                    if (captchaDialog != null) {
                        AuthApi.MessageResponse response = (AuthApi.MessageResponse) msg.obj;
                        captchaDialog.setCaptchaMessage(response.captchaData, "");
                    }
                }
            } else if (msg.what == 11) {
                if (msg.obj instanceof AuthApi.AuthResponse) {
                    AuthApi.AuthResponse response = (AuthApi.AuthResponse) msg.obj;
                    // When a captcha is needed, the first time creates the dialog with the
                    // response's captcha and scenario. Later times reuse it and show the server's
                    // error message under the new image.
                    if (response.needCaptcha()) {
                        if (this.captchaDialog == null) {
                            this.captchaDialog = CaptchaDialogFragment.newInstance(response.captcha,
                                    response.scenario, new SubmitCallback(this, response));
                        } else {
                            this.captchaDialog.setCaptchaMessage(response.captcha, response.errorMessage);
                        }
                        // Checking the fragment manager for the "captcha" tag avoids showing the
                        // same dialog twice while it is already attached.
                        if (getActivity().getSupportFragmentManager().findFragmentByTag("captcha") == null) {
                            this.captchaDialog.show(getActivity().getSupportFragmentManager(),
                                    "captcha");
                        }
                        // The error is passed to AuthApi.handleErrorResponse whether or not a
                        // captcha is needed.
                        authApi.handleErrorResponse(response);
                    } else {
                        authApi.handleErrorResponse(response);
                        // Errors that are not MessageResponse close the captcha dialog, so a
                        // failed request that no longer needs a captcha does not leave a stale one
                        // open.
                        if (!(response instanceof AuthApi.MessageResponse)) {
                            dismissCaptchaDialog();
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds a HintColorWatcher to the field. A null field is skipped.
     */
    private static void setupTextWatcher(EditText editText, Resources res) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new HintColorWatcher(editText, res));
    }

    /**
     * Sets the clear button's visibility now, then keeps it in step through a wrapping focus
     * listener and a text watcher. A click is handled by ClearTextClickListener on the field. A
     * null field or button makes this a no-op.
     */
    public static void bindClearButton(EditText editText, View clearButton) {
        if (editText == null || clearButton == null) {
            return;
        }

        updateClearButtonVisibility(clearButton, editText.getText(), editText.hasFocus());
        // The existing focus listener is captured and handed to the wrapper, so earlier focus
        // handling on the field keeps running.
        View.OnFocusChangeListener original = editText.getOnFocusChangeListener();
        editText.setOnFocusChangeListener(new ClearButtonFocusListener(editText, clearButton, original));

        clearButton.setOnClickListener(new ClearTextClickListener(editText));

        editText.addTextChangedListener(new ClearVisibilityWatcher(clearButton, editText));
    }

    /**
     * Installs a ChainedFocusListener built from the new listener and the one already set, so
     * neither replaces the other.
     */
    private static void chainFocusListener(View target, View.OnFocusChangeListener listener) {
        View.OnFocusChangeListener original = target.getOnFocusChangeListener();
        target.setOnFocusChangeListener(new ChainedFocusListener(listener, original));
    }

    /**
     * The button is visible only while the field has focus and holds text. Example: focused with
     * "138" gives VISIBLE; focused and empty gives GONE; unfocused with any text gives GONE.
     */
    static void updateClearButtonVisibility(View clearButton, Editable editable, boolean hasFocus) {
        if (hasFocus) {
            if (editable.toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

}
