package com.ss.android.sdk.minusscreen.common.control.article;

import com.ss.android.sdk.article.base.model.TipInfo;
import com.ss.android.sdk.minusscreen.common.model.CellRef;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed query and its result. queryType 1 is a category feed, 2 the favorites, 3 a search
 * (category holds the keyword), 4 a search of another source.
 */
public class ArticleQueryParams {
    public final int requestId;
    public int queryType = 1;
    public final String category;
    /** Replace the shown list instead of adding to it. */
    public final boolean offline;
    public long topTime;
    public long bottomTime;
    public long minTime;
    public long maxTime;
    public long refreshMaxTime;
    public final int count;
    public int offset;
    public final boolean clearCache;
    public boolean localOnly;
    public boolean tryLocal;
    public final String from;
    public final String city;
    public final String extra;
    public String entryId;
    // result
    public List<CellRef> data;
    public boolean hasMore;
    public boolean dataComplete;
    public boolean needNetworkReload;
    public boolean fromLocal;
    public boolean localHasMore;
    public long localRefreshTime;
    public int feedFlag;
    public boolean isLogin;
    public int totalCount;
    public TipInfo tip;
    public int errorCode;
    public int errorCategory;
    public final List<SubEntrance> subEntrances = new ArrayList<>();

    public ArticleQueryParams(int requestId, String category, boolean offline, long topTime, long bottomTime,
                              int count, boolean clearCache, boolean localOnly, String from, String city) {
        this(requestId, category, offline, topTime, bottomTime, count, clearCache, localOnly, from, city, null);
    }

    /**
     * topTime asks for items newer than it (a refresh), bottomTime for items older than it (more).
     */
    public ArticleQueryParams(int requestId, String category, boolean offline, long topTime, long bottomTime,
                              int count, boolean clearCache, boolean localOnly, String from, String city,
                              String extra) {
        this.requestId = requestId;
        this.category = category;
        this.offline = offline;
        this.topTime = topTime;
        this.bottomTime = bottomTime;
        this.minTime = topTime;
        this.maxTime = bottomTime;
        this.refreshMaxTime = bottomTime;
        this.count = count;
        this.clearCache = clearCache;
        this.localOnly = localOnly;
        this.tryLocal = topTime <= 0 && bottomTime <= 0;
        this.from = from;
        this.city = city;
        this.extra = extra;
    }
}
