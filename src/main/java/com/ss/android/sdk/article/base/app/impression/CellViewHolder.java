package com.ss.android.sdk.article.base.app.impression;

import org.json.JSONObject;

/**
 * A cell of a list as impressions see it: what it shows (type, key, value and up to two named
 * extras) and whether it is on screen now, since when.
 */
public class CellViewHolder {
    public int impressionType;
    public String impressionKey;
    public String impressionValue;
    public String impressionExtra;
    String extraName1;
    long extraValue1;
    String extraName2;
    long extraValue2;
    private boolean showing;
    private long showTime;

    public void init(int type, String key) {
        setImpressionData(type, key, key, null, null, 0, null, 0);
    }

    public void setImpressionData(int type, String key, String extra) {
        setImpressionData(type, key, key, extra, null, 0, null, 0);
    }

    public void setImpressionData(int type, String key, String value, String extra, String name1, long value1,
                                  String name2, long value2) {
        impressionType = type;
        impressionKey = key;
        impressionValue = value;
        impressionExtra = extra;
        extraName1 = name1;
        extraValue1 = value1;
        extraName2 = name2;
        extraValue2 = value2;
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    void onShow(long now) {
        showing = true;
        showTime = now;
    }

    /** Ends the showing; the impression record, or null when the cell was not showing. */
    JSONObject onHide(long now) {
        if (!showing) return null;
        showing = false;
        return CellItem.record(impressionType, impressionValue, impressionExtra, extraName1, extraValue1,
                extraName2, extraValue2, showTime, now - showTime);
    }
}
