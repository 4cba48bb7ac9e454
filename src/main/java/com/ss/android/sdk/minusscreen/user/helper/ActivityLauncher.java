/*
 * Starts screens for a result through a chained Request. from() fixes the caller, target() sets
 * the Intent's class using the caller's activity, extra() and requestCode() fill the Intent in,
 * and start() sends it through the activity or the fragment. finishFlow ends the current screen
 * with a result code and an optional slide animation.
 */
package com.ss.android.sdk.minusscreen.user.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ss.android.common.util.ResourcesId;

/**
 * Starts the sign-in screens for a result, from an activity or a fragment, and ends a sign-in
 * flow: launcher.from(x).target(Screen.class).extra(k, v).requestCode(n).start().
 */
public final class ActivityLauncher {
    public static final ActivityLauncher launcher = new ActivityLauncher();

    private ActivityLauncher() {
    }

    public Request from(Activity activity) {
        return new Request(activity, null);
    }

    public Request from(Fragment fragment) {
        return new Request(null, fragment);
    }

    /** Ends the flow: cancelled leaves RESULT_CANCELED; animate slides the screen out. */
    public static void finishFlow(Activity activity, boolean cancelled, boolean animate) {
        if (activity == null) {
            return;
        }
        activity.setResult(cancelled ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
        activity.finish();
        // overridePendingTransition only takes effect when it is called right after finish(), so
        // it must follow that call.
        if (animate) {
            activity.overridePendingTransition(ResourcesId.inst().getId("anim", "jrtt_slide_in_left"),
                    ResourcesId.inst().getId("anim", "jrtt_slide_out_right"));
        }
    }

    /** One start request. */
    public static final class Request {
        private final Activity activity;
        private final Fragment fragment;
        private final Intent intent = new Intent();
        /**
         * Stays -1 unless requestCode() is called; for an activity, a negative code means no
         * result comes back to onActivityResult.
         */
        private int requestCode = -1;

        Request(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Request target(Class<? extends Activity> target) {
            // A fragment that is not attached to an activity gives null here, so no class is set
            // and start() later does nothing.
            Activity context = activity != null ? activity : fragment.getActivity();
            if (context != null) {
                intent.setClass(context, target);
            }
            return this;
        }

        public Request extra(String key, int value) {
            intent.putExtra(key, value);
            return this;
        }

        public Request requestCode(int code) {
            this.requestCode = code;
            return this;
        }

        public void start() {
            // No component means target() was never called or found no context, and the request is
            // then dropped without a sign.
            if (intent.getComponent() == null) {
                return;
            }
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            }
        }
    }
}
