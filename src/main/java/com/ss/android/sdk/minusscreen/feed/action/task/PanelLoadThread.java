/*
 * Fetches a panel cell's template and/or data over HTTP on a worker thread and stores the results
 * on the cell's PanelTemplate. It then queues the cell for saving through ArticleDbHelper and
 * reports to a Handler. run chains the two static fetches. When a template is needed, data is
 * fetched only after the template succeeds. The Message carries the same CellRef the fetches
 * changed.
 */
package com.ss.android.sdk.minusscreen.feed.action.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.content.PanelTemplate;

import org.json.JSONObject;

public class PanelLoadThread extends JsonResultChecker {

    private Context context;
    private Handler handler;
    private CellRef feedItem;
    private boolean needTemplate;

    public PanelLoadThread(Context context, CellRef feedItem, Handler handler, boolean
            needTemplate) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.feedItem = feedItem;
        this.needTemplate = needTemplate;
    }

    @Override
    public void run() {
        ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
        boolean success = true;
        // Outcomes: if template and data both succeed, the message is 10. If the template fails,
        // the message is 11 and no data request is made. Without needTemplate, the data result
        // alone decides.
        if (needTemplate) {
            boolean fetchTemplateOk = fetchPanelTemplate(dbHelper, feedItem);
            if (fetchTemplateOk) {
                success = success && fetchPanelData(dbHelper, feedItem);
            } else {
                success = false;
            }
        } else {
            success = success && fetchPanelData(dbHelper, feedItem);
        }
        int what = success ? 10 : 11;
        if (handler != null) {
            Message msg = handler.obtainMessage(what, feedItem);
            handler.sendMessage(msg);
        }
    }


    /**
     * Returns false when the cell is not a valid template, the response is empty, or isSuccess
     * rejects it. Only a successful response replaces panelTemplate.data.
     */
    public static boolean fetchPanelData(ArticleDbHelper dbHelper, CellRef feedItem) {
        if (Logger.isDebug()) {
            Logger.debug("PanelThread", "fetch panel data");
        }
        boolean success = false;
        // A non-template cell, a missing template, or one that fails isValid returns false with no
        // request and no save.
        if (feedItem != null && feedItem.isTemplate()) {
            PanelTemplate panelTemplate = feedItem.templateItem;
            if (panelTemplate != null && panelTemplate.isValid()) {
                String dataUrl = panelTemplate.dataUrl;
                try {
                    String data = NetworkUtils.httpGet(-1, dataUrl);
                    if (!StringUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (!isSuccess(jsonObject)) {
                            Logger.debug("PanelThread", "get panel data error: " + jsonObject);
                        } else {
                            // id and category are written into the response object itself, so
                            // panelTemplate.data carries them next to the server's fields.
                            jsonObject.put("id", panelTemplate.id);
                            jsonObject.put("category", feedItem.category);
                            panelTemplate.data = jsonObject;
                            success = true;
                        }
                    }
                } catch (Exception e) {
                    Logger.error("PanelThread", "exception when get panel data : " + e.toString());
                }
                // The save runs whether or not the fetch succeeded. A failed fetch records
                // data_flag false and a fresh last_timestamp. data keeps whatever object was
                // already there, and is written as "" when null.
                if (dbHelper != null) {
                    try {
                        panelTemplate.dataFlag = success;
                        panelTemplate.lastTimestamp = System.currentTimeMillis();
                        CellRef.appendExtra(feedItem, "last_timestamp", String.valueOf(panelTemplate
                                .lastTimestamp));
                        CellRef.appendExtra(feedItem, "data_flag", String.valueOf(panelTemplate.dataFlag));
                        CellRef.appendExtra(feedItem, "data",
                                panelTemplate.data != null ? panelTemplate.data.toString() : "");

                        dbHelper.queueCellSave(feedItem);
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return success;
    }

    /**
     * Returns true only when the response passes isSuccess and its "data" object holds a non-empty
     * template_html. template_md5 is stored but not checked.
     */
    public static boolean fetchPanelTemplate(ArticleDbHelper dbHelper, CellRef feedItem) {
        if (Logger.isDebug()) {
            Logger.debug("PanelThread", "fetch panel html");
        }
        if (feedItem != null && feedItem.isTemplate()) {
            PanelTemplate panelTemplate = feedItem.templateItem;
            if (panelTemplate != null && panelTemplate.isValid()) {
                String templateUrl = panelTemplate.templateUrl;
                boolean success = false;
                try {
                    String template = NetworkUtils.httpGet(-1, templateUrl);
                    // An empty body returns at once, skipping both the error log and the save.
                    if (StringUtils.isEmpty(template)) {
                        return false;
                    }
                    JSONObject jsonObject = new JSONObject(template);
                    if (!isSuccess(jsonObject)) {
                        Logger.debug("PanelThread", "get panel template html error: " + jsonObject);
                        return false;
                    }
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    if (dataObj == null) {
                        return false;
                    }
                    panelTemplate.templateHtml = dataObj.optString("template_html");
                    panelTemplate.templateMd5 = dataObj.optString("template_md5");
                    success = !StringUtils.isEmpty(panelTemplate.templateHtml);
                } catch (Exception e) {
                    Logger.error("PanelThread", "exception when get panel template html : " + e
                            .toString());
                    success = false;
                }

                // A new template invalidates stored data. data is cleared, isFetching and
                // isEnabled are set false, and the extras reset to empty data with data_flag
                // "false", so fetchPanelData must fill them again. Without a dbHelper the template
                // fields are still set, but these resets are skipped.
                if (success && dbHelper != null) {
                    panelTemplate.data = null;
                    panelTemplate.isFetching = false;
                    panelTemplate.isEnabled = false;
                    CellRef.appendExtra(feedItem, "template_html", panelTemplate.templateHtml);
                    CellRef.appendExtra(feedItem, "data", "");
                    CellRef.appendExtra(feedItem, "data_flag", "false");
                    dbHelper.queueCellSave(feedItem);
                }
                return success;
            }
        }
        return false;
    }
}
