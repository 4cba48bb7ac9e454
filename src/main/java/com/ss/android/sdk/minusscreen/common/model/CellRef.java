/*
 * Parses feed entries from JSON into CellRef records and keeps each record's own JSON form in
 * extraData. A caller builds a CellRef with a cellType, then calls the matching static extract
 * method, which returns false on a type mismatch, a missing positive id or invalid content. The
 * shared private helpers copy a value onto a field and then call appendExtra to write it back into
 * extraData, which is why the order of steps inside each extract method matters. fromNetwork
 * chooses whether nested values are read as JSON objects from a server response or as JSON strings
 * from stored data. Type-17 cells spread their "data" elements into subCells and typed lists.
 * Equality and hashing use only cellType and groupKey.
 */
package com.ss.android.sdk.minusscreen.common.model;

import android.text.TextUtils;

import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.model.AdUtils;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.article.base.model.UserProfile;
import com.ss.android.sdk.minusscreen.common.model.content.CardCommonItem;
import com.ss.android.sdk.minusscreen.common.model.content.Comment;
import com.ss.android.sdk.minusscreen.common.model.content.FilterWord;
import com.ss.android.sdk.minusscreen.common.model.content.PanelTemplate;
import com.ss.android.sdk.minusscreen.common.model.content.SourceInfo;
import com.ss.android.sdk.minusscreen.common.model.forum.Forum;
import com.ss.android.sdk.minusscreen.common.model.game.GameItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *用户和服务器交互数据的Model类,Cell Reference
 *
 */
public class CellRef {
    /**
     * isCellType searches this array linearly, so unlike sortedCellTypes its order does not
     * matter.
     */
    public static int[] cellTypes = new int[]{ 0, 3, 17, 9, 10, 1, 25, 27 };
    // 必须升序排列,供二分查找使用
    public static int[] sortedCellTypes = new int[]{ 10, 16, 17, 25, 27, 30 };
    /**
     * This is computed once when the class loads, giving "10,16,17,25,27,30". It must stay
     * declared after sortedCellTypes; otherwise the array would still be null here and
     * joinCellTypes would return "".
     */
    public static String cellTypesText = joinCellTypes(sortedCellTypes);

    /**
     * Set by extractTemplate, extractCard and extractOther. It is the base of groupKey for those
     * cells and what getGroupId returns for type 17.
     */
    public long cellId;
    /**
     * Decides which extract method accepts the cell and, together with groupKey, defines equals
     * and hashCode.
     */
    public int cellType;

    public String category;
    public long    behotTime;

    // JSON格式的扩展数据
    public String extraData;

    public long itemId;
    /**
     * This is the equality key. Articles and threads get "<groupId>-<category>", so group 123 in
     * "news" gives "123-news". Ads get the bare id, or "" when the id is not positive. Game cells
     * get category and gameId joined with no separator.
     */
    public String groupKey;
    public int[] tagIds;
    public int[] categoryIds;
    /**
     * Filled from "read_time_stamp" by extractReadTime or by setReadTimestamp.
     */
    public long readTimestamp;


    /**
     * Stays -1 until extractAppAd stores a supported display_type.
     */
    public int displayType = -1;                         // ad display_type

    public   AppItem     adItem;
    public   CallItem 		 actionAdItem;
    public   FeedItem  threadItem;
    public   ShopItem      lbsAd;
    public   GameItem     gameItem;
    public   SourceInfo extInfo;
    public   PanelTemplate templateItem;
    public   ShortVideoItem shortVideo;

    public int tipFlags;
    public long mediaId;


    /**
     * A positive value, together with adFetchTime, lets updateExpired mark the ad expired. Zero
     * disables expiry.
     */
    public long expireSeconds = 0;
    // 刚刚fetch下来时候，请求当前unix时间(秒)
    /** The ad shown in this cell's place, from the cell's ad_id column. */
    public long adId;
    /**
     * In seconds. For network input it is the clock at parse time; for stored input it is read
     * back from "ad_fetch_time".
     */
    public long adFetchTime = 0;
    // 广告是否过期
    public boolean adHasExpire = false;

    public int cardStyle;

    public boolean isChecked = false;

    public boolean hasShowMore = false;
    public String showMoreUrl = "";
    public String showMoreTitle = "";

    /**
     * Read as bits by hasBannerFlag (1), hasCommentFlag (2), isRecommendReasonCell (4) and
     * hasShareFlag (8). The default 11 = 1 + 2 + 8, so banner, comment and share are on and bit 4
     * is off until a cell_flag value arrives.
     */
    public int cellFlag = 11;

    // Card
    public List<CellRef> subCells;
    /**
     * -1 means the last parsed object had no video_style.
     */
    public int videoStyle = -1;
    public String cardTitle;
    public String titlePrefix;
    public String cardLabel;
    public int cardLabelStyle;
    public boolean isFlagged;
    public boolean isStick;
    public String url;
    public String iconUrl;
    public ImageInfo sourceIcon;
    public ImageInfo sourceIconNight;
    public boolean pendingFlag;

    public String nightIconUrl;

/**
 * extractStickStyle uses -1 when the key is absent, while extractCard reads it with optInt and so
 * gets 0.
 */
public int stickStyle;
    public long listTime;
    public Article article;

    public List<CategoryItem> categoryItems;
    public List<Comment> dongtaiItems;
    public List<UserProfile> userItems;

    public List<MediaItem> pgcItems;
    public List<Forum> forumItems;
    public List<GameItem> gameItems;
    public List<CardCommonItem> cardCommonItems;
    public String label;
    public int labelStyle;
    /**
     * Set to 3 when an ad is parsed into an article cell; isRecommendReasonCell only accepts 0
     * when itemId is positive.
     */
    public int dataSource;
    /**
     * Final, so it is cleared and refilled in place. It is replaced only when a non-empty
     * filter_words array arrives; otherwise earlier entries remain.
     */
    public final List<FilterWord> filterWords = new ArrayList<FilterWord>();

    public String adLabel;
    public List<String> adTrackUrls;
    public List<String> adClickTrackUrls;
    /**
     * extractFilterWords sets this to true whenever the object lacks "show_dislike".
     */
    public boolean showDislike = false;
    public String actionExtra;
    public String  logExtra;
    public String infoDesc;
    public String stickLabel;
    public String title;
    public String summary;
    public long userRepinTime;
    public long timestamp;

    /**
     * Creates every list up front, so the extract methods can add to them without null checks.
     * groupKey and category start as "" rather than null.
     */
    public CellRef(int cellType){
        this.cellType = cellType;
        this.shortVideo = null;
        this.groupKey = "";
        this.article = null;
        this.category = "";
        this.subCells = new ArrayList<CellRef>();
        this.categoryItems = new ArrayList<CategoryItem>();
        this.dongtaiItems = new ArrayList<Comment>();
        this.forumItems = new ArrayList<Forum>();
        this.pgcItems = new ArrayList<MediaItem>();
        this.userItems = new ArrayList<UserProfile>();
        this.gameItems = new ArrayList<GameItem>();
        this.cardCommonItems = new ArrayList<CardCommonItem>();
    }

    /**
     * Delegates to the one-argument constructor so the lists exist before category and behotTime
     * are set.
     */
    public CellRef(int cellType,String category,long behotTime) {
        this(cellType);
        this.category = category;
        this.behotTime = behotTime;
    }

    /**
     * This constructor does not chain to this(cellType), so subCells and all the item lists stay
     * null. hasSubCells and hasAnyExtraList guard against that. article must not be null, and the
     * list fields are copied only when mListFields is present.
     */
    public CellRef(String category, long behotTime, Article article) {
        this.cellType = 0;
        this.category = category;
        this.behotTime = behotTime;
        this.userRepinTime = article.mUserRepinTime;
        this.groupKey = article.mGroupId + "-" + category;
        this.article = article;
        if(article.mListFields != null){
            this.tipFlags = article.mListFields.tipFlags;
            this.itemId = article.mListFields.itemId;
            this.adLabel = article.mListFields.adLabel;
            this.adTrackUrls = article.mListFields.adTrackUrls;
            this.title = article.mListFields.title;
            this.adClickTrackUrls = article.mListFields.adClickTrackUrls;
            this.summary = article.mListFields.summary;
            this.tagIds = article.mListFields.tagIds;
            this.categoryIds = article.mListFields.categoryIds;
            this.listTime = article.mListFields.listTime;
            this.label = article.mListFields.label;
            this.labelStyle = article.mListFields.labelStyle;

        }
        this.threadItem = null;
    }

    /**
     * Like the article constructor, this leaves every list null. Label and style come from
     * labelInfo only when it exists.
     */
    public CellRef(String category, long behotTime, FeedItem feedItem) {
        this.cellType = 3;
        this.category = category;
        this.behotTime = behotTime;
        this.userRepinTime = feedItem.mUserRepinTime;
        this.groupKey = feedItem.mGroupId + "-" + category;
        this.threadItem = feedItem;
        if(feedItem.labelInfo != null){
            this.label = feedItem.labelInfo.text;
            this.labelStyle = feedItem.labelInfo.style;
        }
        this.article = null;
    }

    /**
     * Accepts type 0 or 17 and returns false for any other type. It also returns false when
     * group_id is missing or not positive, since optLong gives 0 for an absent key. For type 17
     * the parsed article becomes a new sub-cell appended to subCells. For type 0 it fills cellRef
     * itself.
     */
    public static boolean extractArticle(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null){ return false; }
        if (cellRef.cellType == 17 || cellRef.cellType == 0) {
            try {
                long groupId = object.optLong("group_id");
                long itemId = object.optLong("item_id");
                int specialCell = object.optInt("aggr_type");
                if (groupId <= 0) { return false; }
                Article article = new Article(groupId, itemId, specialCell);
                article.extractFields(object);

                // 如果cell type为CARD,则将其作为CellRef.Subcells处理。
                if (cellRef.cellType == 17) {
                    // The sub-cell takes the article's own behot time, not the card's, and
                    // inherits the card's category in its groupKey.
                    CellRef subCell = new CellRef(cellRef.category, article.mBehotTime, article);
                    extractSourceIcon(subCell, object, true);
                    extractFilterWords(subCell, object, true);
                    extractIsStick(subCell, object);
                    extractVideoStyle(subCell, object);
                    extractTip(subCell, object);
                    // This must run before readTimestamp is copied onto the article a few lines
                    // below; otherwise the article would receive 0.
                    extractReadTime(subCell, object);
                    extractCellFlag(subCell, object, true);

                    subCell.logExtra = object.optString("log_extra");
                    subCell.actionExtra = object.optString("action_extra");
                    subCell.infoDesc = object.optString("info_desc");
                    // optString yields "" for an absent key, and appendExtra rejects only null, so
                    // these three keys are always written, possibly empty.
                    CellRef.appendExtra(subCell, "action_extra", subCell.actionExtra);
                    CellRef.appendExtra(subCell, "log_extra", subCell.logExtra);
                    CellRef.appendExtra(subCell, "info_desc", subCell.infoDesc);
                    article.mReadTimestamp = subCell.readTimestamp;
                    cellRef.subCells.add(subCell);

                } else if (cellRef.cellType == 0) {
                    // The helpers append their keys to this cell's existing extraData; nothing
                    // here resets it first.
                    extractSourceIcon(cellRef, object, true);
                    extractFilterWords(cellRef, object, true);
                    extractIsStick(cellRef, object);
                    extractVideoStyle(cellRef, object);
                    extractStickStyle(cellRef, object);
                    extractStickLabel(cellRef, object);
                    extractTip(cellRef, object);

                    cellRef.article = article;
                    cellRef.groupKey = article.mGroupId + "-" + cellRef.category;
                    cellRef.userRepinTime = article.mUserRepinTime;

                    // This runs after extractTip, so when mListFields exists its tipFlags replaces
                    // the tip value read above. It mirrors the copy in the article constructor.
                    if(article.mListFields != null){
                        cellRef.tipFlags = article.mListFields.tipFlags;
                        cellRef.itemId = article.mListFields.itemId;
                        cellRef.adLabel = article.mListFields.adLabel;
                        cellRef.adTrackUrls = article.mListFields.adTrackUrls;
                        cellRef.title = article.mListFields.title;
                        cellRef.adClickTrackUrls = article.mListFields.adClickTrackUrls;
                        cellRef.summary = article.mListFields.summary;
                        cellRef.tagIds = article.mListFields.tagIds;
                        cellRef.categoryIds = article.mListFields.categoryIds;
                        cellRef.listTime = article.mListFields.listTime;
                        cellRef.label = article.mListFields.label;
                        cellRef.labelStyle = article.mListFields.labelStyle;
                   }

                    // ad_data holds JSON as a string. Parsing passes hasAd=true as fromNetwork, so
                    // the ad's nested values are read as objects. If the string is malformed, the
                    // JSONException returns false even though the article fields are already set
                    // on cellRef.
                    String adDataString = object.optString("ad_data");
                    if(!StringUtils.isEmpty(adDataString)){
                        CellRef.extractCommonAd(cellRef,new JSONObject(adDataString),true);
                    }
                    // This runs after ad parsing, so a cell_flag on the article object overrides
                    // one taken from the ad.
                    extractCellFlag(cellRef, object, true);

                    cellRef.logExtra = object.optString("log_extra");
                    cellRef.actionExtra = object.optString("action_extra");
                    cellRef.infoDesc = object.optString("info_desc");
                    CellRef.appendExtra(cellRef, "action_extra", cellRef.actionExtra);
                    CellRef.appendExtra(cellRef, "log_extra", cellRef.logExtra);
                    CellRef.appendExtra(cellRef, "info_desc", cellRef.infoDesc);
                }

                return true;
            } catch (JSONException e) {
                Logger.e("CellRef", "exception in extractArticle : " + e.toString());
                return false;
            }
        }
        return false;
    }

/**
 * Accepts only type 3 with a positive group_id. Filter words, stick state, stick style and stick
 * label are read before the FeedItem is built.
 */
public static boolean extractThread(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) {
            return false;
        }
        if (cellRef.cellType == 3) {
                long groupId = object.optLong("group_id");
                if (groupId <= 0) { return false; }
                extractFilterWords(cellRef, object, true);
                extractIsStick(cellRef, object);
                extractStickStyle(cellRef, object);
                extractStickLabel(cellRef, object);

                // 构造FeedItem
                FeedItem feedItem = new FeedItem(groupId);
                feedItem.extractFields(object);
                {
                    cellRef.threadItem = feedItem;
                    cellRef.groupKey = feedItem.mGroupId + "-" + cellRef.category;
                    cellRef.userRepinTime = feedItem.mUserRepinTime;
                    if(feedItem.labelInfo != null){
                        cellRef.label = feedItem.labelInfo.text;
                        cellRef.labelStyle = feedItem.labelInfo.style;
                    }
                }


                return true;
        }
        return false;
    }

/**
 * Accepts type 25 with a positive id. When the PanelTemplate is invalid it returns false, but
 * cellId, groupKey, behotTime and extraData have already been overwritten by then.
 */
public static boolean extractTemplate(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (!cellRef.isTemplate()) { return false; }
        cellRef.cellId = object.optLong("id");
        if (cellRef.cellId <= 0) { return false; }
        cellRef.groupKey = cellRef.cellId + "-" + cellRef.category;
        cellRef.behotTime = object.optLong("behot_time");
        extractStickStyle(cellRef, object);
        extractStickLabel(cellRef, object);
        // 以原始json覆盖之前追加的扩展数据
        cellRef.extraData = object.toString();
        PanelTemplate panelTemplate = new PanelTemplate();
        panelTemplate.extractFields(object);
        if (!panelTemplate.isValid()) { return false; }
        cellRef.templateItem = panelTemplate;
        return true;
        }

/**
 * Accepts type 17 with a non-empty "data" array and a positive id. Elements are dispatched by
 * subtype and each one's result is ignored, so a single bad element is simply dropped. Any
 * exception, such as a non-object element making subObject null, ends the whole card with false.
 */
public static boolean extractCard(CellRef cellRef, JSONObject object, boolean fromNetwork) {
        if (cellRef == null || object == null) { return false; }
        try {
        if (cellRef.cellType != 17) { return false; }
        JSONArray dataArray = object.optJSONArray("data");
        if (dataArray == null || dataArray.length() <= 0) { return false; }
        cellRef.cellId = object.optLong("id");
        if (cellRef.cellId <= 0) { return false; }
        cellRef.groupKey = cellRef.cellId + "-" + cellRef.category;
        cellRef.behotTime = object.optLong("behot_time");
        cellRef.cardTitle = object.optString("card_title");
        cellRef.titlePrefix = object.optString("title_prefix");
        cellRef.cardLabel = object.optString("card_label");
        cellRef.cardLabelStyle = object.optInt("card_label_style");
        cellRef.iconUrl = object.optString("icon_url");
        cellRef.url = object.optString("url");
        cellRef.nightIconUrl = object.optString("night_icon_url");
        cellRef.cardStyle = object.optInt("card_style");
        cellRef.mediaId = object.optLong("media_id");
        cellRef.stickStyle = object.optInt("stick_style");
        // extraData restarts from the raw object here. The appendExtra calls after the loop then
        // add to it, while article elements write to their own sub-cells.
        cellRef.extraData = object.toString();

        JSONObject showMoreObj = object.optJSONObject("show_more");
        // Both title and url must be non-empty. A title without a url sets hasShowMore to false
        // and leaves showMoreTitle and showMoreUrl as they were.
        if (showMoreObj == null) {
            cellRef.hasShowMore = false;
        } else {
            String showMoreUrl = showMoreObj.optString("url");
            String showMoreTitle = showMoreObj.optString("title");
            if (!StringUtils.isEmpty(showMoreTitle) && !StringUtils.isEmpty(showMoreUrl)) {
                cellRef.hasShowMore = true;
                cellRef.showMoreTitle = showMoreTitle;
                cellRef.showMoreUrl = showMoreUrl;
            } else {
                cellRef.hasShowMore = false;
            }
        }

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject subObject = dataArray.optJSONObject(i);
            // With no cell_type, an element with is_ad 1 gets subtype 1, which matches no branch
            // and is skipped. One without is_ad gets 0 and is parsed as an article.
            int subType = subObject.optInt("cell_type", -1);
            if (subType == -1) {
                // 未给出cell_type时按is_ad区分
                subType = subObject.optInt("is_ad", 0) > 0 ? 1 : 0;
            }
            if (subType == 0) {
                extractArticle(cellRef, subObject);
            } else if (subType == 18) {
                extractCategory(cellRef, subObject);
            } else if (subType == 13) {
                extractPgc(cellRef, subObject);
            } else if (subType == 19) {
                extractUser(cellRef, subObject);
            } else if (subType == 23) {
                extractForum(cellRef, subObject);
            } else if (subType == 24) {
                extractDongtai(cellRef, subObject);
            } else if (subType == 27) {
                // Only game elements receive fromNetwork; the other element parsers have no such
                // parameter.
                extractGame(cellRef, subObject, fromNetwork);
            } else if (subType == 31) {
                extractCardCommon(cellRef, subObject);
            }
        }
        appendExtra(cellRef, "id", String.valueOf(cellRef.cellId));
        extractFilterWords(cellRef, object, fromNetwork);
        extractIsStick(cellRef, object);
        extractCellFlag(cellRef, object, fromNetwork);
        } catch (Exception e) {
        Logger.e("CellRef", "exception in extractCard : " + e.toString());
        return false;
        }
        // Any parsed game item rejects the whole card, even if it holds articles. Otherwise it
        // succeeds only when at least one list or subCells is non-empty.
        if (cellRef.hasGameItems()) { return false; }
        return cellRef.hasAnyExtraList();
        }

/**
 * For example, 17 is found, while 0 is not in the sorted array and returns false.
 */
public static boolean isSortedCellType(int type) {
        // 要求sortedCellTypes是已升序排序的，否则执行此方法时将导致不可预测的结果。
        return Arrays.binarySearch(sortedCellTypes, type) >= 0;
    }

    // linear searching
public static boolean isCellType(int type) {
        for (int cellType : cellTypes) {
            if (cellType == type) {
                return true;
            }
        }
        return false;
    }

/**
 * Dispatches by cellType, always passing fromNetwork=false, so nested values are read as JSON
 * strings. Types 0 and 3 and any unlisted type reach the final return and give false, and type 27
 * is refused outright.
 */
public static boolean extractOther(CellRef cellRef, JSONObject object){
        if (cellRef == null || object == null) { return false; }
        try {
        switch(cellRef.cellType){
            case 10:
            case 16:
                return extractCommonAd(cellRef, object,false);
            case 25:
                boolean templateResult = extractTemplate(cellRef, object);
                if (templateResult) {
                    // templateItem is non-null whenever extractTemplate returned true, so these
                    // reads cannot hit null.
                    CellRef.appendExtra(cellRef, "template_html", cellRef.templateItem.templateHtml);
                    CellRef.appendExtra(cellRef, "last_timestamp", String.valueOf(cellRef.templateItem.lastTimestamp));
                }
                return templateResult;
            case 27:
                return false;
            case 30:
                return extractLbsAd(cellRef, object, false);
            case 17:
                // A non-numeric id is only logged and leaves cellId at its earlier value, which
                // the next check then tests. extractCard reassigns cellId from optLong("id")
                // afterwards anyway.
                String cid = object.optString("id");
                try {
                    cellRef.cellId = Long.valueOf(cid);
                } catch (Exception e) {
                    Logger.e("CellRef", "exception in extractOtherFromDb : " + e.toString());
                }
                if (cellRef.cellId <= 0) { return false; }
                return extractCard(cellRef, object, false);

        }
        } catch (Exception e) {
            Logger.e("CellRef", "exception in extractOther" + e.toString());
            return false;
        }
        return false;
    }

/**
 * AdUtils.getAdType picks the parser: 1 for the app ad, 3 for the action ad, and false for any
 * other value. hasAd is forwarded as the fromNetwork flag.
 */
public static boolean extractCommonAd(CellRef cellRef,JSONObject object,boolean hasAd){
        if (cellRef == null || object == null) { return false; }
        try{
        switch (AdUtils.getAdType(object)) {
            case 1:
                    return extractAppAd(cellRef, object, hasAd);
            case 3:
                    return extractActionAd(cellRef, object,hasAd);
        }
        } catch (Exception e) {
        Logger.e("CellRef", "exception in extractAd" + e.toString());
        }

        return false;
    }

/**
 * Accepts type 10 or 0 with a supported display_type. Source icon, filter words and stick state
 * are written before the validity check, so they remain on the cell even when the ad is rejected.
 */
public static boolean extractAppAd(CellRef cellRef, JSONObject object, boolean fromNetwork){
        if (cellRef == null || object == null) return false;
        if(cellRef.cellType != 10 && cellRef.cellType != 0) return false;

        try {
        int displayType = object.optInt("display_type");
        if (!BaseAdItem.isSupportedType(displayType)) { return false; }

        AppItem appItem = new AppItem(displayType);
        appItem.parseAd(object);
        extractSourceIcon(cellRef, object, fromNetwork);
        extractFilterWords(cellRef, object, fromNetwork);
        extractIsStick(cellRef, object);

        if (!appItem.isValid()) { return false; }

        cellRef.adItem = appItem;
        long itemId = object.optLong("id");
        cellRef.itemId = itemId;
        cellRef.displayType = displayType;

        if (cellRef.cellType == 10) {

            // An id of 0 gives "", so every such type-10 cell compares equal to the others.
            cellRef.groupKey = (itemId > 0) ? String.valueOf(itemId) : "";
            cellRef.behotTime = object.optLong("behot_time");
            cellRef.logExtra = object.optString("log_extra");
            cellRef.actionExtra = object.optString("action_extra");
            // This replaces extraData wholesale. The keys appended by the helpers above, such as
            // ad_fetch_time, survive only in the form the raw object carries. extractCellFlag runs
            // afterwards, so its key is kept.
            cellRef.extraData = object.toString();
            extractCellFlag(cellRef, object, fromNetwork);
        } else if (cellRef.cellType == 0) {

            // Inside an article the raw ad is kept under ad_data, and dataSource 3 marks it.
            appendExtra(cellRef, "ad_data", object.toString());
            cellRef.dataSource = 3;
            extractCellFlag(cellRef, object, fromNetwork);
        }
        return true;
        } catch(Exception e){
        Logger.e("CellRef", "exception in extractAppAd : " + e.toString());
        return false;
        }
        }

/**
 * Needs a non-empty category and type 27 or 17. It returns true even when the GameItem is invalid
 * and nothing is stored. For type 17 the item goes into gameItems, which later makes extractCard
 * return false.
 */
public static boolean extractGame(CellRef cellRef, JSONObject object, boolean fromNetwork) {
        if (cellRef == null || object == null || StringUtils.isEmpty(cellRef.category)) { return false; }
        if (cellRef.cellType != 27 && cellRef.cellType != 17) { return false; }
        try {
        GameItem gameItem = new GameItem();
        gameItem.extractFields(object);
        if (gameItem.isValid()) {
            if (cellRef.cellType == 17) {
                cellRef.gameItems.add(gameItem);
            } else if (cellRef.cellType == 27) {
                cellRef.gameItem = gameItem;
                // extraData restarts from the raw object before the helpers below append their
                // keys, so those keys are kept.
                cellRef.extraData = object.toString();
                cellRef.groupKey = cellRef.category + gameItem.gameId;
                extractSourceIcon(cellRef, object, fromNetwork);
                extractFilterWords(cellRef, object, fromNetwork);
                extractIsStick(cellRef, object);
                extractCellFlag(cellRef, object, fromNetwork);
                extractStickStyle(cellRef, object);
                extractStickLabel(cellRef, object);
            }
        }
        return true;
        } catch (Exception e) {
        Logger.e("CellRef", "exception in extractGame : " + e.toString());
        return false;
        }
        }

/**
 * Adds the item only when it is valid, and returns false otherwise without touching the cell.
 */
public static boolean extractCardCommon(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (cellRef.cellType != 17) { return false; }

        try {
        CardCommonItem item = new CardCommonItem();
        item.extractFields(object);
        if (item.isValid()) {
            cellRef.cardCommonItems.add(item);
            return true;
        }
        return false;
        } catch (Exception e) {
        Logger.e("CellRef", "exception in extractCardCommon : " + e.toString());
        return false;
        }
        }

/**
 * Accepts type 16 or 0 with a display_type supported by CallItem. itemId comes from the parsed
 * CallItem, not read from "id" directly. Helper fields are written before the validity check.
 */
public static boolean extractActionAd(CellRef cellRef, JSONObject object, boolean fromNetwork){
        if (cellRef == null || object == null) { return false; }
        if (cellRef.cellType != 16 && cellRef.cellType != 0) { return false; }

        try {
        int displayType = object.optInt("display_type");
        if (!CallItem.isSupportedType(displayType)) { return false; }
        CallItem callItem = new CallItem(displayType);
        callItem.parseAd(object);

        extractSourceIcon(cellRef, object, fromNetwork);
        extractFilterWords(cellRef, object, fromNetwork);
        extractIsStick(cellRef, object);
        if (!callItem.isValid()) { return false; }
        long itemId = callItem.id;
        cellRef.itemId = itemId;
        cellRef.actionAdItem = callItem;
        if (cellRef.cellType == 16) {

            cellRef.groupKey = (itemId > 0) ? String.valueOf(itemId) : "";
            cellRef.behotTime = object.optLong("behot_time");
            cellRef.extraData = object.toString();
            cellRef.logExtra = object.optString("log_extra");
            cellRef.actionExtra = object.optString("action_extra");
            extractCellFlag(cellRef, object, fromNetwork);
        } else if (cellRef.cellType == 0) {

            appendExtra(cellRef, "ad_data", object.toString());
            cellRef.dataSource = 3;
            // Inside an article, actionType is forced to 1 whatever the parsed ad held.
            cellRef.actionAdItem.actionType = 1;
            extractCellFlag(cellRef, object, fromNetwork);
        }
        return true;
        } catch (Exception e) {
        Logger.e("CellRef", "exception in extractActionAd : " + e.toString());
        return false;
        }
        }

/**
 * Accepts only type 30. Here extraData is reset to the raw object before every helper runs, so all
 * appended keys are kept, unlike the type-10 app ad path.
 */
public static boolean extractLbsAd(CellRef cellRef, JSONObject object, boolean fromNetwork){
        if (cellRef == null || object == null) { return false; }
        if (cellRef.cellType != 30) { return false; }

        try {
        ShopItem shopItem = new ShopItem();
        shopItem.parseAd(object);
        if (!shopItem.isValid()) { return false; }
        long itemId = shopItem.id;
        cellRef.itemId = itemId;


        cellRef.lbsAd = shopItem;
        cellRef.groupKey = (itemId > 0) ? String.valueOf(itemId) : "";
        cellRef.behotTime = object.optLong("behot_time");
        cellRef.extraData = object.toString();
        cellRef.logExtra = object.optString("log_extra");
        cellRef.actionExtra = object.optString("action_extra");
        extractCellFlag(cellRef, object, fromNetwork);
        extractSourceIcon(cellRef, object, fromNetwork);
        extractFilterWords(cellRef, object, fromNetwork);
        extractIsStick(cellRef, object);
        extractStickStyle(cellRef, object);
        extractStickLabel(cellRef, object);
        return true;
        } catch (Exception e) {
        Logger.e("CellRef", "exception in extractLbsAd : " + e.toString());
        return false;
        }
        }

/**
 * Requires a positive "id". The CategoryItem is added without any validity check once
 * extractFields returns.
 */
public static boolean extractCategory(CellRef cellRef, JSONObject object){
        if (cellRef == null || object == null) { return false; }
        if (cellRef.cellType != 17) { return false; }

        try {
        long categoryId = object.optLong("id");
        if (categoryId <= 0) { return false; }

        CategoryItem categoryItem = new CategoryItem(categoryId);
        categoryItem.extractFields(object);
        cellRef.categoryItems.add(categoryItem);
        return true;
        } catch (Exception e) {
        Logger.e("CellRef", "exception in extractCategory : " + e.toString());
        return false;
        }
        }

/**
 * Follows the same pattern as extractCategory: type 17 only, a positive "id", and a Forum appended
 * after parsing.
 */
public static boolean extractForum(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (cellRef.cellType != 17) {  return false; }
        try {
        long forumId = object.optLong("id");
        if (forumId <= 0) { return false; }

        Forum forum = new Forum(forumId);
        forum.parseJson(object);
        cellRef.forumItems.add(forum);
        return true;
        } catch(Exception e) {
        Logger.e("CellRef", "exception in extractForum : " + e.toString());
        return false;
        }
        }

public static boolean extractDongtai(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (cellRef.cellType != 17) {  return false; }
        try {
        long dongtaiId = object.optLong("id");
        if (dongtaiId <= 0) { return false; }

        Comment item = new Comment(dongtaiId);
        item.parseJson(object);
        cellRef.dongtaiItems.add(item);
        return true;
        } catch(Exception e) {
        Logger.e("CellRef", "exception in extractDongtai : " + e.toString());
        return false;
        }
        }

/**
 * Uses fillFromJson on a MediaItem keyed by the positive "id".
 */
public static boolean extractPgc(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (cellRef.cellType != 17) {  return false; }
        try {
        long mediaUserId = object.optLong("id");
        if (mediaUserId <= 0) { return false; }

        MediaItem mediaItem = new MediaItem(mediaUserId);
        mediaItem.fillFromJson(object);
        cellRef.pgcItems.add(mediaItem);
        return true;
        } catch(Exception e) {
        Logger.e("CellRef", "exception in extractPgc : " + e.toString());
        return false;
        }
        }

/**
 * Keyed on "user_id" rather than "id". A null profile from UserProfile.fromJson still returns
 * true. Only JSONException is caught here.
 */
public static boolean extractUser(CellRef cellRef, JSONObject object) {

        if (cellRef == null || object == null) { return false; }
        if (cellRef.cellType != 17) {  return false; }
        try {
        long userId = object.optLong("user_id");
        if (userId <= 0) { return false; }

        UserProfile userProfile  = UserProfile.fromJson(object);
        if (userProfile != null) {
        cellRef.userItems.add(userProfile);
        }
        return true;
        } catch(JSONException e) {
        Logger.e("CellRef", "exception in extractUser : " + e.toString());
        return false;
        }
        }

/**
 * Besides filter words, this sets dislike visibility and the ad expiry fields. Network input
 * stamps adFetchTime with the current second and clears adHasExpire, while stored input reads both
 * back. A non-positive expire_seconds, such as -5, becomes 0. Exceptions are only logged, so
 * fields set before the failure remain.
 */
private static void extractFilterWords(CellRef cellRef, JSONObject object, boolean fromNetwork) {
        if (cellRef == null || object == null) { return; }

        try {
        cellRef.showDislike = object.has("show_dislike") ? object.optBoolean("show_dislike") : true;
        cellRef.adFetchTime = fromNetwork ? System.currentTimeMillis() / 1000 : object.optLong("ad_fetch_time");
        cellRef.expireSeconds = object.optLong("expire_seconds") > 0 ? object.optLong("expire_seconds") : 0;
        cellRef.adHasExpire = fromNetwork ? false : object.optInt("ad_has_expire") > 0;
        appendExtra(cellRef, "show_dislike",String.valueOf(cellRef.showDislike));
        appendExtra(cellRef, "expire_seconds", cellRef.expireSeconds);
        appendExtra(cellRef, "ad_fetch_time", cellRef.adFetchTime);
        appendExtra(cellRef, "ad_has_expire", cellRef.adHasExpire ? 1 : 0);

        JSONArray filterArray = null;
        if (fromNetwork) {
            filterArray = object.optJSONArray("filter_words");
        } else {
            String filter = object.optString("filter_words");
            if (!StringUtils.isEmpty(filter)) {
                // Stored data keeps the array as a string, matching the string written back below.
                filterArray = new JSONArray(filter);
            }
        }
        if (filterArray != null && filterArray.length() > 0) {
            cellRef.filterWords.clear();
            for (int i = 0; i < filterArray.length(); i++) {
                JSONObject filterObj = filterArray.optJSONObject(i);
                if (filterObj == null) { continue; }
                String id = filterObj.optString("id");
                String name = filterObj.optString("name");
                boolean isSelected = filterObj.optBoolean("is_selected");
                // Entries missing an id or a name are skipped, yet the whole raw array, skipped
                // entries included, is written back to extraData.
                if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(name)) {
                    FilterWord filterWord = new FilterWord(id, name, isSelected);
                    cellRef.filterWords.add(filterWord);
                }
            }

            appendExtra(cellRef, "filter_words", filterArray.toString());
        }
        } catch (Exception e) {
        Logger.e("CellRef", "exception in extractFilterWords : " + e.toString());
        }
        }

/**
 * Reads the value as a string, so both a string and a number stored under the key parse through
 * Long.valueOf.
 */
private static boolean extractReadTime(CellRef cellRef, JSONObject object) {

        if (cellRef == null || object == null) { return false; }
        if (object.has("read_time_stamp")) {
        String time = object.optString("read_time_stamp");
        if (!StringUtils.isEmpty(time)) {
        cellRef.readTimestamp = Long.valueOf(time);
        }
        }
        return true;
        }

/**
 * Only a non-empty info_desc replaces infoDesc; an empty one leaves the earlier value.
 */
private static boolean extractInfoDesc(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (object.has("info_desc")) {
        String infoDesc = object.optString("info_desc");
        if (!StringUtils.isEmpty(infoDesc)) {
        cellRef.infoDesc = infoDesc;
        appendExtra(cellRef, "info_desc", infoDesc);
        }
        }
        return true;
        }

/**
 * A missing key leaves cellFlag unchanged, at 11 unless set before. For stored input the value is
 * applied without being appended again.
 */
private static void extractCellFlag(CellRef cellRef, JSONObject object, boolean fromNetwork) {
        if (cellRef == null || object == null) { return; }
        if (!object.has("cell_flag")) { return; }

        // The fallback 11 applies only when the key holds a value that is not an int.
        cellRef.cellFlag = object.optInt("cell_flag", 11);

        if (fromNetwork) {
        appendExtra(cellRef, "cell_flag", cellRef.cellFlag);
        }
        }

/**
 * Both icons are cleared first, so an object without them leaves null rather than stale icons. A
 * malformed stored string throws and returns false, possibly after the day icon was already set.
 */
private static boolean extractSourceIcon(CellRef cellRef, JSONObject object, boolean fromNetwork) {

        if (cellRef == null || object == null) { return false; }
        cellRef.sourceIcon = null;
        cellRef.sourceIconNight = null;
        JSONObject jsonObject = null;
        try {
        if (object.has("source_icon")) {
        if(fromNetwork){
        jsonObject = object.getJSONObject("source_icon");
        } else {
        String source_icon_str = object.optString("source_icon");
        jsonObject = new JSONObject(source_icon_str);
        }
        cellRef.sourceIcon = ImageInfo.fromJson(jsonObject, false);
        // The icon is written back as a string, which is the form the stored branch reads with
        // optString.
        appendExtra(cellRef, "source_icon", jsonObject.toString());
        }
        if (object.has("source_icon_night")) {
        if(fromNetwork){
        jsonObject = object.getJSONObject("source_icon_night");
        } else {
        String source_icon_night_str = object.optString("source_icon_night");
        jsonObject = new JSONObject(source_icon_night_str);
        }
        cellRef.sourceIconNight = ImageInfo.fromJson(jsonObject, false);
        appendExtra(cellRef, "source_icon_night", jsonObject.toString());
        }
        return true;
        } catch (JSONException e) {
        Logger.e("CellRef", "exception in extractSourceIcon : " + e.toString());
        return false;
        }
        }

/**
 * An absent key resets videoStyle to -1, overwriting any value from an earlier parse.
 */
private static boolean extractVideoStyle(CellRef cellRef, JSONObject cellObj){
        if (cellRef == null || cellObj == null) return false;
        if (cellObj.has("video_style")) {
        cellRef.videoStyle = cellObj.optInt("video_style");
        CellRef.appendExtra(cellRef, "video_style", cellRef.videoStyle);
        } else {
        cellRef.videoStyle = -1;
        }

        return true;
        }


/**
 * An absent key resets stickStyle to -1.
 */
private static boolean extractStickStyle(CellRef cellRef, JSONObject object){
        if (cellRef == null || object == null) { return false; }
        if (object.has("stick_style")) {
        cellRef.stickStyle = object.optInt("stick_style");
        CellRef.appendExtra(cellRef, "stick_style", cellRef.stickStyle);
        } else {
        cellRef.stickStyle = -1;
        }
        return true;
        }

/**
 * An absent key resets stickLabel to "".
 */
private static boolean extractStickLabel(CellRef cellRef, JSONObject object){
        if (cellRef == null || object == null) { return false; }
        if (object.has("stick_label")) {
        cellRef.stickLabel = object.optString("stick_label", "");
        CellRef.appendExtra(cellRef, "stick_label", cellRef.stickLabel);
        } else {
        cellRef.stickLabel = "";
        }
        return true;
        }

/**
 * An absent key resets isStick to false.
 */
private static boolean extractIsStick(CellRef cellRef, JSONObject object){
        if (cellRef == null || object == null) { return false; }
        if (object.has("is_stick")) {
        cellRef.isStick = object.optBoolean("is_stick");
        CellRef.appendExtra(cellRef, "is_stick", cellRef.isStick);
        } else {
        cellRef.isStick = false;
        }
        return true;
        }

/**
 * Unlike the stick and video helpers, an absent "tip" leaves tipFlags as it was.
 */
private static boolean extractTip(CellRef cellRef, JSONObject object){
        if (cellRef == null || object == null) { return false; }
        if (object.has("tip")) {
        cellRef.tipFlags = object.optInt("tip");
        // extra data
        CellRef.appendExtra(cellRef, "tip", cellRef.tipFlags);
        }
        return true;
        }

private static boolean extractAdLabel(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (object.has("ad_label")) {
        cellRef.adLabel = object.optString("ad_label");
        // extra data
        CellRef.appendExtra(cellRef, "ad_label", cellRef.adLabel);
        }
        return true;
        }

/**
 * The raw string is written to extraData, while adTrackUrls holds the list that AdUtils parses
 * from it.
 */
private static boolean extractAdTrackUrl(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (object.has("ad_track_url")) {
        String strUrls = object.optString("ad_track_url");
        cellRef.adTrackUrls = AdUtils.parseTrackUrls(strUrls);
        // extra data
        CellRef.appendExtra(cellRef, "ad_track_url", strUrls);
        }
        return true;
        }

private static boolean extractAdClickTrackUrl(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (object.has("ad_click_track_url")) {
        String strUrls = object.optString("ad_click_track_url");
        cellRef.adClickTrackUrls = AdUtils.parseTrackUrls(strUrls);
        // extra data
        CellRef.appendExtra(cellRef, "ad_click_track_url", strUrls);
        }
        return true;
        }
private static boolean extractLabel(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (object.has("label")) {
        cellRef.label = object.optString("label");
        // extra data
        CellRef.appendExtra(cellRef, "label", cellRef.label);
        }
        return true;
        }

private static boolean extractLabelStyle(CellRef cellRef, JSONObject object) {
        if (cellRef == null || object == null) { return false; }
        if (object.has("label_style")) {
        cellRef.labelStyle = object.optInt("label_style");
        // extra data
        CellRef.appendExtra(cellRef, "label_style", cellRef.labelStyle);
        }
        return true;
        }
                                 //写进cell
public static boolean extractCommon(CellRef cellRef, JSONObject object, boolean fromNetwork) {

        if (cellRef == null || object == null) { return false; }
        extractTip(cellRef, object);
        extractLabel(cellRef, object);
        extractLabelStyle(cellRef, object);
        extractAdLabel(cellRef, object);
        extractAdTrackUrl(cellRef, object);
        extractAdClickTrackUrl(cellRef, object);
        extractFilterWords(cellRef, object, fromNetwork);
        extractIsStick(cellRef, object);
        extractSourceIcon(cellRef, object, fromNetwork);
        extractInfoDesc(cellRef, object);
        extractVideoStyle(cellRef, object);
        extractStickStyle(cellRef,object);
        extractStickLabel(cellRef,object);
        extractCellFlag(cellRef, object, fromNetwork);
        return true;
        }

/**
 * Only the listed fields are copied. cellType, groupKey, article, feedItem, adItem and the lists
 * are untouched, so equality does not change. Lists and items are assigned by reference and are
 * shared afterwards.
 */
public static void copyFrom(CellRef destination, CellRef source) {
        // Copying a cell onto itself returns early.
        if (destination == source) { return; }
        if (destination == null || source == null) { return; }
        destination.behotTime = source.behotTime;
        destination.tipFlags = source.tipFlags;
        destination.itemId = source.itemId;
        destination.adLabel = source.adLabel;
        destination.adTrackUrls = source.adTrackUrls;
        destination.title = source.title;
        destination.adClickTrackUrls = source.adClickTrackUrls;
        destination.summary = source.summary;
        destination.tagIds = source.tagIds;
        destination.categoryIds = source.categoryIds;
        destination.listTime = source.listTime;

        destination.label = source.label;
        destination.labelStyle = source.labelStyle;
        destination.logExtra = source.logExtra;
        destination.actionExtra = source.actionExtra;
        destination.dataSource = source.dataSource;
        destination.actionAdItem = source.actionAdItem;
        destination.extraData = source.extraData;
        destination.templateItem = source.templateItem;
        destination.videoStyle = source.videoStyle;
        destination.cellFlag = source.cellFlag;
        destination.sourceIcon = source.sourceIcon;
        destination.sourceIconNight = source.sourceIconNight;
        destination.isStick = source.isStick;

        // Expiry state, showDislike and filterWords are not copied, so the destination keeps its
        // own.
        destination.cardStyle = source.cardStyle;
        destination.mediaId = source.mediaId;
        destination.stickLabel = source.stickLabel;
        destination.stickStyle = source.stickStyle;
        }

public boolean isArticleOrThread() {
        return cellType == 0 || cellType == 3;
        }

public boolean isArticle() {
        return cellType == 0;
        }
/**
 * Bit 1 of tipFlags; for example, tipFlags 3 makes both this and hasSecondTip true.
 */
public boolean hasFirstTip() {
        return (tipFlags & 1) > 0;
        }
public boolean hasSecondTip() {
        return (tipFlags & 2) > 0;
        }
/**
 * Counts only type-17 cells; the null checks cover cells built by the article and thread
 * constructors.
 */
private boolean hasAnyExtraList() {
        if (cellType != 17) { return false; }

        if (subCells != null && subCells.size() > 0) { return true; }
        if (categoryItems != null && categoryItems.size() > 0) { return true; }
        if (pgcItems != null && pgcItems.size() > 0) { return true; }
        if (userItems != null && userItems.size() > 0) { return true; }
        if (forumItems != null && forumItems.size() > 0) { return true; }
        if (dongtaiItems != null && dongtaiItems.size() > 0) { return true; }
        if (gameItems != null && gameItems.size() > 0) { return true; }
        if (cardCommonItems != null && cardCommonItems.size() > 0) { return true; }

        return false;
        }

public boolean hasGameItems() {
        return gameItems != null && gameItems.size() > 0;
        }
public boolean hasSubCells() {
        return subCells != null && subCells.size() > 0;
        }

/**
 * Each call parses the whole extraData, puts the key and serializes the result again, replacing
 * any earlier value under that key. If extraData is non-empty but not valid JSON, the error is
 * logged and the key is not written. An empty string value is stored, while null is ignored.
 */
public static void appendExtra(CellRef cellRef, String key, String value) {
        if (cellRef == null || StringUtils.isEmpty(key) || value == null) { return; }
        String oldExtra = cellRef.extraData;
        JSONObject jsonObject = null;
        try {
        if (!StringUtils.isEmpty(oldExtra)) {
        jsonObject = new JSONObject(oldExtra);
        }
        if (jsonObject == null) {
        jsonObject = new JSONObject();
        }
        jsonObject.put(key, value);
        cellRef.extraData = jsonObject.toString();
        } catch (JSONException e) {
        Logger.e("CellRef", "exception in appendExtraData : " + e.toString());
        }
        }

/**
 * Stores a JSON number, unlike the String overload; for example, tip 3 becomes 3, not "3". optInt
 * and optLong read either form.
 */
public static void appendExtra(CellRef cellRef, String key, int value) {
        if (cellRef == null || StringUtils.isEmpty(key)) { return; }
        String oldExtra = cellRef.extraData;
        JSONObject jsonObject = null;
        try {
        if (!StringUtils.isEmpty(oldExtra)) {
        jsonObject = new JSONObject(oldExtra);
        }
        if (jsonObject == null) {
        jsonObject = new JSONObject();
        }
        jsonObject.put(key, value);
        cellRef.extraData = jsonObject.toString();
        } catch (JSONException e) {
        Logger.e("CellRef", "exception in appendExtraData : " + e.toString());
        }
        }

/**
 * Stores a JSON boolean, which optBoolean reads back.
 */
public static void appendExtra(CellRef cellRef, String key, boolean value) {
        if (cellRef == null || StringUtils.isEmpty(key)) { return; }
        String oldExtra = cellRef.extraData;
        JSONObject jsonObject = null;
        try {
        if (!StringUtils.isEmpty(oldExtra)) {
        jsonObject = new JSONObject(oldExtra);
        }
        if (jsonObject == null) {
        jsonObject = new JSONObject();
        }
        jsonObject.put(key, value);
        cellRef.extraData = jsonObject.toString();
        } catch (JSONException e) {
        Logger.e("CellRef", "exception in appendExtraData : " + e.toString());
        }
        }

/**
 * Used for the second counts ad_fetch_time and expire_seconds, so they stay numeric in extraData.
 */
public static void appendExtra(CellRef cellRef, String key, long value) {
        if (cellRef == null || StringUtils.isEmpty(key)) { return; }
        String oldExtra = cellRef.extraData;
        JSONObject jsonObject = null;
        try {
        if (!StringUtils.isEmpty(oldExtra)) {
        jsonObject = new JSONObject(oldExtra);
        }
        if (jsonObject == null) {
        jsonObject = new JSONObject();
        }
        jsonObject.put(key, value);
        cellRef.extraData = jsonObject.toString();
        } catch (JSONException e) {
        Logger.e("CellRef", "exception in appendExtraData : " + e.toString());
        }
        }

/**
 * Only articles (type 0) and threads (type 3) return an item; every other type gives null.
 */
public SpipeItem getSpipeItem(){
        switch(cellType){
            case 0:
                return article;
            case 3:
                return threadItem;
            default:
                return null;
        }
        }

/** An ad cell shows its label (such as "ad") when the server gave one. */
public boolean showLabel() {
        return !StringUtils.isEmpty(label);
        }

/**
 * Each type takes its id from a different field; types not listed here, including 27 and 30, give
 * 0.
 */
public long getGroupId() {
        switch (cellType) {
        case 0:
                return article != null ? article.mGroupId : 0;
        case 1:
                return shortVideo != null ? shortVideo.id : 0;
        case 3:
                return threadItem != null ? threadItem.mGroupId : 0;
        case 9:
        case 10:
        case 16:
                return itemId;
        case 17:
                return cellId;
        case 11:
                return extInfo != null ? extInfo.id : 0;
        case 25:
                return templateItem != null ? templateItem.id : 0;
        default:
                return 0;
        }
        }

/**
 * getItemId gates resetExpire and updateExpired, so only the listed types can carry expiry. A
 * non-positive article itemId is reported as 0.
 */
public long getItemId() {
        switch (cellType) {
        case 9:
        case 10:
        case 16:
        case 27:
        case 30:
                return itemId;
        case 0:
                return itemId > 0 ? itemId : 0;
        case 1:
                return shortVideo != null ? shortVideo.id : 0;
        }
        return 0;
        }

/**
 * An article with a positive itemId returns 3, the same value as the ad types, and otherwise 1.
 */
public int getDisplayKind() {
        switch (cellType) {
        case 0:
                return itemId > 0 ? 3 : 1;
        case 1:
        case 9:
        case 10:
                return 3;
        case 17:
                return 2;
        case 25:
                return 7;
        case 27:
        case 30:
                return 3;
        }
        return 1;
        }

public boolean isTemplate() {
        return cellType == 25;
        }

/**
 * Accepts styles 2 through 8; hasBigVideoCover accepts the subset without 2 and 5.
 */
public boolean isSmallVideoStyle() {
        return videoStyle == 2 || videoStyle == 3 || videoStyle == 4
        || videoStyle == 5 || videoStyle == 6 || videoStyle == 7
        || videoStyle == 8;
        }

/**
 * Requires a video article with a large image and one of the styles 3, 4, 6, 7 or 8.
 */
public boolean hasBigVideoCover() {
        if (article != null && article.hasVideo() && article.mLargeImage != null) {
        return videoStyle == 3 || videoStyle == 4 || videoStyle == 6 || videoStyle == 7
        || videoStyle == 8;
        }
        return false;
        }

public boolean hasVideoCover() {
        if (isSmallVideoStyle()) {
        return article != null && article.hasVideo() && article.mLargeImage != null;
        }
        return false;
        }

/**
 * Non-positive times are ignored. The value is stored as a string, which extractReadTime reads
 * back through Long.valueOf.
 */
public void setReadTimestamp(long time) {
        if (time <= 0) { return; }
        readTimestamp = time;
        appendExtra(this, "read_time_stamp", String.valueOf(time));
        }

/**
 * The banner, comment and share checks all read false while isRecommendReasonCell holds.
 */
public boolean hasBannerFlag() {
        return !isRecommendReasonCell() && (cellFlag & 1) > 0;
        }

public boolean hasCommentFlag() {
        return !isRecommendReasonCell() && (cellFlag & 2) > 0;
        }

public boolean hasShareFlag() {
        return !isRecommendReasonCell() && (cellFlag & 8) > 0;
        }
/**
 * Needs bit 4 of cellFlag and a non-empty recommend reason. An article with a parsed ad gets
 * dataSource 3, so with a positive itemId it never qualifies. While this is true, the banner,
 * comment and share checks read false whatever cellFlag holds.
 */
public boolean isRecommendReasonCell() {
        return cellType == 0
        && article != null
        && (itemId <= 0 || dataSource == 0)
        && (cellFlag & 4) > 0
        && !StringUtils.isEmpty(article.mRecommendReason);
        }

public void resetExpire() {
        if (getItemId() > 0) {
        expireSeconds = 0;
        adHasExpire = false;
        }
        }

/**
 * The comparison is strict. Fetched at 1000 with 300 seconds, the ad is still valid at second 1300
 * and expired at 1301. Without a positive item id or expiry it is never expired.
 */
public void updateExpired() {
        if (getItemId() > 0 && expireSeconds > 0 && adFetchTime >= 0) {
        adHasExpire = adFetchTime + expireSeconds < (System.currentTimeMillis() / 1000);
        } else {
        adHasExpire = false;
        }
        }

/**
 * TextUtils.join takes an Object array, which an int[] is not, so the values are boxed first; {10,
 * 16} gives "10,16".
 */
public static String joinCellTypes(int[] cellTypes) {
        if (cellTypes == null || cellTypes.length == 0) { return "";}

        int len = cellTypes.length;
        Integer[] cellTypesObj = new Integer[len];
        for (int i = 0; i < len; i++) {
        cellTypesObj[i] = cellTypes[i];
        }
        return TextUtils.join(",", cellTypesObj);
        }

/**
 * getClass must match exactly, so a subclass instance never equals a CellRef. Only cellType and
 * groupKey are compared.
 */
@Override
public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CellRef cellRef = (CellRef) o;
        return (this.cellType == cellRef.cellType) &&
        ((this.groupKey != null) ? this.groupKey.equals(cellRef.groupKey) : (cellRef.groupKey == null));
        }

/**
 * Matches equals. Because the extract methods reassign groupKey, a cell should be parsed before it
 * goes into a hash-based collection, or later lookups will miss it.
 */
@Override
public int hashCode() {
        int result = cellType;
        result = 31 * result + (groupKey != null ? groupKey.hashCode() : 0);
        return result;
        }

}
