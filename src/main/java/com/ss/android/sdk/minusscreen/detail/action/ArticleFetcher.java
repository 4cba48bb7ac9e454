package com.ss.android.sdk.minusscreen.detail.action;

import com.ss.android.common.app.LifecycleListener;
import com.ss.android.sdk.article.base.app.impression.CellItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading record of one page (URL) of the detail screen, keyed by group id, index and URL: how
 * many pages the screen had shown when it was opened, how many screens of it were read, and one
 * entry per visit (from resume to pause) with the time spent. It follows the screen's lifecycle;
 * cancel drops the visit running, stop ends recording. DetailActivity hands its cellItem, when one
 * is set, to CellDataCache under the key.
 */
public class ArticleFetcher implements LifecycleListener {

    public final String key;
    /**
     * The most visits kept; older ones are dropped first.
     */
    final int maxVisits;
    public CellItem cellItem;
    private final List<JSONObject> visits = new ArrayList<>();
    private int pageCount;
    private int pageFlags;
    private int maxProgress;
    private long resumeTime;
    private boolean stopped;

    public ArticleFetcher(String key, int maxVisits) {
        this.key = key;
        this.maxVisits = Math.max(1, maxVisits);
        resumeTime = System.currentTimeMillis();
    }

    public void setPageInfo(int pageCount, int flags) {
        this.pageCount = pageCount;
        this.pageFlags = flags;
    }

    /**
     * Screens read so far; only the deepest counts.
     */
    public void setProgress(int screens) {
        maxProgress = Math.max(maxProgress, screens);
    }

    /**
     * The visits recorded so far, oldest first.
     */
    public List<JSONObject> getComments() {
        return visits;
    }

    /**
     * The visit running is not recorded.
     */
    public void cancel() {
        resumeTime = 0;
    }

    public void stop() {
        recordVisit();
        stopped = true;
    }

    private void recordVisit() {
        if (stopped || resumeTime <= 0) {
            return;
        }
        JSONObject visit = new JSONObject();
        try {
            visit.put("page_count", pageCount);
            visit.put("flags", pageFlags);
            visit.put("max_progress", maxProgress);
            visit.put("duration", System.currentTimeMillis() - resumeTime);
        } catch (JSONException ignored) {
        }
        visits.add(visit);
        while (visits.size() > maxVisits) {
            visits.remove(0);
        }
        resumeTime = 0;
    }

    @Override
    public void onResume() {
        if (!stopped) {
            resumeTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onPause() {
        recordVisit();
    }

    @Override
    public void onStop() {
        recordVisit();
    }

    @Override
    public void onDestroy() {
        stop();
    }
}
