package com.ss.android.sdk.article.base.app.impression;

import android.text.TextUtils;

import com.ss.android.sdk.applog.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The impressions of one list (a category's feed, an article's comments): which cells were on
 * screen, when and how long. The records are kept until the list stops being shown, then handed
 * to the app log as one "impression" log.
 */
public class CellItem {
    public final int listType;
    public final String key;
    private final List<JSONObject> impressions = new ArrayList<JSONObject>();
    private final List<ImpressionSource> sources = new ArrayList<ImpressionSource>();

    public CellItem(int listType, String key) {
        this.listType = listType;
        this.key = key;
    }

    static JSONObject record(int type, String id, String extra, String name1, long value1, String name2,
                             long value2, long time, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("id", id);
            if (!TextUtils.isEmpty(extra)) json.put("value", extra);
            if (!TextUtils.isEmpty(name1)) json.put(name1, value1);
            if (!TextUtils.isEmpty(name2)) json.put(name2, value2);
            json.put("time", time / 1000);
            json.put("duration", duration);
        } catch (Exception e) {
        }
        return json;
    }

    public synchronized void onCellVisible(CellViewHolder cell) {
        if (cell != null && !cell.isShowing()) cell.onShow(System.currentTimeMillis());
    }

    public synchronized void onCellHidden(CellViewHolder cell) {
        if (cell == null) return;
        JSONObject record = cell.onHide(System.currentTimeMillis());
        if (record != null) impressions.add(record);
    }

    /** A list starts showing: its visible cells start their impressions. */
    public synchronized void register(ImpressionSource source) {
        if (source == null || sources.contains(source)) return;
        sources.add(source);
        List<CellViewHolder> cells = source.getCells();
        for (int i = 0; cells != null && i < cells.size(); i++) {
            CellViewHolder cell = cells.get(i);
            if (cell != null && source.isVisible(i, cell)) onCellVisible(cell);
        }
    }

    /** A list stops showing: its cells end their impressions and the records go to the log. */
    public synchronized void unregister(ImpressionSource source) {
        if (source == null) return;
        List<CellViewHolder> cells = source.getCells();
        if (cells != null) {
            for (CellViewHolder cell : cells) onCellHidden(cell);
        }
        sources.remove(source);
        flush();
    }

    /** Records a one-off impression (an item shown outside a list cell). */
    public synchronized void sendEvent(int type, String id, String extra, String name1, long value1, String name2,
                                       long value2) {
        long now = System.currentTimeMillis();
        impressions.add(record(type, id, extra, name1, value1, name2, value2, now, 0));
    }

    /** Hands the kept records to the app log. */
    public synchronized void flush() {
        if (impressions.isEmpty()) return;
        JSONObject log = new JSONObject();
        try {
            log.put("key_name", key);
            log.put("list_type", listType);
            JSONArray array = new JSONArray();
            for (JSONObject record : impressions) array.put(record);
            log.put("impression", array);
        } catch (Exception e) {
            return;
        }
        impressions.clear();
        AppLog.saveMiscLog("impression", log);
    }
}
