/*
 * Fills the "last read" card (cellType -1) with how long ago its timestamp was, plus a refresh
 * prompt. init must run first: it finds the card's views and loads all text pieces from string
 * resources. bind then writes the texts and re-themes only when night mode has changed since the
 * last applied theme. A pendingFlag cell shows the too-early texts with 24 as the format argument;
 * otherwise formatTime turns the timestamp's age into a recent, minutes or hours text.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.CellRef;

/**
 * 上次阅读到的位置卡片 (View typt = -1)
 */
public class LastReadBinder {

    public CellRef model;
    private ViewGroup container;
    private View topDivider;
    private View bottomDivider;
    private TextView descView;
    private TextView refreshView;

    private AppData themeManager;
    private Context context;
    /**
     * Starts false, so a first bind in day mode applies no colors and the views keep their layout
     * colors.
     */
    private boolean lastNightMode;

    private String minuteUnit;
    private String hourUnit;
    private String recentText;
    private String timeSuffix;
    private String tooEarlyText;
    private String refreshText;
    private String refreshTooEarlyText;

    public void init(Context context, View convertView) {
        container = (ViewGroup) convertView;
        topDivider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_top_divider"));
        bottomDivider = convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_bottom_divider"));
        descView = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_desc"));
        refreshView = (TextView) convertView.findViewById(ResourcesId.inst().getId("id", "jrtt_refresh"));

        themeManager = AppData.getInstance();
        this.context = context;

        minuteUnit = context.getString(ResourcesId.inst().getId("string", "jrtt_ss_time_minute"));
        hourUnit = context.getString(ResourcesId.inst().getId("string", "jrtt_ss_time_hour"));
        recentText = context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_recent"));
        timeSuffix = this.context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_desc_time_suffix"));
        tooEarlyText = this.context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_desc_too_early"));
        refreshText = this.context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_refresh"));
        refreshTooEarlyText = this.context.getString(ResourcesId.inst().getId("string", "jrtt_feed_last_read_refresh_too_early"));
    }

    public void bind(CellRef model) {
        // Only last-read cells (cellType -1) are bound; null and other cells leave the views
        // unchanged.
        if (model == null || model.cellType != -1) {
            return;
        }

        if (model.pendingFlag) {
            // tooEarlyText is a format string, with 24 passed as its argument.
            descView.setText(String.format(tooEarlyText, 24));
            refreshView.setText(refreshTooEarlyText);
        } else {
            descView.setText(formatTime(model.timestamp));
            refreshView.setText(refreshText);
        }

        boolean night = themeManager.isNightMode();
        // Colors are reset only when night mode changes, so repeated binds skip the five color
        // updates.
        if (night != lastNightMode) {
            applyTheme(night);
            lastNightMode = night;
        }
    }

    private void applyTheme(boolean nightMode) {
        container.setBackgroundColor(NightModeManager.getNightColor(context, ResourcesId
                .inst().getId("color", "jrtt_feed_last_read_layout_bg"), nightMode));
        topDivider.setBackgroundColor(NightModeManager.getNightColor(context, ResourcesId
                .inst().getId("color", "jrtt_feed_last_read_divider"), nightMode));
        bottomDivider.setBackgroundColor(NightModeManager.getNightColor(context, ResourcesId
                .inst().getId("color", "jrtt_feed_last_read_divider"), nightMode));

        descView.setTextColor(NightModeManager.getNightColor(context, ResourcesId
                .inst().getId("color", "jrtt_feed_last_read_des"), nightMode));
        refreshView.setTextColor(NightModeManager.getNightColor(context, ResourcesId
                .inst().getId("color", "jrtt_feed_last_read_refresh"), nightMode));
    }

    /**
     * 600,000 ms, so ten minutes; ages below it show recentText.
     */
    private static final long MINUTE_TIME_INTERVAL = 10 * 60 * 1000;
    private static final long HOUR_TIME_INTERVAL = 60 * 60 * 1000;
    /**
     * Hour count shown once the age reaches 24 hours or more.
     */
    private static final long MAX_SHOW_HOUR = 23;

    /**
     * Age under 10 minutes, including a future timestamp whose delta is negative, gives
     * recentText; under an hour gives whole minutes, so 25.5 minutes gives "25" + minuteUnit +
     * timeSuffix; otherwise whole hours, with 24 or more shown as 23, so 30 hours gives 23.
     */
    private String formatTime(long timestamp) {
        long delta = System.currentTimeMillis() - timestamp;
        if (delta < MINUTE_TIME_INTERVAL) {
            return recentText;
        } else if (delta < HOUR_TIME_INTERVAL) {
            return String.valueOf(delta / (60 * 1000)) + minuteUnit + timeSuffix;
        } else {
            long count = delta / HOUR_TIME_INTERVAL;
            if (count >= 24) {
                count = MAX_SHOW_HOUR;
            }
            return String.valueOf(count) + hourUnit + timeSuffix;
        }
    }
}
