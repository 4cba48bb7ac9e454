/*
 * Shows the account's publish platforms as a row of tappable views and keeps their selection flags
 * in step with taps. loadPlatforms must run first: it fills the platforms array that bindView,
 * refreshViewStates and handleClick index into through each view's Integer tag. bindView records
 * every bound view in itemViews so refreshViewStates can redraw them all later. updateView draws a
 * platform as full colour or grayed, plus a selection indicator, depending on its login and
 * selection state and on the static displayMode. After a state change the callback's
 * onPlatformsChanged is called so the host can react.
 */
package com.ss.android.sdk.article.base.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.model.ActionUser;

import java.util.ArrayList;
import java.util.Arrays;

public class PlatformListHelper {

    /**
     * Supplies the layout inflated for each platform item and is notified after a tap or a refresh
     * changes platform states.
     */
    public interface PlatformActionCallback extends BaseCallback {
        int getPlatformItemLayoutId();

        void onPlatformsChanged();
    }

    protected PlatformActionCallback callback;
    protected ActionUser[] platforms;
    protected ArrayList<View> itemViews = new ArrayList<View>();
    /**
     * Desaturating filter built in the constructor and applied to icons of platforms drawn as
     * inactive.
     */
    ColorMatrixColorFilter grayFilter;
    LayoutInflater inflater;

    protected Context context;
    protected ActivityContext appInfo;
    protected boolean filterQzone = false;
    /**
     * One shared listener, attached by bindView to every item view, that routes taps to
     * handleClick.
     */
    View.OnClickListener clickListener = new PlatformClickListener(this);
    /**
     * refreshViewStates marks the logged-in platform whose name equals this key as selected; while
     * it is null, no platform matches.
     */
    protected String platformKey;
    boolean tintIcons = true;
    protected SpipeData accountManager;

    /**
     * Static, so it is shared by every helper and starts at 0; updateView draws mode 0 and mode 1
     * differently, and any other value leaves icon and indicator untouched.
     */
    private static int displayMode;

    /**
     * Chooses which flag is read and toggled everywhere: altSelected when true, selected when
     * false.
     */
    private boolean useAltState = false;

    public PlatformListHelper(Context context, ActivityContext appInfo,
            PlatformActionCallback callback, LayoutInflater inflater, boolean useAltState) {
        this.context = context;
        this.appInfo = appInfo;
        this.callback = callback;
        this.inflater = inflater;
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0.10 keeps a trace of the original colour, giving a nearly gray icon.
        matrix.setSaturation(0.10f);
        grayFilter = new ColorMatrixColorFilter(matrix);
        this.useAltState = useAltState;
    }

    public PlatformListHelper(Context context, ActivityContext appInfo,
            PlatformActionCallback callback, LayoutInflater inflater) {
        this(context, appInfo, callback, inflater, false);
    }

    public void setFilterQzone(boolean filter) {
        filterQzone = filter;
    }

    /**
     * Always returns true; until this runs, platforms and accountManager are null, so binding or
     * clicking before it would index a null array.
     */
    public boolean loadPlatforms() {
        accountManager = SpipeData.getInstance();
        ActionUser[] array = accountManager.getPublishPlatforms(false);
        if (filterQzone) {
            ArrayList<ActionUser> platformList = new ArrayList<ActionUser>(Arrays.asList(array));
            // Walks backwards and stops at the first match, so only the last "qzone_sns" entry is
            // removed; any earlier duplicates stay.
            for (int i = platformList.size() - 1; i >= 0; i--) {
                ActionUser item = platformList.get(i);
                if ("qzone_sns".equals(item.name)) {
                    platformList.remove(i);
                    break;
                }
            }
            platforms = new ActionUser[platformList.size()];
            platforms = platformList.toArray(platforms);
            return true;
        } else {
            this.platforms = array;
            return true;
        }
    }

    public SpipeData getAccountManager() {
        return this.accountManager;
    }

    /**
     * Only ever sets the flag for the platformKey match and never clears flags on other platforms,
     * then redraws each tagged view.
     */
    public void refreshViewStates() {
        for (View view : itemViews) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof Integer) {
                int index = (Integer) tag;
                // An out-of-range tag skips only that view. This
                // can happen when views bound before a reload index past a shorter platforms
                // array.
                if (index >= 0 && index < platforms.length) {
                    ActionUser item = platforms[index];
                    if (item.loggedIn && item.name.equals(platformKey)) {
                        if (useAltState) {
                            item.altSelected = true;
                        } else {
                            item.selected = true;
                        }
                    }
                    updateView(view, item);
                } else {
                    continue;
                }
            }
        }
        // Called once after the loop, even when itemViews is empty or no view was updated.
        this.callback.onPlatformsChanged();
    }

    /**
     * The tag stores pos as the index into platforms that handleClick and refreshViewStates read;
     * binding the same view twice adds it to itemViews twice, so a refresh redraws it twice.
     */
    public void bindView(int pos, ActionUser item, View convertView) {
        convertView.setOnClickListener(clickListener);
        convertView.setTag(Integer.valueOf(pos));
        updateView(convertView, item);
        itemViews.add(convertView);
    }

    /**
     * Inflates with root for layout parameters but does not attach, leaving placement to the
     * caller.
     */
    public View createView(int pos, ActionUser item, ViewGroup root) {
        // The callback's getPlatformItemLayoutId() value is passed to inflate as the layout resource id.
        View convertView = inflater.inflate(this.callback.getPlatformItemLayoutId(), root, false);
        bindView(pos, item, convertView);
        return convertView;
    }

    /**
     * View ids are looked up by name through ResourcesId; only the name view may be absent, since
     * icon and indicator are used without a null check.
     */
    public void updateView(View view, ActionUser item) {
        ImageView iconView = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_icon"));
        ImageView indicatorView = (ImageView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_ss_indicator"));
        TextView nameView = (TextView) view.findViewById(ResourcesId.inst().getId("id", "jrtt_name"));
        if (nameView != null) {
            nameView.setText(item.displayName);
        }
        Drawable icon;

        // Mode 0 shows the indicator only for logged-in platforms, at level 0 when selected and
        // level 1 otherwise; logged-out platforms get a grayed icon and a hidden indicator.
        if (displayMode == 0) {
            if (item.loggedIn) {
                indicatorView.setVisibility(View.VISIBLE);
                if (item.iconRes > 0) {
                    iconView.setImageResource(item.iconRes);
                }
                boolean selected;
                if (useAltState) {
                    selected = item.altSelected;
                } else {
                    selected = item.selected;
                }
                if (selected) {
                    indicatorView.setImageLevel(0);
                } else {
                    indicatorView.setImageLevel(1);
                }
            } else {
                if (item.iconRes > 0) {
                    // mutate() gives this drawable its own state, so the gray filter does not
                    // spread to other drawables loaded from the same resource.
                    icon = context.getResources().getDrawable(item.iconRes);
                    if (tintIcons) {
                        icon.mutate().setColorFilter(grayFilter);
                    }
                    iconView.setImageDrawable(icon);
                }
                indicatorView.setVisibility(View.INVISIBLE);

            }
        } else if (displayMode == 1) {
            // Mode 1 never shows the indicator and signals state only through icon colour.
            indicatorView.setVisibility(View.INVISIBLE);
            // Because && binds tighter than ||, this reads (useAltState && altSelected) ||
            // selected; with useAltState true, altSelected false and selected true, the icon still
            // shows in full colour.
            if (item.loggedIn && (useAltState && item.altSelected || item.selected)) {
                if (item.iconRes > 0) {
                    iconView.setImageResource(item.iconRes);
                }
            } else {
                if (item.iconRes > 0) {
                    icon = context.getResources().getDrawable(item.iconRes);
                    if (tintIcons) {
                        icon.mutate().setColorFilter(grayFilter);
                    }
                    iconView.setImageDrawable(icon);
                }
            }
        }
    }

    /**
     * True only for request code 1001 with a result other than RESULT_OK and a non-null intent
     * carrying "repeat_bind_error" set to true.
     */
    public static boolean isRepeatBindError(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1001) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            return false;
        }
        if (intent == null) {
            return false;
        }
        return intent.getBooleanExtra("repeat_bind_error", false);
    }

    /**
     * A logged-in platform toggles its active flag, is redrawn and notifies the callback; a
     * logged-out one only records a tracking event labelled "auth_" plus its name, with no state
     * change.
     */
    public void handleClick(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof Integer) {
            int pos = (Integer) tag;
            // Skips tags outside the current platforms array, such as views bound before a reload
            // to a longer list.
            if (pos >= 0 && pos < platforms.length) {
                ActionUser item = platforms[pos];
                if (item.loggedIn) {
                    if (useAltState) {
                        item.altSelected = !item.altSelected;
                    } else {
                        item.selected = !item.selected;
                    }
                    updateView(view, item);
                    callback.onPlatformsChanged();
                } else {
                    UmengTracker.onLabelEvent(context, "xiangping", "auth_" + item.name);
                }
            }
        }
    }
}
