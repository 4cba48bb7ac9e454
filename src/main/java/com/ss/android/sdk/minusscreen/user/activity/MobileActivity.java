/*
 * Hosts the phone-number account flows (register, login, change password and bind) in one
 * activity, whose fragment container shows one step at a time. Static start methods launch it with
 * a flow type extra; init reads that extra, seeds the matching FlowState and shows the flow's
 * first fragment. Later steps arrive through forward, which replaces the container content with
 * slide animations and pushes a back stack entry. The back key pops those entries until none are
 * left, then ends the flow. The three FlowState objects are kept per flow for the life of the
 * activity.
 */
package com.ss.android.sdk.minusscreen.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.ss.android.common.util.PhoneUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.activity.BaseActivity2;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.user.helper.ActivityLauncher;

public class MobileActivity extends BaseActivity2 {

    /**
     * Intent and bundle keys; BUNDLE_MOBILE carries a prefilled phone number from one fragment
     * step to the next.
     */
    public static final String BUNDLE_MOBILE = "mobile";
    public static final String BUNDLE_RESEND_TIME = "resend_time";
    public static final String BUNDLE_CAPTCHA_DATA = "captcha_data";
    public static final String BUNDLE_CAPTCHA_SCENARIO = "captcha_scenario";
    /**
     * Flow type codes stored under BUNDLE_FLOW_TYPE; 0 is not a flow code and is the value
     * isRegisterSuccess reads when the extra is absent.
     */
    public static final int FLOW_REGISTER = 1;
    private static final int FLOW_LOGIN = 2;
    private static final int FLOW_CHANGE_PASSWORD = 3;
    private static final int FLOW_BIND = 4;
    public static final String BUNDLE_FLOW_TYPE = "flow_type";

    /**
     * True only for a non-null intent whose flow type extra equals FLOW_REGISTER; a missing extra
     * reads as 0 and gives false.
     */
    public static boolean isRegisterSuccess(Intent intent) {
        return intent != null && intent.getIntExtra(BUNDLE_FLOW_TYPE, 0) == FLOW_REGISTER;
    }

    public static void startRegister(Fragment from, int requestCode) {
        start(from, requestCode, FLOW_REGISTER);
    }

    public static void startRegister(Activity from, int requestCode) {
        start(from, requestCode, FLOW_REGISTER);
    }

    public static void startLogin(Fragment from, int requestCode) {
        start(from, requestCode, FLOW_LOGIN);
    }

    /**
     * Change password is the only launch that also passes a resend time, which init stores in the
     * reset state.
     */
    public static void startChangePassword(Fragment from, int resendTime, int requestCode) {
        ActivityLauncher.launcher.from(from).target(MobileActivity.class)
            .extra(BUNDLE_FLOW_TYPE, FLOW_CHANGE_PASSWORD)
            .extra(BUNDLE_RESEND_TIME, resendTime)
            .requestCode(requestCode).start();
    }

    public static void startBind(Fragment from, int requestCode) {
        start(from, requestCode, FLOW_BIND);
    }

    /**
     * The Fragment and Activity overloads build the same launch and differ only in the object that
     * starts the activity with requestCode.
     */
    private static void start(Fragment from, int requestCode, int flowType) {
        ActivityLauncher.launcher.from(from).target(MobileActivity.class)
            .extra(BUNDLE_FLOW_TYPE, flowType)
            .requestCode(requestCode).start();
    }

    public static void startLogin(Activity from, int requestCode) {
        start(from, requestCode, FLOW_LOGIN);
    }

    private static void start(Activity from, int requestCode, int flowType) {
        ActivityLauncher.launcher.from(from).target(MobileActivity.class)
            .extra(BUNDLE_FLOW_TYPE, flowType)
            .requestCode(requestCode).start();
    }

    /**
     * Per-flow state owned by the activity. init fills the login state for the login flow and the
     * reset state for change password; the register state keeps its defaults.
     */
    FlowState mRegisterState = new FlowState();
    FlowState mLoginState = new FlowState();
    FlowState mResetState = new FlowState();

    /**
     * Starts with empty numbers, resendTime -1, startTime 0 and verified false until some flow
     * step writes to it.
     */
    public static class FlowState {
        public String mobile = "";
        public int resendTime = -1;
        public long startTime = 0;
        public boolean verified = false;
        public String loginMobile = "";
    }

    @Override
    public void init() {
        super.init();

        // The window background color resource is chosen by night mode, before any fragment is
        // added.
        getWindow().setBackgroundDrawableResource(
            NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_update_activity_bg"),
                AppData.getInstance().isNightMode()));
        // Adjust-resize lets the window shrink when the soft keyboard opens, so input fields and
        // buttons stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // An intent without the extra falls back to the login flow.
        int flowType = getIntent().getIntExtra(BUNDLE_FLOW_TYPE, FLOW_LOGIN);
        TelephonyManager tm;
        // A failing getSystemService call is absorbed; with no TelephonyManager, the prefilled
        // number is the empty string.
        try {
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            tm = null;
        }
        // The device number is looked up for every flow but stored only for the login flow.
        String mobile = tm == null ? "" : PhoneUtils.getPhoneNumber(tm);
        if (flowType == FLOW_REGISTER) {
            UmengTracker.onLabelEvent(this, "login_register", "mobile_register_enter");
            forward(new AuthInputBinder.RegisterMobileFragment());
        } else if (flowType == FLOW_LOGIN) {
            mLoginState.mobile = mobile;
            forward(new AuthInputBinder.MobileLoginFragment());
        } else if (flowType == FLOW_CHANGE_PASSWORD) {
            // startTime is the current clock in milliseconds; resendTime comes from the launch
            // extra, or is 60 when the extra is absent.
            mResetState.startTime = System.currentTimeMillis();
            mResetState.resendTime = getIntent().getIntExtra(BUNDLE_RESEND_TIME, 60);
            mResetState.mobile = ActionUser.currentUser.mobile;
            forward(new AuthInputBinder.ChangePasswordFragment());
        } else if (flowType == FLOW_BIND) {
            forward(new AuthInputBinder.BindMobileFragment());
        } else {
            // Any other flow type code, for example 0 or 5, closes the activity without showing a
            // fragment.
            finish();
        }
    }

    @Override
    public int getLayout() {
        return ResourcesId.inst().getId("layout", "jrtt_mobile_activity");
    }

    /**
     * With no back stack entries, the first fragment is showing, so the flow ends through
     * ActivityLauncher.finishFlow; otherwise one step is popped.
     */
    @Override
    public void onBackPressed() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            ActivityLauncher.finishFlow(this, true, true);
        } else {
            back();
        }
    }

    /**
     * Pushes a new step on top of the current one, keeping the current one on the back stack.
     */
    public void forward(Fragment fragment) {
        forward(fragment, false);
    }

    /**
     * The first fragment is added with no back stack entry, which is why onBackPressed ends the
     * flow at count 0. Later fragments replace the current one and are pushed on the back stack.
     * With popLast and a non-empty back stack, the call pops one entry instead, and the given
     * fragment is not used.
     */
    public void forward(Fragment fragment, boolean popLast) {
        // The support library answers an empty list, not null, before the first fragment.
        if (getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments().isEmpty()) {
            // First fragment: added without animation and without back stack entry
            getSupportFragmentManager().beginTransaction()
                .add(ResourcesId.inst().getId("id", "jrtt_fragment_container"), fragment).commitAllowingStateLoss();
        } else {
            if (popLast && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                back();
            } else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The first two animations play when moving forward; the last two play in reverse
                // when this entry is popped.
                ft.setCustomAnimations(ResourcesId.inst().getId("anim", "jrtt_slide_in_right"),
                        ResourcesId.inst().getId("anim", "jrtt_slide_out_left"),
                        ResourcesId.inst().getId("anim", "jrtt_slide_in_left"),
                        ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
                ft.replace(ResourcesId.inst().getId("id", "jrtt_fragment_container"), fragment);
                ft.addToBackStack(null);
                // This commits even after the state has been saved instead of throwing; such a
                // change can be lost if the activity is recreated.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * popBackStack is asynchronous: the top fragment is removed when the manager next runs its
     * pending transactions.
     */
    private void back() {
        getSupportFragmentManager().popBackStack();
    }

}
