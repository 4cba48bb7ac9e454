/*
 * Null-tolerant helpers for views. They convert between dp and pixels, read screen and status bar
 * sizes, and set backgrounds, text and visibility while skipping a null view. They also update
 * layout size and scroll, find positions relative to an ancestor, toggle fullscreen and show short
 * toasts. Many methods are aliases that forward to one implementation; for example, the five int
 * setBackground variants all call setBackgroundResource.
 */
package com.ss.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * View helpers shared by the SDK's screens. In updateLayout and scrollTo, -3 keeps the current
 * value of that dimension.
 */
public final class ViewUtils {

    /**
     * Distinct from MATCH_PARENT (-1) and WRAP_CONTENT (-2), so updateLayout can still set either
     * of those.
     */
    public static final int KEEP = -3;

    private ViewUtils() {
    }

    public static float dip2Px(Context context, float dip) {
        // Multiplies by the display density: at density 3, 16 dp gives 48.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static float dipToPx(Context context, float dip) {
        return dip2Px(context, dip);
    }

    public static int px2dip(Context context, float px) {
        // Adds 0.5 before truncating, which rounds positive values to the nearest integer: 100 px
        // at density 3 is 33.33 and becomes 33, and 50 px is 16.67 and becomes 17.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The system status bar height, 0 when the platform gives none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looked up by name among the framework's resources; getIdentifier gives 0 when no such
        // dimension exists.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Sets the visibility only when it changes; null views are skipped. */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisibility(View view, int visibility) {
        setViewVisibility(view, visibility);
    }

    /** Background from a drawable or colour resource id. */
    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setBackground(View view, int resId) {
        setBackgroundResource(view, resId);
    }

    public static void setBackgroundRes(View view, int resId) {
        setBackgroundResource(view, resId);
    }

    public static void setViewBackground(View view, int resId) {
        setBackgroundResource(view, resId);
    }

    public static void setBackgroundDrawable(View view, int resId) {
        setBackgroundResource(view, resId);
    }

    /** Keeps the padding that a nine-patch background would otherwise replace. */
    public static void setViewBackground(View view, Drawable drawable) {
        setBackgroundCompat(view, drawable);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // Saved before setBackground and restored after it, in that order, because the new
        // drawable can bring its own padding and replace these values.
        int l = view.getPaddingLeft();
        int t = view.getPaddingTop();
        int r = view.getPaddingRight();
        int b = view.getPaddingBottom();
        view.setBackground(drawable);
        view.setPadding(l, t, r, b);
    }

    public static void setBackgroundColor(View view, Resources res, int colorResId) {
        if (view != null && res != null) {
            // Resolves the colour through res with Resources.getColor, not through the view's own
            // context or theme.
            view.setBackgroundColor(res.getColor(colorResId));
        }
    }

    public static void applyDrawable(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Changes the layout size; -3 keeps a dimension as it is. */
    public static void updateLayout(View view, int width, int height) {
        if (view == null) {
            return;
        }
        // A view that has not yet been added to a parent may have no layout params; then nothing
        // changes.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        boolean changed = false;
        if (width != KEEP && lp.width != width) {
            lp.width = width;
            changed = true;
        }
        if (height != KEEP && lp.height != height) {
            lp.height = height;
            changed = true;
        }
        // setLayoutParams requests a new layout, so it runs only when a dimension really changed;
        // updateLayout(v, KEEP, 100) changes only the height.
        if (changed) {
            view.setLayoutParams(lp);
        }
    }

    /** Scrolls the view; -3 keeps a coordinate as it is. */
    public static void scrollTo(View view, int x, int y) {
        if (view != null) {
            // For example, scrollTo(v, KEEP, 0) keeps the horizontal offset and scrolls to the
            // top.
            view.scrollTo(x == KEEP ? view.getScrollX() : x, y == KEEP ? view.getScrollY() : y);
        }
    }

    public static int getIndexInParent(View view) {
        // Answers -1 for a null view, a detached view, or a view whose parent is not a ViewGroup,
        // such as the window root.
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return -1;
        }
        return ((ViewGroup) view.getParent()).indexOfChild(view);
    }

    /** {left, top} of view in ancestor's coordinates, or null when ancestor doesn't hold it. */
    public static int[] getPositionInAncestor(View view, ViewGroup ancestor) {
        int[] location = new int[2];
        return getLocationInAncestor(ancestor, view, location, false) ? location : null;
    }

    /**
     * Writes view's position in ancestor's coordinates into location (its centre when center is
     * true); false, with location untouched, when ancestor doesn't hold view.
     */
    public static boolean getLocationInAncestor(View ancestor, View view, int[] location, boolean center) {
        if (ancestor == null || view == null || location == null || location.length < 2) {
            return false;
        }
        int x = 0;
        int y = 0;
        View v = view;
        // Adds each view's left and top and subtracts that same view's scroll, climbing until the
        // ancestor is reached; the ancestor's own offsets are not added. Example: a view at (10,
        // 20) inside a parent at (5, 40) in the ancestor gives (15, 60) when nothing is scrolled.
        while (v != ancestor) {
            x += v.getLeft() - v.getScrollX();
            y += v.getTop() - v.getScrollY();
            ViewParent parent = v.getParent();
            // Reaching a parent that is not a View means the ancestor is not above the view;
            // location has not been written yet.
            if (!(parent instanceof View)) {
                return false;
            }
            v = (View) parent;
        }
        if (center) {
            // Integer halving: a view 101 pixels wide adds 50.
            x += view.getWidth() / 2;
            y += view.getHeight() / 2;
        }
        location[0] = x;
        location[1] = y;
        return true;
    }

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        if (activity == null) {
            return;
        }
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String text) {
        // A null or empty text shows nothing. The int overloads resolve the string first, so an
        // empty resource text is skipped too.
        if (context != null && !StringUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId, int gravity) {
        if (context != null) {
            showToast(context, context.getString(resId), gravity);
        }
    }

    public static void showToast(Context context, String text, int gravity) {
        if (context == null || StringUtils.isEmpty(text)) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // The offsets are zero, so the toast sits flush at the edge the gravity names.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showToastWithGravity(Context context, int resId, int gravity) {
        showToast(context, resId, gravity);
    }
}
