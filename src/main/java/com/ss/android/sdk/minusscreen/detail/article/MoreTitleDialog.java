/*
 * Shows a full-width settings sheet whose list holds up to three rows: a night-mode switch, a
 * brightness seek bar and, unless hidden, a font-size radio group. MoreTitleAdapter builds each
 * row from a shared item layout and picks a BaseItemHolder subclass by position. That holder
 * inflates its own control into the row's container and re-applies colours and current settings on
 * every bind. The package's listener classes reach settings, listener and adapter through each
 * holder's outer field. Tapping the empty overlay or the cancel button dismisses the dialog, and
 * every resource is looked up by name through ResourcesId.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.article.base.ui.MySwitch;
import com.ss.android.sdk.minusscreen.common.category.AppData;

public class MoreTitleDialog extends Dialog {

    private final static String TAG = MoreTitleDialog.class.getSimpleName();
    private Context context;
    /**
     * The shared preference store. The holders read night mode, brightness and font size from it,
     * and the brightness and font-size listeners write back to it.
     */
    AppData settings;
    /**
     * May be null; every class here that notifies it checks for null first.
     */
    OnMoreTitleChangeListener listener;
    private final View.OnClickListener dismissListener = new DismissClickListener(this);
    private View emptyOverlay;
    private ListView optionList;
    private TextView cancelButton;
    /**
     * Package-visible so NightModeChangeListener can refresh all rows after the theme changes.
     */
    MoreTitleAdapter adapter;
    private Resources resources;
    private View dialogLayout;
    /**
     * getCount reads this on each call, and false drops the font-size row. setFontSizeVisible does
     * not refresh the adapter, so a change made while the list is showing waits for the next
     * refresh.
     */
    private boolean fontSizeVisible = true;

    public MoreTitleDialog(Context context, AppData settings,
            OnMoreTitleChangeListener listener) {
        super(context, ResourcesId.inst().getId("style", "jrtt_detail_more_title_dlg"));
        this.context = context;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Without a context or settings nothing below runs, so no content view, list or theme is
        // set up.
        if (context == null || settings == null) {
            return;
        }

        setContentView(ResourcesId.inst().getId("layout", "jrtt_detail_more_title_dialog"));
        // Stretches the window to the full width while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyOverlay = findViewById(ResourcesId.inst().getId("id", "jrtt_empty_overlay"));
        emptyOverlay.setOnClickListener(dismissListener);
        optionList = (ListView) findViewById(ResourcesId.inst().getId("id", "jrtt_detail_more_title_lv"));
        cancelButton = (TextView) findViewById(ResourcesId.inst().getId("id", "jrtt_cancel_btn"));
        adapter = new MoreTitleAdapter(context);
        optionList.setAdapter(adapter);
        cancelButton.setOnClickListener(dismissListener);
        resources = context.getResources();
        dialogLayout = findViewById(ResourcesId.inst().getId("id", "jrtt_detail_more_title_layout"));
        // Runs last because it needs dialogLayout, cancelButton and resources, all assigned above.
        applyTheme();
    }

    /**
     * Colours the dialog background and the cancel button for the current mode.
     * NightModeManager.resolveColor turns each looked-up id into the one for that mode, and it is
     * used here for drawables as well as colours. Row colours are set separately by each holder's
     * applyBaseTheme.
     */
    final void applyTheme() {
        final boolean isNight = settings.isNightMode();
        ViewUtils.setBackgroundColor(dialogLayout, resources, NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_more_bg"), isNight));
        ViewUtils.setBackgroundDrawable(cancelButton, NightModeManager
                .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_more_cancel_btn"), isNight));
        cancelButton.setTextColor(resources.getColor(NightModeManager
                .resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_more_cancel_btn_text"), isNight)));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    class MoreTitleAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public MoreTitleAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Gives three rows, or two when the font-size row is hidden. For example,
            // fontSizeVisible false gives 3 - 1 = 2, so only positions 0 and 1 are requested.
            return 3 - (fontSizeVisible ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseItemHolder holder = null;
            // A recycled row is reused only if its holder has the type this position needs (0
            // night mode, 1 brightness, 2 font size). Otherwise holder becomes null and a fresh
            // row is built.
            if (convertView != null && convertView.getTag() != null) {
                holder = (BaseItemHolder) convertView.getTag();
                if (position == 0 && !(holder instanceof NightModeHolder)) {
                    holder = null;
                } else if (position == 1 && !(holder instanceof BrightnessHolder)) {
                    holder = null;
                } else if (position == 2 && !(holder instanceof FontSizeHolder)) {
                    holder = null;
                }
            }
            if (holder == null) {
                // Inflated without attaching to parent; the ListView adds the returned view
                // itself.
                convertView = inflater.inflate(ResourcesId.inst()
                        .getId("layout", "jrtt_detail_more_title_item"), null, false);
                ImageView icon = (ImageView) convertView
                        .findViewById(ResourcesId.inst().getId("id", "jrtt_ic_more_title"));
                TextView title = (TextView) convertView
                        .findViewById(ResourcesId.inst().getId("id", "jrtt_desc_more_title"));
                FrameLayout customContainer = (FrameLayout) convertView
                        .findViewById(ResourcesId.inst().getId("id", "jrtt_custom_more_title"));
                View divider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_divider_more_title"));
                // The holder's constructor inflates this position's control into customContainer
                // through createView, so the row is complete once it returns.
                if (position == 0) {
                    holder = new NightModeHolder(icon, title, customContainer, divider, inflater);
                } else if (position == 1) {
                    holder = new BrightnessHolder(icon, title, customContainer, divider, inflater);
                } else if (position == 2) {
                    holder = new FontSizeHolder(icon, title, customContainer, divider, inflater);
                }
                // The tag is what the reuse check above reads back.
                convertView.setTag(holder);
            }

            if (holder != null) {
                // Runs on every bind, reused or new, so colours and control states follow the
                // current settings after each notifyDataSetChanged.
                holder.applyBaseTheme();
                // Position 2 is the last row when font size is shown, so its divider is hidden.
                // When that row is hidden, position 1 ends the list and keeps its divider.
                if (position == 2) {
                    holder.divider.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * Holds one row's shared views plus its custom control. Subclasses supply the control through
     * createView and extend applyBaseTheme to theme it and load its value.
     */
    abstract class BaseItemHolder {
        protected ImageView icon;
        protected TextView title;
        protected FrameLayout customContainer;
        protected View divider;
        protected View itemView;
        protected int layoutId = -1;
        /**
         * Lets the top-level listener classes reach the dialog's settings, listener, adapter and
         * applyTheme.
         */
        final MoreTitleDialog outer = MoreTitleDialog.this;

        public BaseItemHolder(ImageView icon, TextView title, FrameLayout customContainer, View divider,
                LayoutInflater inflater) {
            this.icon = icon;
            this.title = title;
            this.customContainer = customContainer;
            this.divider = divider;
            // createView runs from this constructor, before the subclass's field initializers. The
            // subclass fields it assigns have no initializers, which keeps those assignments from
            // being overwritten afterwards.
            this.itemView = createView(inflater);
        }

        /**
         * Must inflate into customContainer and return the result. It may use customContainer,
         * which is already assigned, but no subclass initializer has run yet.
         */
        abstract View createView(LayoutInflater inflater);

        /**
         * Colours the title and divider for the current mode; each subclass calls this first and
         * then themes its own icon and control.
         */
        void applyBaseTheme() {
            final boolean isNight = settings.isNightMode();
            title.setTextColor(resources.getColor(NightModeManager
                    .resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_more_title_item_text"), isNight)));
            divider.setBackgroundColor(resources.getColor(NightModeManager
                    .resolveColor(ResourcesId.inst().getId("color", "jrtt_detail_more_title_cancel_btn_stroke"),
                            isNight)));
        }
    }

    class NightModeHolder extends BaseItemHolder {

        private MySwitch nightSwitch;

        public NightModeHolder(ImageView icon, TextView title, FrameLayout customContainer, View divider,
                LayoutInflater inflater) {
            super(icon, title, customContainer, divider, inflater);
        }

        @Override
        View createView(LayoutInflater inflater) {
            layoutId = ResourcesId.inst().getId("layout", "jrtt_detail_more_title_switch");
            // With attach set to true, inflate returns customContainer itself, so the lookup below
            // searches the newly added children.
            View sView = inflater.inflate(layoutId, customContainer, true);
            nightSwitch = (MySwitch) sView.findViewById(ResourcesId.inst().getId("id", "jrtt_night_mode_switch"));
            nightSwitch.setOnCheckedChangeListener(new NightModeChangeListener(this));
            return sView;
        }

        @Override
        void applyBaseTheme() {
            super.applyBaseTheme();
            final boolean isNight = settings.isNightMode();
            icon.setImageResource(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_night_detail"),
                            isNight));
            title.setText(ResourcesId.inst().getId("string", "jrtt_detail_more_title_night"));
            // Syncs the switch to the stored mode. NightModeChangeListener sees no change for this
            // call and returns early.
            nightSwitch.setChecked(settings.isNightMode());
        }
    }

    class BrightnessHolder extends BaseItemHolder {

        SeekBar brightnessBar;

        public BrightnessHolder(ImageView icon, TextView title, FrameLayout customContainer, View divider,
                LayoutInflater inflater) {
            super(icon, title, customContainer, divider, inflater);
        }

        @Override
        View createView(LayoutInflater inflater) {
            layoutId = ResourcesId.inst().getId("layout", "jrtt_detail_more_title_seekbar");
            View bView = inflater.inflate(layoutId, customContainer, true);
            brightnessBar = (SeekBar) bView.findViewById(ResourcesId.inst().getId("id", "jrtt_bright_adjust_seekbar"));
            // Restoring before the listener is attached means this first setProgress neither
            // writes back to settings nor notifies the dialog's listener.
            restoreBrightness();
            brightnessBar.setOnSeekBarChangeListener(new BrightnessChangeListener(this));
            return bView;
        }

        @Override
        void applyBaseTheme() {
            super.applyBaseTheme();
            final boolean isNight = settings.isNightMode();
            icon.setImageResource(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_bright_detail"),
                            isNight));

            Drawable progressDrawable = resources.getDrawable(NightModeManager
                    .resolveColor(ResourcesId.inst().getId("drawable", "jrtt_detail_custom_seek_bar"), isNight));
            // The bounds are read before the swap because getProgressDrawable returns the new
            // drawable afterwards. The new drawable then gets them so it draws in the same area.
            Rect bounds = brightnessBar.getProgressDrawable().getBounds();
            brightnessBar.setProgressDrawable(progressDrawable);
            brightnessBar.getProgressDrawable().setBounds(bounds);

            title.setText(ResourcesId.inst().getId("string", "jrtt_detail_more_title_bright"));
        }

        private void restoreBrightness() {
            int storedBrightness = settings.getBrightness();
            // A stored value of -1 means no brightness has been saved yet, so the bar starts at
            // 128 instead.
            if (storedBrightness == -1) {
                storedBrightness = 128;
            }
            brightnessBar.setProgress(storedBrightness);
        }
    }

    class FontSizeHolder extends BaseItemHolder {
        private RadioGroup fontSizeGroup;
        private RadioButton smallButton;
        private RadioButton mediumButton;
        private RadioButton bigButton;
        private RadioButton largeButton;

        public FontSizeHolder(ImageView icon, TextView title, FrameLayout customContainer, View divider,
                LayoutInflater inflater) {
            super(icon, title, customContainer, divider, inflater);
        }

        @Override
        View createView(LayoutInflater inflater) {
            layoutId = ResourcesId.inst().getId("layout", "jrtt_detail_more_title_option");
            View fView = inflater.inflate(layoutId, customContainer, true);
            fontSizeGroup = (RadioGroup) fView.findViewById(ResourcesId.inst().getId("id", "jrtt_detail_font_size"));
            smallButton = (RadioButton) fView.findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_small"));
            mediumButton = (RadioButton) fView
                    .findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_medium"));
            bigButton = (RadioButton) fView.findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_big"));
            largeButton = (RadioButton) fView.findViewById(ResourcesId.inst().getId("id", "jrtt_rb_font_size_large"));

            fontSizeGroup.setOnCheckedChangeListener(new FontSizeChangeListener(this));

            return fView;
        }

        @Override
        void applyBaseTheme() {
            super.applyBaseTheme();

            boolean isNight = settings.isNightMode();
            // Each button's background is set to level 1 in night mode and level 0 in day mode.
            smallButton.getBackground().setLevel(isNight ? 1 : 0);
            mediumButton.getBackground().setLevel(isNight ? 1 : 0);
            bigButton.getBackground().setLevel(isNight ? 1 : 0);
            largeButton.getBackground().setLevel(isNight ? 1 : 0);
            icon.setImageResource(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_ic_font_detail"),
                            isNight));
            smallButton.setTextColor(resources.getColorStateList(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_setting_option_text"),
                            isNight)));
            mediumButton.setTextColor(resources.getColorStateList(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_setting_option_text"),
                            isNight)));
            bigButton.setTextColor(resources.getColorStateList(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_setting_option_text"),
                            isNight)));
            largeButton.setTextColor(resources.getColorStateList(
                    NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_setting_option_text"),
                            isNight)));

            title.setText(ResourcesId.inst().getId("string", "jrtt_detail_more_title_font"));

            // Font size index: 0 = medium, 1 = small, 2 = big, 3 = large
            int sizePref = settings.getFontSizePref();
            // Checking a button fires FontSizeChangeListener, which returns early because the
            // index equals the stored one. For example, a stored 2 checks bigButton and nothing is
            // reported.
            switch (sizePref) {
                case 3:
                    largeButton.setChecked(true);
                    break;
                case 0:
                    mediumButton.setChecked(true);
                    break;
                case 2:
                    bigButton.setChecked(true);
                    break;
                case 1:
                    smallButton.setChecked(true);
                    break;
                // An index outside 0 to 3 leaves the group's current check as it is.
                default:
                    break;
            }

        }

    }

    /**
     * Receives the user's changes. For font size and brightness it is called after settings has
     * been updated. For night mode it is called before the dialog re-themes itself from settings.
     */
    public interface OnMoreTitleChangeListener {
        void onNightModeChanged(boolean isNightMode);

        void onFontSizeChanged(int fontSize);

        /**
         * progress has already been raised to at least 5.
         */
        void onBrightnessChanged(int progress);
    }

    /**
     * Takes effect only the next time the adapter counts its rows.
     */
    public void setFontSizeVisible(boolean isVisible) {
        this.fontSizeVisible = isVisible;
    }

}
