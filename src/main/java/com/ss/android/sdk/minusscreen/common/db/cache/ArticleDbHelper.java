/*
 * Caches feed content in a local SQLite database: articles, essays, their detail bodies,
 * per-category lists of feed cells, category refresh windows, update items, forums and search
 * history. Most UI-side writes are posted through the inherited postOperation and postMessage,
 * tagged with the codes that applyOperation and handleMessage switch on, and those two methods run
 * the SQL. Synchronized public methods read or write the database directly. Saving a feed merges
 * incoming items with stored user state such as digg, bury, repin, dislike and read time before
 * writing. Queries rebuild CellRef lists from v30_category_list joined with article and essay
 * rows, and the nested ArticleOpenHelper owns the schema and its upgrades.
 */
package com.ss.android.sdk.minusscreen.common.db.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Message;
import android.text.TextUtils;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.db.BaseDbHelper;
import com.ss.android.sdk.article.base.model.ImageInfo;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.model.content.CommentReply;
import com.ss.android.sdk.minusscreen.common.model.feed.ArticleDetail;
import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;
import com.ss.android.sdk.minusscreen.common.model.forum.Forum;
import com.ss.android.sdk.minusscreen.common.model.update.UpdateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDbHelper extends BaseDbHelper {

    /**
     * Lazily created shared instance; getInstance creates it under lock and returns it on every
     * later call.
     */
    private static ArticleDbHelper instance;
    /**
     * Columns read from update_item when handleMessage case 109 checks whether an update row
     * exists.
     */
    static String[] updateItemColumns = {"user_id", "update_id", "cursor", "create_time", "flags", "reason", "item_json", "refresh_time"};
    static String[] forumItemColumns = {"id", "name", "extra", "fresh_time"};
    /**
     * Per-link values stored on a v27_entry_group row; defaultGroupQuery appends them after the
     * entry columns.
     */
    static final String[] entryGroupColumns = {"e_int_value", "e_str_value", "e_time_value", "e_ext_json"};
    /**
     * Order matters to any reader of groupEntriesQuery or defaultGroupQuery, because the entry
     * columns come back in exactly this order, ahead of any group columns.
     */
    static final String[] entryColumns = {"id", "name", "description", "icon", "type", "tip_new", "subscribe_count", "is_subscribe", "wap_url", "group_id", "ext_json"};
    static final String entryColumnsText = TextUtils.join(",", entryColumns);
    /**
     * Returns the entries linked to the group id bound to the single ?, in e_list_order. The group
     * filter sits in the JOIN ... ON clause, so there is no WHERE.
     */
    static final String groupEntriesQuery = "SELECT " + entryColumnsText + " FROM v27_entry_group JOIN v27_entry " + " ON v27_entry_group.e_group_id = ? AND v27_entry_group.e_entry_id = v27_entry.id " + " ORDER BY v27_entry_group.e_list_order";
    /**
     * Same join with the group fixed at -1. Each row holds the entryColumns values first, then the
     * four entryGroupColumns values, so a reader finds the e_* values starting at index
     * entryColumns.length.
     */
    static final String defaultGroupQuery = "SELECT " + entryColumnsText + "," + TextUtils.join(",", entryGroupColumns) + " FROM v27_entry_group JOIN v27_entry " + " ON v27_entry_group.e_group_id = -1 AND v27_entry_group.e_entry_id = v27_entry.id" + " ORDER BY v27_entry_group.e_list_order";
    public static final String[] miscKvColumns = {"name", "int_value", "str_value", "time_value", "ext_json"};
    /**
     * Positions are read by index elsewhere: 1 and 2 are the refresh and load-more times in
     * queryCategory, and 3 and 4 are the top and bottom window bounds in both queryCategory and
     * saveArticleList.
     */
    public static final String[] categoryMetaColumns = {"category", "last_refresh_time", "last_loadmore_time", "top_time", "bottom_time"};
    /**
     * Read positionally by readArticle. queryCellsByType also uses articleColumns.length, 52, as
     * the offset of the extra columns appended by articleListQuery. Adding, removing or reordering
     * a name here shifts every later index in both places. The "tip" column is selected but
     * skipped by readArticle.
     */
    public static final String[] articleColumns = {
            "item_id",
            "group_item_id",
            "aggr_type",
            "tag",
            "level",
            "behot_time",
            "share_url",
            "digg_count",
            "bury_count",
            "repin_count",
            "comment_count",
            "user_digg",
            "user_bury",
            "user_repin",
            "user_repin_time",
            "source",
            "title",
            "url",
            "city",
            "keywords",
            "publish_time",
            "hot",
            "tip",
            "has_image",
            "has_video",
            "abstract",
            "image_list",
            "comment_json",
            "large_image_json",
            "middle_image_json",
            "group_type",
            "subject_label",
            "item_version",
            "subject_group_id",
            "article_type",
            "article_sub_type",
            "article_url",
            "article_alt_url",
            "display_url",
            "display_title",
            "preload_web",
            "ban_comment",
            "natant_level",
            "group_flags",
            "tc_head_text",
            "open_url",
            "read_timestamp",
            "web_type_loadtime",
            "web_tc_loadtime",
            "stats_timestamp",
            "user_dislike",
            "ext_json"
    };
    /**
     * Read positionally by readEssay, 23 columns in all. essayListQuery appends cate_behot_time
     * and cell_data after them, read at offsets 23 and 24. The "create_time" value becomes
     * FeedItem.sortValue when read.
     */
    public static final String[] essayColumns = {
            "item_id",
            "tag",
            "level",
            "behot_time",
            "share_url",
            "digg_count",
            "bury_count",
            "repin_count",
            "comment_count",
            "user_digg",
            "user_bury",
            "user_repin",
            "user_repin_time",
            "content",
            "create_time",
            "large_image",
            "middle_image",
            "god_comments",
            "group_flags",
            "display_type",
            "stats_timestamp",
            "user_dislike",
            "read_timestamp"};
    static final String articleColumnsText = TextUtils.join(",", articleColumns);
    /**
     * Binds, in order, the category, the upper and lower cate_behot_time bounds and the row limit.
     * Only type-0 list rows are joined, matched on cell_id = v30_article.key, which is the value
     * articleToValues writes from getItemKey(). After the article columns come cate_behot_time,
     * cell_data and ad_id, at indexes 52, 53 and 54.
     */
    static final String articleListQuery = "SELECT " + articleColumnsText + ",cate_behot_time,cell_data, ad_id FROM v30_category_list JOIN v30_article" +
            " ON v30_category_list.category = ? " +
            " AND v30_category_list.cate_behot_time <= ? " +
            " AND v30_category_list.cate_behot_time >= ? " +
            " AND v30_category_list.cell_type = 0 " +
            " AND v30_category_list.cell_id = v30_article.key AND v30_article.user_dislike = 0 " + // filter dislike again
            " ORDER BY v30_category_list.cate_behot_time DESC" +
            " LIMIT ?";
    static final String essayColumnsText = TextUtils.join(",", essayColumns);
    /**
     * Same shape for essays: type-3 list rows joined on the essay key, with the same four bound
     * arguments. It appends only cate_behot_time and cell_data, with no ad_id.
     */
    static final String essayListQuery = "SELECT " + essayColumnsText + ",cate_behot_time, cell_data FROM v30_category_list JOIN v30_essay" +
            " ON v30_category_list.category = ? " +
            " AND v30_category_list.cate_behot_time <= ? " +
            " AND v30_category_list.cate_behot_time >= ? " +
            " AND v30_category_list.cell_type = 3 " +
            " AND v30_category_list.cell_id = v30_essay.key AND v30_essay.user_dislike = 0 " + // filter dislike again
            " ORDER BY v30_category_list.cate_behot_time DESC" +
            " LIMIT ?";
    static final String forumColumnsText = TextUtils.join(",", forumItemColumns);
    /**
     * Every cached forum row, newest fresh_time first, in forumItemColumns order.
     */
    static final String forumListQuery = "SELECT " + forumColumnsText + " FROM forum_item ORDER BY forum_item.fresh_time DESC ";
    /**
     * Guards only the creation of instance. Data access is serialized by the synchronized instance
     * methods instead.
     */
    private static final Object lock = new Object();
    /**
     * Starting at 0 means the first shrinkCache call after construction always trims, because the
     * elapsed time then exceeds twelve hours.
     */
    long lastShrinkTime = 0;
    /**
     * Returned by getAdapter for ARTICLE and passed by queryFavorites to queryItems to read
     * repinned articles.
     */
    final ItemAdapter<Article> articleCacheAdapter = new ArticleQueryAdapter(this);
    /**
     * Returned by getAdapter for ESSAY. queryFavorites and cacheEssays use it for the v30_essay
     * table.
     */
    final ItemAdapter<FeedItem> essayCacheAdapter = new EssayQueryAdapter(this);

    // private constructor because singleton
    private ArticleDbHelper(Context context) {
        super(context);
    }

    private static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    /** Closes the cursor (null is fine) and ends the transaction open on db, if any. */
    private static void closeAndEndTransaction(Cursor cursor, SQLiteDatabase db) {
        closeCursor(cursor);
        if (db != null) {
            try {
                // SQLiteDatabase.endTransaction throws when no transaction is open. Checking first
                // lets finally blocks call this whether or not beginTransaction ran or succeeded.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                // Swallowed and logged so that a failure while ending the transaction never
                // replaces the exception or return value of the calling finally block.
                Logger.d("DBHelper", "end transaction exception: " + ex);
            }
        }
    }

    /**
     * Double-checked under lock on every call. The application context is stored, so the singleton
     * does not keep the caller's context alive.
     */
    public static ArticleDbHelper getInstance(Context ctx) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ArticleDbHelper(ctx.getApplicationContext());
            }
        }
        return instance;
    }

    @Override
    protected SQLiteDatabase openDatabase(Context ctx) {
        try {
            return new ArticleOpenHelper(ctx).getWritableDatabase();
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected ItemAdapter<?> getAdapter(ItemType itemType) {
        switch (itemType) {
            case ARTICLE:
                return articleCacheAdapter;
            case ESSAY:
                return essayCacheAdapter;
        }
        return null;
    }

    @Override
    protected boolean ensureReady() {
        boolean open = super.ensureReady();
        if (open) {
            shrinkCache();
        }
        return open;
    }

    @Override
    protected void applyOperation(int operation, ContentValues values) {
        if (values == null || values.size() == 0) {
            return;
        }
        switch (operation) {
            // 内容流缓存操作放在队列中处理
            case 115: {
                // For operation 115, group_id must be present and positive. A missing key gives a
                // null Long, and unboxing it throws before the try block is reached.
                long itemId = values.getAsLong("group_id");
                if (itemId <= 0)
                    break;

                // The incoming group_id is matched against v30_article.item_id, and the optional
                // item_id against group_item_id. recordImpression sends the article's item id as
                // item_id.
                long groupItemId = values.containsKey("item_id") ? values.getAsLong("item_id") : 0;
                String whereClause = "item_id =?  AND group_item_id = ?";
                String[] args = new String[]{String.valueOf(itemId), String.valueOf(groupItemId)};

                String[] columns = new String[]{"ext_json"};
                try {
                    // If several rows share the pair, the one with the highest max_behot_time
                    // supplies the ext_json that is merged.
                    Cursor cursor = db.query("v30_article", columns, whereClause, args, null, null, "max_behot_time DESC", "1");
                    String extdata = null;
                    if (cursor.moveToNext()) {
                        extdata = cursor.getString(0);
                    }
                    closeCursor(cursor);

                    JSONObject extjson = null;
                    // Starting from the stored JSON keeps every key not mentioned in this
                    // operation. An empty or null stored value starts a new object.
                    if (!StringUtils.isEmpty(extdata)) {
                        extjson = new JSONObject(extdata);
                    } else {
                        extjson = new JSONObject();
                    }

                    // Each field is merged only when it carries a value: a positive timestamp or
                    // duration, or a non-empty string. A zero or empty input therefore never
                    // erases what is stored.
                    if (values.containsKey("impression_timestamp")) {
                        long impressionTimestamp = values.getAsLong("impression_timestamp");
                        if (impressionTimestamp > 0)
                            extjson.put("impression_timestamp", impressionTimestamp);
                    }

                    if (values.containsKey("video_id")) {
                        String videoId = values.getAsString("video_id");
                        if (!StringUtils.isEmpty(videoId))
                            extjson.put("video_id", videoId);
                    }

                    if (values.containsKey("video_duration")) {
                        int duration = values.getAsInteger("video_duration");
                        if (duration > 0)
                            extjson.put("video_duration", duration);
                    }

                    if (values.containsKey("ad_video_click_track_urls")) {
                        String adVideoClickTrackUrls = values.getAsString("ad_video_click_track_urls");
                        if (!StringUtils.isEmpty(adVideoClickTrackUrls))
                            extjson.put("ad_video_click_track_urls", adVideoClickTrackUrls);
                    }

                    if (values.containsKey("media_name")) {
                        String mediaName = values.getAsString("media_name");
                        if (!StringUtils.isEmpty(mediaName))
                            extjson.put("media_name", mediaName);
                    }

                    // Clearing leaves ext_json as the only column updated. The caller's values are
                    // emptied as a side effect.
                    values.clear();
                    values.put("ext_json", extjson.toString());
                    db.update("v30_article", values, whereClause, args);
                } catch (Exception ex) {
                    // Invalid stored ext_json makes the JSONObject constructor throw, so nothing
                    // is written for that impression.
                    Logger.d("DBHelper", "save article impression exception: " + ex.toString());
                }

            }
            break;
            case 116: {
                // Only a positive ad_id is acted on. removeAd then deletes every list row carrying
                // that ad_id in any category.
                if (values.size() < 1 || !values.containsKey("ad_id"))
                    break;
                long adId = values.getAsLong("ad_id");
                if (adId <= 0)
                    break;

                removeAd(adId);
            }
            break;
            case 101: {
                // Upsert into article_category keyed by category. For example, {category:"news",
                // last_refresh_time:t} first updates the rows where category is "news" with only
                // last_refresh_time, and if no row matched, puts category back and inserts.
                if (values.size() < 2)
                    break;
                String type = values.getAsString("category");
                if (StringUtils.isEmpty(type))
                    break;
                values.remove("category");
                String[] pkargs = new String[]{type};
                int ret = db.update("article_category", values, "category=?", pkargs);
                if (ret <= 0) {
                    values.put("category", type);
                    db.insert("article_category", null, values);
                }
            }
            break;
            case 102: {
                clearCategories();
            }
            break;
            case 103: {
                // Operation 103 never inserts. recordUpdateItem's values update an update_item row
                // only if one already exists for that user and update id. After the two keys are
                // removed, the remaining keys become the SET list.
                if (values.size() < 3)
                    break;
                if (!values.containsKey("user_id") || !values.containsKey("update_id") || !values.containsKey("item_json")) {
                    break;
                }
                long userId = values.getAsLong("user_id");
                long updateId = values.getAsLong("update_id");
                values.remove("user_id");
                values.remove("update_id");
                String[] args = new String[]{String.valueOf(userId), String.valueOf(updateId)};
                db.update("update_item", values, "user_id=? AND update_id=?", args);
            }
            break;
            case 104: {
                if (values.size() < 1)
                    break;

                if (!values.containsKey("update_id"))
                    break;

                // Deletes every update_item row with that update_id, whatever its user_id.
                long updateId = values.getAsLong("update_id");
                String[] args = new String[]{String.valueOf(updateId)};
                db.delete("update_item", "update_id=?", args);
            }
            break;
            case 105: {

                if (values.size() < 2)
                    break;
                // Type must be present, because getAsInteger's null would throw on unboxing. When
                // findSearchWordId finds the newest row with this type and word, that row is
                // updated by id and type; otherwise all values are inserted as a new row.
                int type = values.getAsInteger("type");
                String searchWord = values.getAsString("search_word");
                long id = findSearchWordId(type, searchWord);
                if (id == -1) {
                    db.insert("search_word", null, values);
                } else {
                    String[] args = new String[]{String.valueOf(id), String.valueOf(type)};
                    db.update("search_word", values, "id=? and type=?", args);
                }
            }
            break;
            case 106: {
                if (values.size() < 1)
                    break;
                // A missing or empty search_word widens the delete to every row of the type.
                // clearSearchWords relies on this by posting "".
                int type = values.getAsInteger("type");
                String searchWord = null;
                if (values.containsKey("search_word")) {
                    searchWord = values.getAsString("search_word");
                }
                String[] args = new String[]{String.valueOf(type)};
                String whereClause = "type=?";
                if (!StringUtils.isEmpty(searchWord)) {
                    args = new String[]{String.valueOf(type), searchWord};
                    whereClause = "type=? and search_word=?";
                }
                int count = db.delete("search_word", whereClause, args);
                if (Logger.debug()) {
                    Logger.i("suggestion", "clearSearchWordList type = " + String.valueOf(type) + " count= " + String.valueOf(count));
                }
            }
            break;
            case 107: {
                if (values.size() < 1)
                    break;
                if (!values.containsKey("item_id"))
                    break;
                long itemId = values.getAsLong("item_id");
                if (itemId <= 0)
                    break;
                // A missing group_item_id defaults to 0 and a negative one aborts, so only item
                // ids of 0 or above reach deleteArticle. aggr_type defaults to 0 and is not used
                // by the delete itself.
                long groupItemId = 0;
                if (values.containsKey("group_item_id")) {
                    groupItemId = values.getAsLong("group_item_id");
                }
                if (groupItemId < 0)
                    break;
                int aggrType = 0;
                if (values.containsKey("aggr_type")) {
                    aggrType = values.getAsInteger("aggr_type");
                }
                // Constructed with the item_id column as the group id and group_item_id as the
                // item id. This matches how articleToValues stores an Article.
                Article item = new Article(itemId, groupItemId, aggrType);
                deleteArticle(item);
            }
            break;

            case 110: {
                String category = values.getAsString("category");
                // cell_type must be present, because a null would throw on unboxing. An empty
                // category or cell id ends the operation.
                int cellType = values.getAsInteger("cell_type");
                String cellId = values.getAsString("cell_id");
                if (StringUtils.isEmpty(category) || StringUtils.isEmpty(cellId))
                    return;

                String[] args = new String[]{cellId, category, String.valueOf(cellType)};
                // The key columns become WHERE arguments, and whatever is left, such as cell_data
                // from recordCell, becomes the SET list. When nothing is left, nothing is written.
                // No row is inserted when none matches.
                values.remove("cell_type");
                values.remove("category");
                values.remove("cell_id");
                if (values.size() > 0) {
                    db.update("v30_category_list", values, "cell_id =?  AND category =?  AND cell_type =?", args);
                }
            }
            break;

            case 111: {
                if (values.size() < 3 || !values.containsKey("category") || !values.containsKey("cell_type") || !values.containsKey("cell_id"))
                    return;

                String cellId = values.getAsString("cell_id");
                int cellType = values.getAsInteger("cell_type");
                String category = values.getAsString("category");
                // Only sorted cell types are deleted this way, mirroring the check removeCell
                // makes before posting.
                if (StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category) || !CellRef.isSortedCellType(cellType))
                    return;

                String[] args = new String[]{cellId, category, String.valueOf(cellType)};
                db.delete("v30_category_list", "cell_id =?  AND category =?  AND cell_type =?", args);
            }
            break;

        default:
                super.applyOperation(operation, values);
        }
    }

    @Override
    protected void handleMessage(int operation, Object object) {
        switch (operation) {
            // ui访问缓存在队列中优先处理
            case 109: {
                if (!(object instanceof Message))
                    break;

                // The payload is an Android Message whose obj is the UpdateItem to check. The same
                // Message is sent back to its target as the reply.
                Message msg = (Message) object;
                boolean success = false;
                if (msg.obj instanceof UpdateItem) {
                    UpdateItem pk = (UpdateItem) msg.obj;
                    String[] args = new String[]{String.valueOf(pk.id)};
                    Cursor cursor = null;
                    try {
                        // The seventh argument of this query overload is the ORDER BY clause, not
                        // a limit. Any matching row counts as found.
                        cursor = db.query("update_item", updateItemColumns, "update_id=?", args, null, null, "1");
                        if (cursor.moveToNext()) {
                            success = true;
                        }
                    } catch (Exception ex) {
                        // ignore
                    } finally {
                        closeCursor(cursor);
                    }
                }
                // The reply is sent only when a row exists and the Message has a target handler.
                // Otherwise the caller receives nothing at all, not a negative answer.
                if (success && msg.getTarget() != null) {
                    msg.sendToTarget();
                }
            }
            break;
            case 113: {
                if (object instanceof Forum) {
                    writeForum((Forum) object);
                }
            }
            break;
            case 114: {
                if (object instanceof List) {
                    saveForums((List<Forum>) object);
                }
            }
            break;
            case 112: {
                if (object instanceof CellRef) {
                    writeCell((CellRef) object);
                }
            }
            break;
            default:
                super.handleMessage(operation, object);
        }
    }

    /**
     * Trims at most once per twelve hours per instance: 12 × 60 × 60 × 1000 = 43,200,000 ms. For
     * example, with lastShrinkTime at 1,000,000 a call at 44,000,000 proceeds, while one at
     * 44,200,000 - 1 would not.
     */
    public void shrinkCache() {
        long now = System.currentTimeMillis();
        if (now - lastShrinkTime > 12 * 60 * 60 * 1000) {
            lastShrinkTime = now;
            this.trimCache(now);

            long cost = System.currentTimeMillis() - now;
            Logger.i("DBHelper", "shrink cache time: " + cost);
        }
    }

    /**
     * Trims the cache in four independent steps, each with its own try so that one failure does
     * not stop the rest. Articles go first, so the orphan-detail step that follows also removes
     * the bodies of the articles just dropped.
     */
    private void trimCache(long now) {
        Cursor cursor = null;
        try {
            // 删除除用户保存外前2000条之后的
            String[] columns = new String[]{"max_behot_time"};
            // Descending order with offset 2000 picks the 2001st newest max_behot_time among
            // articles that are not repinned. With 2500 such rows at distinct times, the delete
            // below keeps the newest 2000. With 2000 or fewer, the cursor is empty, when stays 0
            // and nothing is deleted. Rows with user_repin = 1 are never deleted.
            cursor = db.query("v30_article", columns, "user_repin != 1", null, null, null, "max_behot_time DESC", "2000,1");
            String whereClause = "max_behot_time <= ? AND user_repin != 1";
            long when = 0;
            if (cursor.moveToNext()) {
                when = cursor.getLong(0);
            }
            cursor.close();
            cursor = null;
            String[] args = new String[]{String.valueOf(when)};
            if (when > 0) {
                db.delete("v30_article", whereClause, args);
            }
        } catch (Exception ex) {
            Logger.d("DBHelper", "clean list exception: " + ex); // ignore
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        try {
            // 删除孤儿detail
            String sql = "DELETE FROM v30_detail WHERE NOT EXISTS (SELECT * FROM v30_article WHERE v30_article.item_id = v30_detail.group_id AND v30_article.group_item_id = v30_detail.item_id)";
            db.execSQL(sql);
        } catch (Exception ex) {
            Logger.d("DBHelper", "clean detail exception: " + ex);
        }
        try {
            // 删除某频道一段时间之前之前的缓存
            db.beginTransaction();
            cursor = db.rawQuery("SELECT DISTINCT(category) FROM v30_category_list", null);
            Set<String> categories = new HashSet<>();
            while (cursor.moveToNext()) {
                String category = cursor.getString(0);
                if (!StringUtils.isEmpty(category)) {
                    categories.add(category);
                }
            }
            cursor.close();
            cursor = null;
            String[] columns = new String[]{"cate_behot_time"};
            String whereClause = "category=?";
            // Argument arrays are allocated once and refilled for each category inside the loop.
            String[] whereArgs = new String[]{""};
            String[] args = new String[]{"", ""};
            for (String category: categories) {
                whereArgs[0] = category;
                args[0] = category;
                // 对于全部频道，保留前500条之后的
                // 对于其它频道，保留前200条之后的
                String limit = "__all__".equals(category) ? "500, 1" : "200, 1";
                cursor = db.query("v30_category_list", columns, whereClause, whereArgs, null, null, "cate_behot_time DESC", limit);
                long when = 0;
                if (cursor.moveToNext()) {
                    when = cursor.getLong(0);
                }
                cursor.close();
                cursor = null;
                // No row at that offset means the category already fits its limit, so it is left
                // alone.
                if (when <= 0) {
                    continue;
                }
                args[1] = String.valueOf(when);
                db.delete("v30_category_list", "category=? AND cate_behot_time<=?", args);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.d("DBHelper", "clean category exception: " + ex);
        } finally {
            closeAndEndTransaction(cursor, db);
            cursor = null;
        }
        try {
            // 按时间删除较早的搜索词条目
            String[] columns = new String[]{"timestamp"};
            // Descending order with offset 50 picks the 51st-newest timestamp. Once the table holds
            // more than 50 rows, every row at or before that time is removed, so the newest 50
            // are kept. With 50 or fewer rows nothing is deleted.
            cursor = db.query("search_word", columns, null, null, null, null, "timestamp DESC", "50,1");
            String whereClause = "timestamp <= ? ";
            long when = 0;
            if (cursor.moveToNext()) {
                when = cursor.getLong(0);
            }
            cursor.close();
            cursor = null;
            String[] args = new String[]{String.valueOf(when)};
            if (when > 0) {
                db.delete("search_word", whereClause, args);
            }
        } catch (Exception ex) {
            Logger.d("DBHelper", "clean list exception: " + ex); // ignore
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Builds an ArticleDetail for an article-type item from the cached body and, when fetchArticle
     * is true, from the stored article row. It returns null for invalid input, an unready
     * database, a required article row that is missing, or any exception.
     */
    public synchronized ArticleDetail loadArticleDetail(SpipeItem pk, boolean fetchArticle) {
        if (pk == null || pk.getItemType() != ItemType.ARTICLE || pk.mGroupId <= 0) {
            return null;
        }
        if (!ensureReady()) {
            return null;
        }
        // The same two values serve both tables: in v30_article they match item_id and
        // group_item_id, and in v30_detail they match group_id and item_id.
        String[] pkargs = new String[]{String.valueOf(pk.mGroupId), String.valueOf(pk.mItemId)};
        ArticleDetail result = null;
        Cursor cursor = null;
        try {
            result = new ArticleDetail();
            result.groupId = pk.mGroupId;
            result.itemId = pk.mItemId;
            result.aggrType = pk.mAggrType;
            // With fetchArticle false, no article row is required, so the result may carry only
            // ids and whatever the detail row adds.
            if (fetchArticle) {
                cursor = db.query("v30_article", articleColumns, "item_id =?  AND group_item_id = ?", pkargs, null, null, null, "1");
                Article article = null;
                if (cursor.moveToNext()) {
                    article = readArticle(cursor);
                }
                cursor.close();
                cursor = null;
                if (article != null) {
                    result.article = article;
                } else {
                    return null;
                }
            }

            String[] columns = new String[]{"content", "cache_token", "timestamp", "expire_seconds", "image_detail", "thumb_image"};
            cursor = db.query("v30_detail", columns, "group_id =?  AND item_id = ?", pkargs, null, null, null, "1");
            // A missing detail row is not an error: the result is still returned with content and
            // the cache fields left unset.
            if (cursor.moveToNext()) {
                result.content = cursor.getString(0);
                result.cacheToken = cursor.getString(1);
                result.timestamp = cursor.getLong(2);
                result.expireSeconds = cursor.getLong(3);
                // 详情页json格式的组图数据
                String imagedetail = cursor.getString(4);
                // An unparsable image_detail leaves imageDetailList and imageDetailJson unset, and
                // the rest of the detail is still returned. Storing imageList.toString() keeps the
                // JSON in its normalized form.
                if (!StringUtils.isEmpty(imagedetail)) {
                    try {
                        JSONArray imageList = new JSONArray(imagedetail);
                        List<ImageInfo> savedImages = ImageInfo.parseImageList(imageList, false);
                        result.imageDetailList = savedImages;
                        result.imageDetailJson = imageList.toString();
                    } catch (Exception e) {
                        //ignore fault tolerant. no need to log.
                    }
                }
                imagedetail = cursor.getString(5);
                if (!StringUtils.isEmpty(imagedetail)) {
                    try {
                        JSONArray imageList = new JSONArray(imagedetail);
                        List<ImageInfo> savedImages = ImageInfo.parseImageList(imageList, false);
                        result.thumbImageList = savedImages;
                        result.thumbImageJson = imageList.toString();
                    } catch (Exception ex) {
                         //ignore fault tolerant. no need to log.
                    }
                }
            }
            cursor.close();
            cursor = null;
            return result;
        } catch (Exception ex) {
            Logger.d("DBHelper", "get full article exception: " + ex);
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return null;
    }

    /**
     * Posts operation 103 for the item and, when it has one, for its root item. Because operation
     * 103 only updates, these refresh rows that are already stored and create none.
     */
    public void recordUpdateItem(long userId, UpdateItem updateItem) {
        if (updateItem == null) return;
        try {
            String itemJson = updateItem.toJson().toString();
            final ContentValues item = new ContentValues();
            item.put("ss_op_key", 103);
            item.put("user_id", userId);
            item.put("update_id", updateItem.id);
            item.put("refresh_time", updateItem.refreshTime);
            item.put("item_json", itemJson);
            postOperation(item);
            UpdateItem root = updateItem.rootItem;
            if (root != null) {
                itemJson = root.toJson().toString();
                final ContentValues rootValues = new ContentValues();
                rootValues.put("ss_op_key", 103);
                rootValues.put("user_id", userId);
                rootValues.put("update_id", root.id);
                rootValues.put("refresh_time", root.refreshTime);
                rootValues.put("item_json", itemJson);
                postOperation(rootValues);
            }
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Refreshes the cache metadata of an existing detail row. When no row exists for the pair,
     * nothing is written. An empty cacheToken leaves the stored token unchanged, while the
     * timestamp and expiry are always overwritten.
     */
    public synchronized void updateDetailCache(SpipeItem pk, String cacheToken, long cacheDate, long cacheExpires) {
        if (pk == null || pk.getItemType() != ItemType.ARTICLE || pk.mGroupId <= 0) {
            return;
        }
        if (!ensureReady())
            return;

        try {
            String[] args = new String[]{String.valueOf(pk.mGroupId), String.valueOf(pk.mItemId)};

            ContentValues values = new ContentValues();
            if (!StringUtils.isEmpty(cacheToken)) {
                values.put("cache_token", cacheToken);
            }
            values.put("timestamp", cacheDate);
            values.put("expire_seconds", cacheExpires);
            db.update("v30_detail", values, "group_id =?  AND item_id = ?", args);
        } catch (Exception ex) {
            Logger.d("DBHelper", "update detail exception: " + ex);
        }
    }

    /**
     * Convenience overload that wraps the ids in an Article. Article is taken to report
     * ItemType.ARTICLE, which the overload it delegates to requires.
     */
    public synchronized void updateDetailCache(final long groupId, final long itemId, final int aggrType, final String cacheToken,
                                               final long cacheDate, final long cacheExpires) {
        if (groupId <= 0) return;
        Article pk = new Article(groupId, itemId, aggrType);
        updateDetailCache(pk, cacheToken, cacheDate, cacheExpires);
    }

    /**
     * Overload that wraps the ids in an Article and delegates. A non-positive groupId returns 0
     * without touching the database.
     */
    public synchronized long insertDetail(final long groupId, final long itemId, final int aggrType, final String text, final String cacheToken,
                                          final String imageDetail, final String thumbImage, final long cacheDate, final long cacheExpires) {
        if (groupId <= 0)
            return 0;

        Article pk = new Article(groupId, itemId, aggrType);
        return insertDetail(pk, text, cacheToken, imageDetail, thumbImage, cacheDate, cacheExpires);
    }

    /**
     * Replaces the cached body for an article and returns the new row id. It returns 0 for
     * rejected input, an unready database or an exception, and SQLiteDatabase.insert itself
     * returns -1 on failure.
     */
    public synchronized long insertDetail(final SpipeItem pk, final String text, final String cacheToken, final String imageDetail,
                                          final String thumbImage, final long cacheDate, final long cacheExpires) {
        if (pk == null || pk.getItemType() != ItemType.ARTICLE || pk.mGroupId <= 0) {
            return 0;
        }
        if (!ensureReady()) {
            return 0;
        }
        try {
            String[] args = new String[]{String.valueOf(pk.mGroupId), String.valueOf(pk.mItemId)};
            // always delete first
            db.delete("v30_detail", "group_id =?  AND item_id = ?", args);
            // v30_detail has no unique constraint on group_id and item_id, so the delete above is
            // what keeps at most one body per item.
            ContentValues values = new ContentValues();
            values.put("group_id", pk.mGroupId);
            values.put("item_id", pk.mItemId);
            values.put("aggr_type", pk.mAggrType);
            values.put("content", text);
            // Image and token columns are stored as "" instead of null. content is written as
            // given and may be null.
            values.put("image_detail", imageDetail == null ? "" : imageDetail);
            values.put("thumb_image", thumbImage == null ? "" : thumbImage);
            values.put("cache_token", cacheToken == null ? "" : cacheToken);
            values.put("timestamp", cacheDate);
            values.put("expire_seconds", cacheExpires);
            return db.insert("v30_detail", null, values);
        } catch (Exception ex) {
            Logger.d("DBHelper", "insert detail exception: " + ex);
        }
        return 0;
    }

    /**
     * Queues operation 116, which later removes every feed-list row tied to this ad. Non-positive
     * ids are ignored.
     */
    public void recordAdEvent(long adId) {
        if(adId<=0) return;

        ContentValues values = new ContentValues();
        values.put("ss_op_key", 116);
        values.put("ad_id", adId);
        postOperation(values);
    }

    /**
     * Queues operation 107 with the item's group id under item_id and its item id under
     * group_item_id. applyOperation handles that code by deleting the article row, its detail body
     * and its type-0 list cells.
     */
    public void recordArticleVisit(SpipeItem pk) {
        if (pk == null || pk.getItemType() != ItemType.ARTICLE|| pk.mGroupId <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 107);
        values.put("item_id", pk.mGroupId);
        values.put("group_item_id", pk.mItemId);
        postOperation(values);
    }

    /**
     * Queues operation 111 to delete one list cell. The same validity checks are repeated when the
     * operation runs.
     */
    public void removeCell(int cellType, String cellId, String category) {
        if (!CellRef.isSortedCellType(cellType) || StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category))
            return;

        ContentValues values = new ContentValues();
        values.put("ss_op_key", 111);
        values.put("cell_type", cellType);
        values.put("cell_id", cellId);
        values.put("category", category);
        postOperation(values);
    }

    /**
     * Deletes list rows carrying this ad_id in every category. The article rows themselves are
     * kept.
     */
    public synchronized void removeAd(long adId) {
        if(!ensureReady())
            return;

        if(adId<=0)
            return;

        try {
            String[] pkargs = new String[]{String.valueOf(adId)};
            db.delete("v30_category_list", "ad_id =?", pkargs);
        } catch (Exception ex) {
            Logger.d("DBHelper", "delete Ad exception: " + ex);
        }
    }

    /**
     * Deletes the detail body, the article row, and every type-0 list cell pointing at this
     * article in any category, so no list can still reference the removed row.
     */
    public synchronized void deleteArticle(SpipeItem pk) {
           if (pk == null || pk.getItemType() != ItemType.ARTICLE || pk.mGroupId <= 0) {
            return;
        }
        if (!ensureReady()) {
            return;
        }
        try {
            String[] args = new String[]{String.valueOf(pk.mGroupId), String.valueOf(pk.mItemId)};
            db.delete("v30_detail", "group_id =?  AND item_id = ?", args);
            db.delete("v30_article", "item_id =?  AND group_item_id = ?", args);
            // also delete cell
            String[] cellargs = new String[]{pk.getItemKey(), String.valueOf(0)};
            // Cell ids for articles are the item key written by articleToValues, and type 0 is the
            // article cell type used throughout.
            db.delete("v30_category_list", "cell_id=? AND cell_type=?", cellargs);
        } catch (Exception ex) {
            Logger.d("DBHelper", "delete article exception: " + ex);
        }
    }

    /**
     * Saves one page of a category feed and widens the category's cached time window. The list is
     * pruned in place: disliked articles and essays are removed, and so are articles flagged as
     * reback that already have an impression, which also sets flags[0] when given.
     */
    public synchronized void saveArticleList(List<CellRef> list, String category, long top, long bottom, boolean isHead, boolean[] flags) {
        if (list == null || list.isEmpty())
            return;

        if (!ensureReady()) {
            return;
        }

        Cursor cursor = null;
        int size = list.size();
        long time = System.currentTimeMillis();
        try {
            // Everything runs in one transaction, in this order: sub-articles of embedded cells,
            // article rows with their list cells, essay rows with theirs, then list rows for the
            // remaining cell types, then the window. Essays and later steps see the list after
            // article pruning.
            db.beginTransaction();
            saveEmbeddedCells(list, category, true);
            writeArticleRows(list, category, true, flags);
            writeEssayRows(list, category, true);
            saveCategoryCells(list, category);

            // The window is updated only for a non-empty category and a well-formed range with top
            // above bottom, both positive.
            if (!StringUtils.isEmpty(category) && top > 0 && bottom > 0 && top > bottom) {
                String[] cateargs = new String[]{category};
                cursor = db.query("article_category", categoryMetaColumns, "category=?", cateargs, null, null, null, "1");
                long oldTop = 0;
                long oldBottom = 0;
                if (cursor.moveToNext()) {
                    // Indexes 3 and 4 of categoryMetaColumns are top_time and bottom_time. A
                    // missing category row leaves both 0, which fails the overlap test and makes
                    // the new range stand alone.
                    oldTop = cursor.getLong(3);
                    oldBottom = cursor.getLong(4);
                }

                long newTop = top;
                long newBottom = bottom;
                // Overlapping ranges are merged, disjoint ones replace the old window. For
                // example, new 1000..800 with old 900..500 overlaps because 800 ≤ 900 and 1000 ≥
                // 500, giving 1000..500. New 1000..800 with old 600..500 does not overlap, because
                // 800 > 600, so the window becomes 1000..800.
                if (oldTop > 0 && oldBottom > 0 && oldTop > oldBottom && bottom <= oldTop && top >= oldBottom) {
                    newTop = Math.max(top, oldTop);
                    newBottom = Math.min(bottom, oldBottom);
                }

                if (Logger.debug()) {
                    Logger.v("DBHelper", "update range " + category + ": " + top + " " + bottom + " " + oldTop + " " + oldBottom + " " + newTop + " " + newBottom);
                }

                final ContentValues viewed = new ContentValues();
                viewed.put("top_time", newTop);
                viewed.put("bottom_time", newBottom);
                long now = System.currentTimeMillis();
                // A head refresh stamps last_refresh_time and a load-more stamps
                // last_loadmore_time. queryCategory later reports the larger of the two.
                if (isHead) {
                    viewed.put("last_refresh_time", now);
                } else {
                    viewed.put("last_loadmore_time", now);
                }
                int ret = db.update("article_category", viewed, "category=?", cateargs);
                if (ret <= 0) {
                    viewed.put("category", category);
                    db.insert("article_category", null, viewed);
                }
            }
            // writeArticleRows and writeEssayRows catch their own exceptions, so a failure inside
            // them ends their loop but still reaches this commit, keeping what was written up to
            // that point.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.d("DBHelper", "insert list exception: " + ex);
        } finally {
            closeAndEndTransaction(cursor, db);
            cursor = null;
        }
        time = System.currentTimeMillis() - time;
        Logger.v("DBHelper", "insert list: " + size + " in " + time + " ms");
    }

    /**
     * Writes a list row for every cell with a sorted cell type, such as embedded cells. writeCell
     * itself skips cells lacking a positive id, a positive time or extraData, so article and essay
     * cells without those are not written twice.
     */
    private void saveCategoryCells(List<CellRef> list, String category) {
        if (list == null || list.isEmpty() || StringUtils.isEmpty(category)) {
            return;
        }

        for (CellRef cell: list) {
            writeCell(cell);
        }
    }

    /**
     * Stores article rows only, with no category and therefore no list cells. Disliked articles
     * stay in the list. It checks db directly instead of calling ensureReady, so no cache trim is
     * triggered, and exceptions propagate after the transaction is ended.
     */
    public synchronized void saveArticles(List<CellRef> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (db == null || !db.isOpen())
            return;
        try {
            db.beginTransaction();
            writeArticleRows(list, null, false, null);
            db.setTransactionSuccessful();
        } finally {
            closeAndEndTransaction(null, db);
        }
    }

    /**
     * Cell type 17 carries sub-articles in subCells. These are stored as article rows so they can
     * be read by id.
     */
    private void saveEmbeddedCells(List<CellRef> list, String category, boolean modifyList) {
        for (CellRef cell: list)  {
            if (cell.cellType == 17) {
                if (cell.subCells.size() > 0) {
                    // The "" category makes writeArticleRows skip list rows and not mark
                    // from_stream. With modifyList set, disliked sub-articles are removed from
                    // subCells.
                    writeArticleRows(cell.subCells, "", modifyList, null);
                }
            }
        }
    }

    /**
     * Upserts article rows for type-0 cells, carrying stored user state into each incoming Article
     * so both the row and the caller's object agree. It optionally writes a list cell and reports
     * whether a detail body is cached. A null or empty category writes no list cells, and
     * "__all__" marks rows from_stream.
     */
    private void writeArticleRows(List<CellRef> list, String category, boolean modifyList, boolean[] isFilteredFlag) {
        boolean favor = "__all__".equals(category);
        boolean freeCategory = StringUtils.isEmpty(category);
        Cursor c = null;
        try {
            String[] columns = new String[]{"user_repin", "user_digg", "user_bury", "digg_count", "bury_count", "user_repin_time", "read_timestamp", "max_behot_time", "user_dislike", "ban_comment", "web_type_loadtime", "web_tc_loadtime", "item_version", "ext_json"};
            String whereClause = "item_id =?  AND group_item_id = ?";
            String whereClauseCell = "cell_id =?  AND category =?  AND cell_type =?";
            String[] pkargs = new String[]{"0", "0"};
            // The category is fixed for the whole call, and only the cell id slot is refilled per
            // article.
            String[] cellargs = new String[]{"0", category, String.valueOf(0)};
            Iterator it = list.iterator();
            while (it.hasNext()) {
                CellRef cell = (CellRef) it.next();
                Article article = cell.article;
                if (cell.cellType != 0 || article == null) {
                    continue;
                }
                // Defaults for an item not yet stored: not repinned, and stats stamped now. A
                // stored row overrides the repin flag below.
                article.mUserRepin = false;
                article.mStatsTimestamp = System.currentTimeMillis();
                pkargs[0] = String.valueOf(article.mGroupId);
                pkargs[1] = String.valueOf(article.mItemId);
                cellargs[0] = article.getItemKey();

                boolean exist = false;
                boolean reset = false;
                long maxBehotTime = 0;
                // Column indexes for this cursor are user_repin 0, user_digg 1, user_bury 2,
                // digg_count 3, bury_count 4, user_repin_time 5, read_timestamp 6, max_behot_time
                // 7, user_dislike 8, ban_comment 9, the two load times 10 and 11, item_version 12
                // and ext_json 13.
                c = db.query("v30_article", columns, whereClause, pkargs, null, null, null, "1");
                if (c.moveToNext()) {
                    exist = true;
                    article.mReadTimestamp = c.getLong(6);
                    // The stored impression time is needed before the reback check below, because
                    // hasImpression is evaluated on the incoming object.
                    String extJson = c.getString(13);
                    if (!StringUtils.isEmpty(extJson)) {
                        try{
                            JSONObject extObj = new JSONObject(extJson);
                            article.mImpressionTimestamp = extObj.optLong("impression_timestamp");
                        }catch (JSONException e){
                            // not worry
                        }

                        // An item that is both reback and already has an impression is dropped
                        // from the caller's list whatever modifyList says, and it is not written.
                        // The cursor is closed before continue because the loop would otherwise
                        // reassign c and leave it open.
                        if (article.isReback() && article.hasImpression()) {
                            if (isFilteredFlag != null && isFilteredFlag.length > 0) {
                                isFilteredFlag[0] = true;
                            }
                            it.remove();
                            closeCursor(c);
                            c = null;
                            continue;
                        }
                    }
                    // User actions only ever turn on from storage: a stored digg, bury or
                    // ban_comment sets the flag, while a stored 0 leaves the incoming value. Repin
                    // and dislike are copied from storage outright.
                    article.mUserRepin = c.getInt(0) > 0;
                    if (c.getInt(1) > 0) {
                        article.mUserDigg = true;
                    }
                    if (c.getInt(2) > 0) {
                        article.mUserBury = true;
                    }
                    int count = c.getInt(3);
                    int bury_count = c.getInt(4);
                    // Counts keep the larger side. For example, a stored digg_count of 12 with an
                    // incoming 10 writes 12, while an incoming 15 keeps 15.
                    if (count > article.mDiggCount) {
                        article.mDiggCount = count;
                    }
                    if (bury_count > article.mBuryCount) {
                        article.mBuryCount = bury_count;
                    }
                    article.mUserRepinTime = c.getLong(5);
                    maxBehotTime = c.getLong(7);
                    article.mUserDislike = c.getInt(8) > 0;
                    if (c.getInt(9) > 0) {
                        article.mBanComment = true;
                    }
                    article.mWebTypeLoadTime = c.getLong(10);
                    article.mWebTcLoadTime = c.getLong(11);
                    // When the item's version is newer than the stored one, a previous read or
                    // dislike applied to older content, so both are cleared below before writing.
                    if (article.isNewVersionTopic(c.getLong(12))) {
                        if (article.mUserDislike || article.mReadTimestamp > 0) {
                            reset = true;
                        }
                    }
                }
                closeCursor(c);
                c = null;
                if (exist) {
                    // isUpdate true leaves out the key columns and behot_time, so the stored row
                    // keeps its identity and its original behot_time.
                    ContentValues values = this.articleToValues(article, true, favor);
                    // max_behot_time only grows. If stored 1500 and incoming behot 1200, 1500 is
                    // kept, while an incoming 1800 keeps 1800 from articleToValues.
                    if (maxBehotTime > article.mBehotTime) {
                        values.put("max_behot_time", maxBehotTime);
                    }
                    if (reset) {
                        article.mReadTimestamp = 0;
                        article.mUserDislike = false;
                        values.put("read_timestamp", 0L);
                        values.put("user_dislike", 0);
                    }
                    db.update("v30_article", values, whereClause, pkargs);
                } else {
                    ContentValues values = this.articleToValues(article, false, favor);
                    if (maxBehotTime > article.mBehotTime) {
                        values.put("max_behot_time", maxBehotTime);
                    }
                    db.insert("v30_article", null, values);
                }

                // List cell upsert keyed by cell id, category and type 0. An update that matches
                // no row falls through to an insert that adds category and cell_id.
                if (!freeCategory) {
                    ContentValues cellValues = new ContentValues();
                    cellValues.put("cate_behot_time", cell.behotTime);
                    cellValues.put("cell_type", 0);
                    cellValues.put("cell_data", cell.extraData);
                    int ret = db.update("v30_category_list", cellValues, whereClauseCell, cellargs);
                    if (ret <= 0) {
                        cellValues.put("category", category);
                        cellValues.put("cell_id", article.getItemKey());
                        db.insert("v30_category_list", null, cellValues);
                    }
                }
                // When modifyList is set, disliked articles are removed from the caller's list.
                // Otherwise the presence of any detail row marks the content as already loaded.
                if (modifyList && article.mUserDislike) {
                    it.remove();
                } else {
                    c = db.query("v30_detail", new String[]{"group_id", "item_id", "aggr_type", "image_detail", "thumb_image"}, "group_id =?  AND item_id = ?", pkargs, null, null, null, "1");
                    if (c.moveToNext()) {
                        article.mContentLoaded = true;
                    }
                    closeCursor(c);
                    c = null;
                }
            }
        } catch (Exception ex) {
            Logger.d("DBHelper", "insert article list exception: " + ex);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Stamps last_refresh_time for a category that already has an article_category row. No row is
     * created if none exists.
     */
    public synchronized void updateCategoryRefreshTime(String category) {
        if (StringUtils.isEmpty(category))
            return;

        if (!ensureReady())
            return;
        try {
            String[] groupArgs = new String[]{category};
            final ContentValues groupValues = new ContentValues();
            groupValues.put("last_refresh_time", System.currentTimeMillis());
            db.update("article_category", groupValues, "category=?", groupArgs);
        } catch (Exception ex) {
            Logger.v("DBHelper", "updateCategoryRefreshTime exception: " + ex);
        }
    }

    /**
     * Sets mContentLoaded on each type-0 article cell whose detail body is cached. Other cells and
     * articles without a body are left as they are.
     */
    private synchronized void loadContentStatus(List<CellRef> list) {
        if (list == null || list.isEmpty() || !ensureReady()) {
            return;
        }

        String[] pkargs = new String[]{"0", "0"};
        Cursor cursor = null;
        try{
            String[] columns = new String[]{"group_id"};
            for (CellRef cell: list) {
                Article article = cell.article;
                if (cell.cellType != 0 || article == null) {
                    continue;
                }
                pkargs[0] = String.valueOf(article.mGroupId);
                pkargs[1] = String.valueOf(article.mItemId);
                cursor = db.query("v30_detail", columns, "group_id =?  AND item_id = ?", pkargs, null, null, null, "1");
                if (cursor.moveToNext()) // 缓存过
                {
                    article.mContentLoaded = true;
                }
                cursor.close();
                cursor = null;
            }
        } catch (Exception ex) {
            Logger.d("DBHelper", "query content load status exception: " + ex);
        } finally {
            // No transaction is begun here. Because the helper checks inTransaction first, this
            // only closes the cursor when none is open.
            closeAndEndTransaction(cursor, db);
        }
    }

    /**
     * Stores a batch of repinned articles and returns how many were newly repinned: absent before,
     * or stored but not yet repinned. Each Article object is updated with the resolved repin time,
     * dislike and read state.
     */
    public synchronized int saveRepinArticles(List<Article> list) {
        if (list == null || list.isEmpty())
            return 0;

        if (!ensureReady())
            return 0;

        int count = 0;
        Cursor c = null;
        try {
            db.beginTransaction();
            // Local columns shadowing the static articleColumns: user_repin 0, user_repin_time 1,
            // user_dislike 2, read_timestamp 3, item_version 4.
            String[] articleColumns = new String[]{"user_repin", "user_repin_time", "user_dislike", "read_timestamp", "item_version"};
            String whereClause = "item_id =?  AND group_item_id = ?";
            String[] pkargs = new String[]{"0", "0"};
            Iterator<Article> it = list.iterator();
            while (it.hasNext()) {
                boolean exist = false;
                boolean reset = false;
                boolean writeRepin = false;
                boolean writeRepinCount = false;

                Article article= it.next();
                article.mUserRepin = true;
                pkargs[0] = String.valueOf(article.mGroupId);
                pkargs[1] = String.valueOf(article.mItemId);
                c = db.query("v30_article", articleColumns, whereClause, pkargs, null, null, null, "1");
                if (c.moveToNext()) {
                    exist = true;
                    boolean repin = c.getInt(0) > 0;
                    long repinTime = c.getLong(1);
                    article.mUserDislike = c.getInt(2) > 0;
                    article.mReadTimestamp = c.getLong(3);
                    boolean isNewVersion = article.isNewVersionTopic(c.getLong(4));
                    // update repin time if conflict
                    if (repin || repinTime <= article.mUserRepinTime) {
                        if (repin && repinTime > article.mUserRepinTime) {
                            article.mUserRepinTime = repinTime;
                        }
                        writeRepin = true;
                        writeRepinCount = true;
                    }
                    if (isNewVersion) {
                        if (article.mUserDislike || article.mReadTimestamp > 0) {
                            reset = true;
                            writeRepin = true;
                        }
                    }
                    // A row that was already repinned is rewritten but not counted, so count
                    // measures only new repins.
                    if (repin) {
                        writeRepinCount = false;
                    }
                } else {
                    writeRepinCount = true;
                }
                c.close();
                c = null;
                if (writeRepinCount) {
                    ++count;
                }
                if (exist) {
                    if (writeRepin) {
                        final ContentValues articleValues = new ContentValues();
                        articleValues.put("user_repin", article.mUserRepin);
                        articleValues.put("user_repin_time", article.mUserRepinTime);
                        if (reset) {
                            article.mReadTimestamp = 0;
                            article.mUserDislike = false;
                            articleValues.put("read_timestamp", 0L);
                            articleValues.put("user_dislike", 0);
                        }
                        db.update("v30_article", articleValues, whereClause, pkargs);
                    }
                } else {
                    // A new row is inserted with repin set. toContentValues returns null only for
                    // items that are neither Article nor FeedItem.
                    ContentValues values = this.toContentValues(article, false);
                    if (values != null) { // null 只有可能是传入的参数不是feeditem或者arcile对象
                        db.insert("v30_article", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch(Exception ex){
            Logger.d("DBHelper", "insert favorlist: " + ex);
        } finally {
            closeAndEndTransaction(c, db);
        }
        // Returns 0 when the transaction failed partway, even though count may already have been
        // incremented, since the exception path still reaches this line.
        return count;

    }

    /**
     * Loads up to count cells of a category at or before before, from articles, essays and
     * embedded cells. With before ≤ 0 it reads the category's cached window and reports it through
     * the two optional output arrays. hasMoreToListTop[0] is true only when a valid window bounds
     * the query.
     */
    public synchronized List<CellRef> queryCategory(long before, int count, String category, boolean[] hasMoreToListTop, long[] _outMaxTime) {
        List<CellRef> result = new ArrayList<CellRef>();
        if (StringUtils.isEmpty(category)) {
            return result;
        }
        if (count <= 0) {
            return result;
        }
        Cursor c = null;
        long time = System.currentTimeMillis();
        long windowTop = 0;
        long windowBottom = 0;
        try {
            // Only a first-page request, before ≤ 0, consults article_category. A later page keeps
            // windowTop at 0 and falls into the fallback below.
            if (before <= 0) {
                String[] cateargs = new String[]{category};
                c = db.query("article_category", categoryMetaColumns, "category=?", cateargs, null, null, null, "1");
                if (c.moveToNext()) {
                    if (_outMaxTime != null && _outMaxTime.length > 0) {
                        long t = System.currentTimeMillis();
                        // Reports the later of the refresh and load-more times, capped at now. A
                        // stored time in the future therefore comes back as the current time.
                        _outMaxTime[0] = Math.max(c.getLong(1), c.getLong(2));
                        if (_outMaxTime[0] > t) {
                            _outMaxTime[0] = t;
                        }
                    }
                    windowTop = c.getLong(3);
                    windowBottom = c.getLong(4);
                }
                closeCursor(c);
                c = null;
            }
            if (windowTop > 0 && windowBottom > 0 && windowTop > windowBottom) {
                if (hasMoreToListTop != null && hasMoreToListTop.length > 0) {
                    hasMoreToListTop[0] = true;
                }
            } else {
                // Without a valid window, the query is bounded only above by before, and the lower
                // bound of 0 disables the lower limit. A before of 0 makes queryCellsByType use
                // its large default.
                windowTop = before;
                windowBottom = 0;
                if (hasMoreToListTop != null && hasMoreToListTop.length > 0) {
                    hasMoreToListTop[0] = false;
                }
            }
        } catch (Exception ex) {
            // ignore
        } finally {
            closeCursor(c);
        }

        // Each of the three sources is limited to count on its own, so up to 3 × count cells are
        // gathered before the final cut.
        List<CellRef> articles = queryCellsByType(category, windowTop, windowBottom, count, ItemType.ARTICLE);
        result.addAll(articles);
        List<CellRef> essays = queryCellsByType(category, windowTop, windowBottom, count, ItemType.ESSAY);
        result.addAll(essays);

        // embedded
        List<CellRef> embeded = queryEmbeddedCells(category, windowTop, windowBottom, count);
        result.addAll(embeded);

        // Cells from different tables are merged into one order by FeedItemComparator(0).
        Collections.sort(result, new FeedItemComparator(0));
        time = System.currentTimeMillis() - time;
        Logger.v("DBHelper", "queryCategory time: " + time + " " + category + " " + result.size());

        loadContentStatus(result);
        // For example, with count 20, 20 articles, 5 essays and 3 embedded cells give 28 sorted
        // cells, and the first 20 are returned. subList is a view backed by the internal list.
        return result.subList(0, Math.min(result.size(), count));
    }

    /**
     * Runs articleListQuery or essayListQuery for one category between after and before, newest
     * first, and rebuilds each row into a CellRef with its list data and any ad data. Errors stop
     * the read and return what was collected so far.
     */
    private List<CellRef> queryCellsByType(String category, long before, long after, int count, ItemType itemType) {
        List<CellRef> list = new ArrayList<CellRef>();
        if (!ensureReady()) return list;
        if (StringUtils.isEmpty(category)) {
            return list;
        }

        Cursor c = null;
        try {
            // Defaults: no upper bound yet, a lower bound of 0, and a limit of 100 when count is
            // not positive.
            final String[] clauseArgs = new String[]{category, "0", "0", "100"};
            String articleClause = null;
            if (itemType == ItemType.ARTICLE) {
                articleClause = articleListQuery;
            } else if (itemType == ItemType.ESSAY) {
                articleClause = essayListQuery;
            } else {
                return list;
            }

            if (before > 0) {
                clauseArgs[1] = String.valueOf(before);
            } else {
                // A non-positive before becomes 1024⁴ = 1,099,511,627,776, which works as an upper
                // bound that no stored time is expected to reach.
                clauseArgs[1] = String.valueOf(1024 * 1024L * 1024L * 1024L);
            }
            if (after > 0) {
                clauseArgs[2] = String.valueOf(after);
            }
            if (count > 0) {
                clauseArgs[3] = String.valueOf(count);
            }

            c = db.rawQuery(articleClause, clauseArgs);

            while (c.moveToNext()) {
                if (itemType == ItemType.ARTICLE) {
                    Article article = readArticle(c);
                    CellRef cell = new CellRef(category, article.mBehotTime, article);
                    // The list columns follow the article columns, so offsets 52, 53 and 54 are
                    // cate_behot_time, cell_data and ad_id.
                    int offset = articleColumns.length;
                    cell.behotTime = c.getLong(offset);
                    cell.extraData = c.getString(offset+1);
                    cell.adId = c.getLong(offset+2);
                    // cell_data is JSON. Common cell fields come from it, and a non-empty
                    // "ad_data" string inside it is parsed again as a nested JSON object for the
                    // ad fields. A parse error aborts the whole loop through the outer catch.
                    if (!StringUtils.isEmpty(cell.extraData)) {
                        JSONObject obj = new JSONObject(cell.extraData);
                        CellRef.extractCommon(cell, obj, false);
                        String ad_data = obj.optString("ad_data");
                        if(!StringUtils.isEmpty(ad_data)) {
                            obj = new JSONObject(ad_data);
                            CellRef.extractCommonAd(cell, obj, false);
                        }
                    }
                    list.add(cell);
                } else if (itemType == ItemType.ESSAY) {
                    FeedItem essay = readEssay(c);
                    int offset = essayColumns.length;
                    CellRef cell = new CellRef(category, essay.mBehotTime, essay);
                    cell.behotTime = c.getLong(offset);
                    cell.extraData = c.getString(offset+1);
                    if (!StringUtils.isEmpty(cell.extraData)) {
                        JSONObject obj = new JSONObject(cell.extraData);
                        CellRef.extractCommon(cell, obj, false);
                        String ad_data = obj.optString("ad_data");
                        if(!StringUtils.isEmpty(ad_data)) {
                            obj = new JSONObject(ad_data);
                            CellRef.extractCommonAd(cell, obj, false);
                        }
                    }
                    list.add(cell);
                }
            }
            c.close();
            c = null;
        } catch (Exception ex) {
            Logger.d("DBHelper", "querycategory exception " + ex);
        } finally {
            closeCursor(c);
        }
        return list;
    }

    /**
     * Reads embedded list cells of the sorted types, between last and through and newest first,
     * rebuilding each from its stored JSON. Rows with an empty id or data, or whose JSON
     * extractOther rejects, are skipped.
     */
    private List<CellRef> queryEmbeddedCells(String category, long through, long last, int count) {
        List<CellRef> cellList = new ArrayList<>();
        if (through <= 0)
            through = 1024 * 1024L * 1024L * 1024L;

        // An empty range, through not above last, returns nothing without querying. After the
        // default above, only a last at or beyond 1024⁴ can trigger it for a non-positive through.
        if (StringUtils.isEmpty(category) || (through > 0 && through <= last))
            return cellList;

        Cursor cursor = null;
        try {
            if (!ensureReady()) {
                return cellList;
            }
            String[] column_name = new String[]{"cate_behot_time", "cell_type", "cell_id", "cell_data"};
            // cellTypesText is spliced into the SQL as a list of type numbers, and the
            // isSortedCellType check below still filters each row.
            String condition = "category=?" +
                    " AND cell_type IN (" + CellRef.cellTypesText + ") " +
                    " AND cate_behot_time <= ? " +
                    " AND cate_behot_time >= ? ";

            String[] condition_args = new String[]{category, String.valueOf(through), String.valueOf(last)};
            String limit_size = "100";
            if (count > 0) {
                limit_size = String.valueOf(count);
            }
            String order_by = "cate_behot_time DESC";

            cursor = db.query("v30_category_list", column_name, condition, condition_args, null, null, order_by, limit_size);

            long cell_behot;
            int cell_type;
            String cell_data;
            while (cursor.moveToNext()) {
                cell_behot = cursor.getLong(0);
                cell_type = cursor.getInt(1);
                if (!CellRef.isSortedCellType(cell_type) || StringUtils.isEmpty(cursor.getString(2))) {
                    continue;
                }

                cell_data = cursor.getString(3);
                if (StringUtils.isEmpty(cell_data)) {
                    continue;
                }

                CellRef cell = new CellRef(cell_type, category, cell_behot);
                cell.extraData = cell_data;
                JSONObject obj = new JSONObject(cell_data);
                // extractOther decides whether the JSON describes a usable cell of that type, and
                // the common fields are read only for accepted cells.
                if (!CellRef.extractOther(cell, obj)) {
                    continue;
                }
                CellRef.extractCommon(cell, obj, false);
                cellList.add(cell);
            }
            cursor.close();
            cursor = null;
        } catch (Exception ex) {
            Logger.d("DBHelper", "query embeded cell exception: " + ex);
        } finally {
            closeCursor(cursor);
        }
        return cellList;
    }

    /**
     * Public entry that always filters to repinned items ordered by repin time. queryFavorites
     * relies on it for that.
     */
    public <T extends SpipeItem> List<T> queryItems(ItemAdapter<T> adapter, String tag, long before, int count) {
        return queryItems(adapter, tag, before, count, true);
    }

    protected synchronized <T extends SpipeItem> List<T> queryItems(ItemAdapter<T> adapter, String tag, long before, int limit_size, boolean isOnlyRepinList) {
        return queryItemsWhere(adapter, tag, before, limit_size, isOnlyRepinList, null);
    }

    /**
     * Builds a query over the adapter's table from optional pieces: tag, an exclusive time cursor,
     * a repin-only filter and a raw extra clause. It returns up to count items newest first, or an
     * empty list when the database is not ready or the adapter has no table.
     */
    protected synchronized <T extends SpipeItem> List<T> queryItemsWhere(ItemAdapter<T> adapter, String tag, long before, int count, boolean isOrderByRepinTime, String extra) {
        List<T> list = new ArrayList<>();
        if (!ensureReady()) {
            return list;
        }

        Cursor c = null;
        try {
            String table = adapter.getTableName();
            if (table == null) return list;

            String behotColumn = "behot_time";
            if (isOrderByRepinTime) {
                behotColumn = "user_repin_time";
            }

            String order_by = behotColumn + " DESC";
            String limit_size = String.valueOf(count);

            // For example, tag "x", before 500 and repin ordering produce "tag=? AND
            // user_repin_time < ? AND user_repin > 0" with arguments ["x","500"], ordered by
            // user_repin_time DESC. With no tag, no cursor and no ordering flag, the WHERE clause
            // is null.
            StringBuilder condition = new StringBuilder();
            String[] condition_args = null;

            if(!StringUtils.isEmpty(tag)){
                if (before > 0) {
                    condition.append("tag=? AND ");
                    condition.append(behotColumn);
                    condition.append(" < ?");
                    condition_args = new String[]{tag, String.valueOf(before)};
                } else {
                    condition.append("tag=?");
                    condition_args = new String[]{tag};
                }
            } else if (before > 0) {
                condition.append(behotColumn);
                condition.append(" < ?");
                condition_args = new String[]{String.valueOf(before)};
            }

            if (isOrderByRepinTime) {
                if (condition.length() > 0){
                    condition.append(" AND ");
                }
                condition.append("user_repin");
                condition.append(" > 0");
            }

            if (!StringUtils.isEmpty(extra)) {
                if (condition.length() > 0){
                    condition.append(" AND ");
                }
                // extra is appended as raw SQL with no bound arguments, so it must be a complete
                // condition on its own.
                condition.append(extra);
            }

            String where_condition = null;
            if (condition.length() > 0) {
                where_condition = condition.toString();
            }

            String[] column_name = adapter.getColumns();
            c = db.query(table, column_name, where_condition, condition_args, null, null, order_by, limit_size);
            while (c.moveToNext()) {
                list.add(adapter.parseItem(c));
            }
            c.close();
            c = null;
        } catch (Exception ex) {
            Logger.d("DBHelper", "queryRecentOrFavor exception " + ex);
        } finally {
            if(c != null)
                closeCursor(c);
        }
        return list;
    }

    /**
     * Merges repinned articles and essays into one favorites page of at most count cells under the
     * "__favor__" category, sorted by FeedItemComparator(1) after marking which articles have
     * cached bodies.
     */
    public List<CellRef> queryFavorites(long before, int count) {
        List<CellRef> favorList = new ArrayList<>();
        // 头条文章
        List<Article> articleList = queryItems(articleCacheAdapter, null, before, count);
        for (Article a: articleList) {
            CellRef c = new CellRef("__favor__", a.mBehotTime, a);
            favorList.add(c);
        }
        List<FeedItem> essayList = queryItems(essayCacheAdapter, null, before, count);
        for (FeedItem e: essayList) {
            CellRef c = new CellRef("__favor__", e.mBehotTime, e);
            favorList.add(c);
        }
        loadContentStatus(favorList);
        Collections.sort(favorList, new FeedItemComparator(1));
        List<CellRef> result = new ArrayList<>();
        try {
            // Copying the sublist into a new list gives the caller a list that does not depend on
            // favorList.
            result.addAll(favorList.subList(0, Math.min(count, favorList.size())));
        } catch (Exception ex) {
            Logger.e("DBHelper", "exception in queryFavor : " + ex.toString());
        }
        return result;
    }

    /**
     * Stores essay rows only, with no list cells, and keeps disliked essays in the list. It skips
     * ensureReady and any trim, and exceptions propagate after the transaction ends.
     */
    public synchronized void saveEssays(List<CellRef> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!db.isOpen())
            return;
        try {
            db.beginTransaction();
            writeEssayRows(list, null, false);
            db.setTransactionSuccessful();
        } finally {
            closeAndEndTransaction(null, db);
        }
    }

    /**
     * Upserts essay rows for every cell carrying a threadItem, merging stored user state into each
     * FeedItem. It optionally writes type-3 list cells and removes disliked essays when modifyList
     * is set. Unlike articles, essays are keyed by item_id alone and no detail lookup is made.
     */
    private void writeEssayRows(List<CellRef> list, String category, boolean modifyList) {
        if (list == null || list.isEmpty())
            return;
        Cursor cursor = null;
        try {
            // Indexes: user_repin 0, user_digg 1, user_bury 2, digg_count 3, bury_count 4,
            // user_repin_time 5, behot_time 6, user_dislike 7, read_timestamp 8.
            String[] essayColumns = new String[]{"user_repin", "user_digg", "user_bury", "digg_count", "bury_count", "user_repin_time", "behot_time", "user_dislike", "read_timestamp"};
            String whereClause = "item_id=?";
            String[] pkargs = new String[]{"0"};
            String[] cellargs = new String[]{"0", category, String.valueOf(3)};
            long t = System.currentTimeMillis();

            Iterator it = list.iterator();
            while (it.hasNext()) {
                CellRef cell = (CellRef) it.next();
                // The cell type is not checked here. Any non-null cell with a threadItem is stored
                // as an essay.
                FeedItem essay = cell != null ? cell.threadItem : null;
                if (essay == null) {
                    continue;
                }

                boolean exist = false;
                essay.mUserRepin = false;
                essay.mStatsTimestamp = t;
                long maxBehotTime = 0;
                pkargs[0] = String.valueOf(essay.mGroupId);
                cursor = db.query("v30_essay", essayColumns, whereClause, pkargs, null, null, null, "1");
                if (cursor.moveToNext()) {
                    exist = true;
                    essay.mUserRepin = cursor.getInt(0) > 0;
                    if (cursor.getInt(1) > 0) {
                        essay.mUserDigg = true;
                    }
                    if (cursor.getInt(2) > 0) {
                        essay.mUserBury = true;
                    }
                    int count = cursor.getInt(3);
                    int bury = cursor.getInt(4);
                    if (count > essay.mDiggCount) {
                        essay.mDiggCount = count;
                    }
                    if (bury > essay.mBuryCount) {
                        essay.mBuryCount = bury;
                    }
                    essay.mUserRepinTime = cursor.getLong(5);
                    // The stored behot_time, not max_behot_time, is the comparison value.
                    // essayToValues always overwrites behot_time, and max_behot_time is written
                    // only when the stored behot_time is later than the incoming one.
                    maxBehotTime = cursor.getLong(6);
                    essay.mUserDislike = cursor.getInt(7) > 0;
                    essay.mReadTimestamp = cursor.getLong(8);
                }
                cursor.close();
                cursor = null;
                ContentValues values = essayToValues(essay, exist);
                if (maxBehotTime > essay.mBehotTime) {
                    values.put("max_behot_time", maxBehotTime);
                }

                if (exist) {
                    db.update("v30_essay", values, whereClause, pkargs);
                } else {
                    db.insert("v30_essay", null, values);
                }

                // List cell upsert keyed by essay key, category and type 3, the same
                // update-then-insert pattern used for articles.
                if (!StringUtils.isEmpty(category)) {
                    cellargs[0] = essay.getItemKey();
                    ContentValues cellValues = new ContentValues();
                    cellValues.put("cate_behot_time", cell.behotTime);
                    cellValues.put("cell_type", 3);
                    cellValues.put("cell_data", cell.extraData);
                    int count = db.update("v30_category_list", cellValues, "cell_id =?  AND category =?  AND cell_type =?", cellargs);
                    if (count <= 0) {
                        cellValues.put("category", category);
                        cellValues.put("cell_id", essay.getItemKey());
                        db.insert("v30_category_list", null, cellValues);
                    }
                }
                if (modifyList && essay.mUserDislike) {
                    it.remove();
                }
            }
        } catch (Exception ex) {
            Logger.d("DBHelper", "insert essay list exception: " + ex);
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
    }

    /**
     * Stores FeedItems through the inherited saveItems using the essay adapter. Empty or null
     * input writes nothing.
     */
    public void cacheEssays(List<FeedItem> list) {
        if (list == null || list.isEmpty())
            return;

        saveItems(essayCacheAdapter, list);
    }

    /**
     * Drops every list cell and every category window, so the next queryCategory for any category
     * starts without a window. Article and essay rows stay.
     */
    public synchronized void clearCategories() {
        if (!ensureReady())
            return;
        Logger.d("DBHelper", "clear article category list");
        try {
            db.delete("v30_category_list", null, null);
            db.delete("article_category", null, null);
        } catch (Exception ex) {
            Logger.d("DBHelper", "clear article category list exception: " + ex);
        }
    }

    /**
     * Deletes every article row not repinned, then resets from_stream on the rows that remain.
     * Favorites survive with their stream marker cleared.
     */
    public synchronized void clearArticles() {
        if (!ensureReady()) {
            return;
        }

        try {
            // 清除历史缓存，所有收藏下沉，不删除
            db.delete("v30_article", "user_repin != 1", null);
            // 头条文章保存标记重置
            final ContentValues resetFlags = new ContentValues();
            resetFlags.put("from_stream", 0);
            db.update("v30_article", resetFlags, null, null);
        } catch (Exception ex) {
            Logger.d("DBHelper", "clear data exception: " + ex);
        }
    }

    /***
     * @param pk: 实际类型有可能是Article，也有可能是FeedItem
     */
    public void recordRead(SpipeItem pk) {
        // Queues operation 1, handled by the superclass, with the item type and ids and the read
        // time. The pk may be an Article or a FeedItem.
        if (pk == null) return;
        ContentValues ar = new ContentValues();
        ar.put("ss_op_key", 1);
        ar.put("op_item_type", pk.getItemType().getValue());
        ar.put("item_id", pk.mGroupId);
        ar.put("group_item_id", pk.mItemId);
        ar.put("read_timestamp", pk.mReadTimestamp);
        postOperation(ar);
    }

    /**
     * Queues operation 110 to refresh cell_data of an existing list row. A cell without a positive
     * id or without extraData is ignored.
     */
    public void recordCell(CellRef cell) {
        if (cell == null || cell.cellId <= 0 || StringUtils.isEmpty(cell.extraData))
            return;
        ContentValues contentValues = new ContentValues();
        contentValues.put("ss_op_key", 110);
        contentValues.put("cell_type", cell.cellType);
        contentValues.put("category", cell.category);
        contentValues.put("cell_id", String.valueOf(cell.cellId));
        contentValues.put("cell_data", cell.extraData);
        postOperation(contentValues);
    }

    /**
     * Queues a full-row update, operation 1, built from the article with isUpdate true, so the key
     * columns are added explicitly after the values are built.
     */
    public void recordArticle(Article article) {
        if (article == null || article.mGroupId <= 0) {
            return;
        }
        ContentValues values = this.articleToValues(article, true);
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", article.mGroupId);
        values.put("group_item_id", article.mItemId);
        postOperation(values);
    }

    public void recordImpression(Article article){
        if (article == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("ss_op_key", 115);
        cv.put("impression_timestamp", article.mImpressionTimestamp);
        // group_id is sent under that key; operation 115 matches it against v30_article.item_id
        // and item_id against group_item_id.
        cv.put("group_id", article.mGroupId);
        cv.put("item_id", article.mItemId);
        postOperation(cv);
    }

    /**
     * Queues an operation-1 update carrying only the fields that have values, plus a stats
     * timestamp. Nothing is posted when no field qualifies. The guard checks itemId, but the row
     * is addressed by groupId and itemId.
     */
    public void recordItemAction(FeedData m) {
        if (m == null || m.itemId <= 0)
            return;

        ContentValues articleValues = new ContentValues();
        boolean shouldRecord = false;
        articleValues.put("ss_op_key", 1);
        articleValues.put("op_item_type", ItemType.ARTICLE.getValue());
        articleValues.put("item_id", m.groupId);
        articleValues.put("group_item_id", m.itemId);

        // A digg is recorded in preference to a bury. Only a true flag is written, so a false
        // value never clears a stored one.
        if (m.userDigg) {
            articleValues.put("user_digg", boolToInt(m.userDigg));
            shouldRecord = true;
        } else if (m.userBury) {
            articleValues.put("user_bury", boolToInt(m.userBury));
            shouldRecord = true;
        }
        // Negative counts are not written, so the stored count stays as it is.
        if (m.diggCount >= 0) {
            articleValues.put("digg_count", m.diggCount);
            shouldRecord = true;
        }
        if (m.buryCount >= 0) {
            articleValues.put("bury_count", m.buryCount);
            shouldRecord = true;
        }
        if (!StringUtils.isEmpty(m.shareUrl)) {
            articleValues.put("share_url", m.shareUrl);
            shouldRecord = true;
        }

        if (!StringUtils.isEmpty(m.displayUrl)) {
            articleValues.put("display_url", m.displayUrl);
            shouldRecord = true;
        }
        if (!StringUtils.isEmpty(m.displayTitle)) {
            articleValues.put("display_title", m.displayTitle);
            shouldRecord = true;
        }
        if (shouldRecord) {
            articleValues.put("stats_timestamp", System.currentTimeMillis());
            postOperation(articleValues);
        }
    }

    /**
     * Queues an operation-1 update of comment_count. Any negative argument, or a non-positive
     * itemId, skips it.
     */
    public void recordCommentCount(final long itemId, final long groupItemId, final int commentCount) {
        if (itemId > 0 && groupItemId >= 0 && commentCount >= 0) {
            ContentValues articleValues = new ContentValues();
            articleValues.put("ss_op_key", 1);
            articleValues.put("op_item_type", ItemType.ARTICLE.getValue());
            articleValues.put("item_id", itemId);
            articleValues.put("group_item_id", groupItemId);
            articleValues.put("comment_count", commentCount);
            this.postOperation(articleValues);
        }
    }

    /**
     * Stores loadTime in web_tc_loadtime when tcChanged is true and in web_type_loadtime
     * otherwise. writeArticleRows later carries both back into fresh articles.
     */
    public void recordLoadTime(long itemId, long groupItemId, final long loadTime, final boolean tcChanged) {
        if (itemId <= 0 || groupItemId < 0)
            return;

        ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", itemId);
        values.put("group_item_id", groupItemId);
        if (tcChanged) {
            values.put("web_tc_loadtime", loadTime);
        } else {
            values.put("web_type_loadtime", loadTime);
        }
        postOperation(values);
    }

    /**
     * Posts operation 106, which applyOperation runs as a delete of rows with this type and, when
     * searchWord is non-empty, this word. With an empty word every row of the type is deleted.
     */
    public synchronized void recordSearchWord(int type, String searchWord) {
        if (!ensureReady())
            return;
        ContentValues cv = new ContentValues();
        cv.put("ss_op_key", 106);
        cv.put("type", type);
        cv.put("search_word", searchWord);
        postOperation(cv);
    }

    /**
     * Posts operation 106 with an empty word, which applyOperation turns into a delete of every
     * search_word row of this type.
     */
    public synchronized void clearSearchWords(final int type) {
        if (!ensureReady())
            return;
        ContentValues cv = new ContentValues();
        cv.put("ss_op_key", 106);
        cv.put("type", type);
        cv.put("search_word", "");
        postOperation(cv);
    }

    /**
     * Returns up to size words of the type, newest timestamp first. It returns an empty list when
     * the database is not ready or the query fails.
     */
    public synchronized List<String> getSearchWords(int type, int size) {
        List<String> list = new ArrayList<String>();
        if (!ensureReady()) {
            return list;
        }
        Cursor cur = null;
        try {
            String[] column_name = new String[]{"type", "search_word", "timestamp"};
            String condition = "type=?";
            String[] condition_args = new String[]{String.valueOf(type)};
            String order_by = "timestamp DESC";
            String limit_size = String.valueOf(size);
            cur = db.query("search_word", column_name, condition, condition_args, null, null, order_by, limit_size);
            while (cur.moveToNext()) {
                final String searchword = cur.getString(cur.getColumnIndex("search_word"));
                list.add(searchword);
            }
        } catch (Exception ex) {
            Logger.d("DBHelper", "get city list error:" + ex);
        } finally {
            closeCursor(cur);
            cur = null;
        }
        return list;
    }

    /**
     * Returns the id of the newest row with this type and word, or -1 when there is none, the
     * database is not ready or the query fails. Operation 105 uses -1 to choose insert over
     * update.
     */
    public synchronized long findSearchWordId(int type, String searchWord) {
        if (!ensureReady()) {
            return -1;
        }
        Cursor cur = null;
        try {
            String[] column_name = new String[]{"id", "type", "search_word"};
            String condition = "type=? and search_word=?";
            String[] condition_args = new String[]{String.valueOf(type), searchWord};
            String order_by = "timestamp DESC";
            cur = db.query("search_word", column_name, condition, condition_args, null, null, order_by);
            if (cur.getCount() < 1) {
                return -1;
            }
            cur.moveToFirst();
            final long id = cur.getLong(cur.getColumnIndex("id"));
            return id;
        } catch (Exception ex) {
            Logger.d("DBHelper", "get search word list error:" + ex);
        } finally {
            closeCursor(cur);
            cur = null;
        }
        return -1;
    }

    /**
     * Queues operation 105, which inserts or refreshes the word with the given timestamp. An empty
     * word throws inside the try, is logged, and nothing is posted.
     */
    public synchronized void insertSearchWord(int type, String searchword, long timestamp) {
        if (!ensureReady()) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("ss_op_key", 105);
            values.put("type", type);
            if (StringUtils.isEmpty(searchword)) {
                throw new IllegalArgumentException("searchword is empty");
            }
            values.put("search_word", searchword);
            values.put("timestamp", timestamp);
            postOperation(values);
        } catch (Exception ex) {
            Logger.d("DBHelper", "insert detail exception: " + ex);
        }
    }

    /**
     * Rebuilds an Article from a cursor whose first 52 columns follow articleColumns exactly.
     * queryCellsByType passes cursors with extra columns after them, which this method ignores.
     */
    protected Article readArticle(Cursor c) {
        int offset = 0;
        long id = c.getLong(offset++);
        long itemId = c.getLong(offset++);
        int aggrType = c.getInt(offset++);
        Article article = new Article(id, itemId, aggrType);
        article.mTag = c.getString(offset++);
        article.mLevel = c.getInt(offset++);
        article.mBehotTime = c.getLong(offset++);
        article.mShareUrl = c.getString(offset++);
        article.mDiggCount = c.getInt(offset++);
        article.mBuryCount = c.getInt(offset++);
        article.mRepinCount = c.getInt(offset++);
        article.mCommentCount = c.getInt(offset++);
        article.mUserDigg = c.getLong(offset++) > 0 ? true : false;
        article.mUserBury = c.getLong(offset++) > 0 ? true : false;
        article.mUserRepin = c.getLong(offset++) > 0 ? true : false;
        article.mUserRepinTime = c.getLong(offset++);
        article.mSource = c.getString(offset++);
        article.mTitle = c.getString(offset++);
        article.mSrcUrl = c.getString(offset++);
        article.mCity = c.getString(offset++);
        article.mKeywords = c.getString(offset++);
        article.mPublishTime = c.getLong(offset++);
        article.mHot = c.getInt(offset++);
        // Skips the "tip" column, which is selected but has no Article field here.
        ++offset;
        article.mHasImage = c.getInt(offset++) > 0 ? true : false;
        article.mHasVideo = c.getInt(offset++) > 0 ? true : false;
        article.mAbstract = c.getString(offset++);
        String imagelist = c.getString(offset++);
        String commentjson = c.getString(offset++);
        String largejson = c.getString(offset++);
        String middlejson = c.getString(offset++);
        article.mGroupType = c.getInt(offset++);
        article.mSubjectLabel = c.getString(offset++);
        article.mItemVersion = c.getLong(offset++);
        article.mSubjectGroupId = c.getLong(offset++);
        article.mArticleType = c.getInt(offset++);
        article.mArticleSubType = c.getInt(offset++);
        article.mArticleUrl = c.getString(offset++);
        article.mArticleAltUrl = c.getString(offset++);
        article.mDisplayUrl = c.getString(offset++);
        article.mDisplayTitle = c.getString(offset++);
        article.mPreloadWeb = c.getInt(offset++);
        article.mBanComment = c.getInt(offset++) > 0 ? true : false;
        article.mNatantLevel = c.getInt(offset++);
        article.mGroupFlags = c.getInt(offset++);
        article.mTcHeadText = c.getString(offset++);
        article.mOpenUrl = c.getString(offset++);
        article.mReadTimestamp = c.getLong(offset++);
        article.mWebTypeLoadTime = c.getLong(offset++);
        article.mWebTcLoadTime = c.getLong(offset++);
        article.mStatsTimestamp = c.getLong(offset++);
        article.mUserDislike = c.getInt(offset++) > 0 ? true : false;
        article.mExtJson = c.getString(offset++);
        // parseExtraData reads mExtJson before the image and comment fields below are reset and
        // parsed.
        article.parseExtraData();
        // parse image list
        article.mImageList = "";
        article.mImageInfoList = null;
        if (!StringUtils.isEmpty(imagelist)) {
            try {
                JSONArray array = new JSONArray(imagelist);
                article.parseImageList(array);
            } catch (Exception ex) {
                Logger.v("DBHelper", "parse image_list exception: " + ex);
            }
        }
        article.mCommentJson = "";
        if (!StringUtils.isEmpty(commentjson)) {
            try {
                JSONObject object = new JSONObject(commentjson);
                article.parseComment(object);
                if (article.mComment != null) {
                    article.mCommentJson = commentjson;
                }
            } catch (Exception ex) {

            }
        }
        article.mLargeImageJson = "";
        if (!StringUtils.isEmpty(largejson)) {
            try {
                JSONArray array = new JSONArray(largejson);
                if (array.length() > 0) {
                    // Only the first element of the large image array is used. The raw JSON is
                    // kept only if that element yields an ImageInfo.
                    article.mLargeImage = ImageInfo.fromJson(array.getJSONObject(0), true);
                    if (article.mLargeImage != null) {
                        article.mLargeImageJson = largejson;
                    }
                }
            } catch (Exception ex) {

            }
        }
        article.mMiddleImageJson = "";
        if (!StringUtils.isEmpty(middlejson)) {
            try {
                JSONObject object = new JSONObject(middlejson);
                article.mMiddleImage = ImageInfo.fromJson(object, false);
                if (article.mMiddleImage != null) {
                    article.mMiddleImageJson = middlejson;
                }
            } catch (Exception ex) {

            }
        }
        return article;
    }

    @Override
    protected ContentValues toContentValues(SpipeItem info, boolean update) {
        if (info instanceof Article) {
            return articleToValues((Article)info, update);
        } else if (info instanceof FeedItem) {
            return essayToValues((FeedItem)info, update);
        }
        return null;
    }

    protected ContentValues articleToValues(Article article, boolean isUpdate) {
        return articleToValues(article, isUpdate, false);
    }

    /**
     * Maps an Article to v30_article columns. mGroupId goes to item_id and mItemId to
     * group_item_id, the mapping every query here uses. When isUpdate is true, the identity
     * columns and behot_time are left out so an update keeps them. read_timestamp, user_dislike
     * and the load times are not included and stay as stored unless a caller adds them.
     */
    protected ContentValues articleToValues(Article article, boolean isUpdate, boolean isFromStream) {
        final ContentValues values = new ContentValues();
        if (!isUpdate) {
            values.put("item_id", article.mGroupId);
            values.put("key", article.getItemKey());
            values.put("group_item_id", article.mItemId);
            values.put("behot_time", article.mBehotTime);
        }
        values.put("aggr_type", article.mAggrType);
        if (isFromStream) {
            values.put("from_stream", 1);
        }
        // max_behot_time starts as this article's behot time, and callers raise it when the stored
        // value is larger.
        values.put("max_behot_time", article.mBehotTime);
        values.put("tag", article.mTag);
        values.put("level", article.mLevel);
        values.put("share_url", article.mShareUrl);
        values.put("digg_count", article.mDiggCount);
        values.put("bury_count", article.mBuryCount);
        values.put("repin_count", article.mRepinCount);
        values.put("comment_count", article.mCommentCount);
        values.put("user_digg", boolToInt(article.mUserDigg));
        values.put("user_bury", boolToInt(article.mUserBury));
        values.put("user_repin", article.mUserRepin);
        values.put("user_repin_time", article.mUserRepinTime);
        values.put("source", article.mSource);
        values.put("title", article.mTitle);
        values.put("url", article.mSrcUrl);
        values.put("city", article.mCity);
        values.put("keywords", article.mKeywords);
        values.put("publish_time", article.mPublishTime);
        values.put("hot", article.mHot);
        values.put("has_image", boolToInt(article.mHasImage));
        values.put("has_video", boolToInt(article.mHasVideo));
        values.put("abstract", article.mAbstract);
        values.put("image_list", article.mImageList);
        values.put("comment_json", article.mCommentJson);
        values.put("large_image_json", article.mLargeImageJson);
        values.put("middle_image_json", article.mMiddleImageJson);
        values.put("group_type", article.mGroupType);
        values.put("subject_label", article.mSubjectLabel);
        values.put("item_version", article.mItemVersion);
        values.put("subject_group_id", article.mSubjectGroupId);
        values.put("article_type", article.mArticleType);
        values.put("article_sub_type", article.mArticleSubType);
        values.put("article_url", article.mArticleUrl);
        values.put("article_alt_url", article.mArticleAltUrl);
        values.put("display_url", article.mDisplayUrl);
        values.put("display_title", article.mDisplayTitle);
        values.put("preload_web", article.mPreloadWeb);
        values.put("ban_comment", boolToInt(article.mBanComment));
        values.put("natant_level", article.mNatantLevel);
        values.put("group_flags", article.mGroupFlags);
        values.put("tc_head_text", article.mTcHeadText);
        values.put("open_url", article.mOpenUrl);
        values.put("stats_timestamp", article.mStatsTimestamp);
        // appendExtraData updates mExtJson from the article's fields before it is written, so
        // ext_json reflects the current object.
        article.appendExtraData();
        values.put("ext_json", article.mExtJson);
        return values;
    }

    /**
     * Rebuilds a FeedItem from a cursor whose first 23 columns follow essayColumns. create_time
     * goes to sortValue, and the god comments JSON is parsed into replies.
     */
    FeedItem readEssay(Cursor c) {
        int column = 0;
        long essayId = c.getLong(column++);
        FeedItem essay = new FeedItem(essayId);
        essay.mTag = c.getString(column++);
        essay.mLevel = c.getInt(column++);
        essay.mBehotTime = c.getLong(column++);
        essay.mShareUrl = c.getString(column++);
        essay.mDiggCount = c.getInt(column++);
        essay.mBuryCount = c.getInt(column++);
        essay.mRepinCount = c.getInt(column++);
        essay.mCommentCount = c.getInt(column++);
        essay.mUserDigg = c.getLong(column++) > 0 ? true : false;
        essay.mUserBury = c.getLong(column++) > 0 ? true : false;
        essay.mUserRepin = c.getLong(column++) > 0 ? true : false;
        essay.mUserRepinTime = c.getLong(column++);
        essay.content = c.getString(column++);
        essay.sortValue = c.getLong(column++);
        // parse images
        essay.largeImage = ImageInfo.fromJsonStr(c.getString(column++));
        essay.middleImage = ImageInfo.fromJsonStr(c.getString(column++));

        String essay_god_comments = c.getString(column++);
        essay.groupFlags = c.getInt(column++);
        essay.displayType = c.getInt(column++);
        essay.mStatsTimestamp = c.getLong(column++);
        essay.mUserDislike = c.getInt(column++) > 0 ? true : false;
        essay.mReadTimestamp = c.getLong(column++);
        // For a GIF essay, the large image is flagged so it is shown as animated. A missing large
        // image is left null.
        if (essay.isGif()) {
            if (essay.largeImage != null) {
                essay.largeImage.mIsGif = true;
            }
        }
        essay.godCommentsJson = "";
        // godCommentsJson is set only for a non-empty array, and godComments only when at least
        // one reply parses. Invalid JSON leaves both unset apart from the "" default.
        if (!StringUtils.isEmpty(essay_god_comments)) {
            try {
                JSONArray obj = new JSONArray(essay_god_comments);
                int count = obj.length();
                if (count > 0) {
                    List<CommentReply> godcomments = new ArrayList<>();
                    essay.godCommentsJson = obj.toString();

                    for (int i = 0; i < count; i++){
                        JSONObject commentObj = obj.getJSONObject(i);
                        CommentReply reply = CommentReply.fromJson(commentObj);
                        if (reply != null) {
                            godcomments.add(reply);
                        }
                    }

                    if (godcomments.size() > 0) {
                        essay.godComments = godcomments;
                    }
                }
            } catch (Exception ex) {
                // ignore exception
            }
        }
        return essay;
    }

    /**
     * Maps a FeedItem to v30_essay columns. The item_id and key are written only on insert, while
     * behot_time is always written. Null input gives null.
     */
    protected ContentValues essayToValues(FeedItem essay, boolean isUpdate) {
        if (essay == null) return null;

        final ContentValues values = new ContentValues();
        if (!isUpdate) {
            values.put("item_id", essay.mGroupId);
            values.put("key", essay.getItemKey());
        }
        values.put("user_repin", boolToInt(essay.mUserRepin));
        values.put("user_repin_time", essay.mUserRepinTime);
        values.put("user_digg", boolToInt(essay.mUserDigg));
        values.put("user_bury", boolToInt(essay.mUserBury));
        values.put("tag", essay.mTag);
        values.put("level", essay.mLevel);
        values.put("behot_time", essay.mBehotTime);
        values.put("share_url", essay.mShareUrl);
        values.put("digg_count", essay.mDiggCount);
        values.put("bury_count", essay.mBuryCount);
        values.put("repin_count", essay.mRepinCount);
        values.put("comment_count", essay.mCommentCount);
        values.put("content", essay.content);
        values.put("create_time", essay.sortValue);
        values.put("large_image", essay.largeImageJson);
        values.put("middle_image", essay.middleImageJson);
        values.put("god_comments", essay.godCommentsJson);
        values.put("group_flags", essay.groupFlags);
        values.put("display_type", essay.displayType);
        values.put("stats_timestamp", essay.mStatsTimestamp);
        return values;
    }

    /**
     * Queues a single forum upsert, handled on the message path as code 113.
     */
    public void enqueueForum(Forum forum) {
        if(forum==null)
            return;

        postMessage(113, forum);
    }

    /**
     * Upserts one forum by id. Its JSON form goes to extra and its timestamp to fresh_time.
     */
    private void writeForum(Forum forum) {
        if (forum == null) {
            return;
        }
        try {
            if (!ensureReady()) {
                return;
            }
            final ContentValues values = new ContentValues();
            values.put("name", forum.name);
            values.put("extra", forum.toJson().toString());
            values.put("fresh_time", forum.timestamp);
            String[] args = new String[]{String.valueOf(forum.forumId)};
            int ret = db.update("forum_item", values, "id=?", args);
            if (ret <= 0) {
                values.put("id", forum.forumId);
                db.insert("forum_item", null, values);
            }
        } catch (Exception ex) {
            Logger.d("DBHelper", "save forum exception: " + ex.toString());
        }
    }

    /**
     * Replaces the whole forum cache: the table is emptied first, then the given list is written.
     * An empty or null list leaves the table empty.
     */
    public synchronized void saveForums(List<Forum> list) {
        clearForums();
        writeForums(list);
    }

    private void clearForums() {
        if (!ensureReady()) {
            return;
        }
        try {
            db.delete("forum_item", null, null);
        } catch (Exception ex) {
            Logger.d("DBHelper", "clear forum list exception: " + ex.toString());
        }
    }

    /**
     * Writes forums in one transaction with update-then-insert per forum id. A single
     * ContentValues is reused for every forum in the loop.
     */
    private void writeForums(List<Forum> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            if (!ensureReady()) {
                return;
            }
            db.beginTransaction();
            final ContentValues values = new ContentValues();
            for (Forum f: list) {
                String[] args = new String[]{String.valueOf(f.forumId)};
                values.put("name", f.name);
                values.put("extra", f.toJson().toString());
                values.put("fresh_time", f.timestamp);
                int ret = db.update("forum_item", values, "id=?", args);
                if (ret <= 0) {
                    values.put("id", f.forumId);
                    db.insert("forum_item", null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.d("DBHelper", "save forum list exception: " + ex.toString());
        } finally {
            closeAndEndTransaction(null, db);
        }
    }

    /**
     * Queues a list cell write, handled on the message path as code 112 by writeCell.
     */
    public void queueCellSave(CellRef cell) {
        postMessage(112, cell);
    }

    /**
     * Upserts one list row keyed by cell id, category and cell type, for sorted cell types only.
     * Cells lacking a positive id, a positive behot time or extraData are skipped. It assumes the
     * database is already open, as its callers run it on the message path or inside
     * saveArticleList's transaction.
     */
    private void writeCell(CellRef cellRef) {
        if (cellRef == null || cellRef.cellId <= 0 || cellRef.behotTime <= 0 || StringUtils.isEmpty(cellRef.extraData)) {
            return;
        }

        if (!CellRef.isSortedCellType(cellRef.cellType))
            return;
        String[] cellargs = new String[]{"0", cellRef.category, "0"};
        cellargs[0] = String.valueOf(cellRef.cellId);
        cellargs[2] = String.valueOf(cellRef.cellType);
        final ContentValues viewed = new ContentValues();
        viewed.put("cate_behot_time", cellRef.behotTime);
        viewed.put("cell_data", cellRef.extraData);
        viewed.put("ad_id", cellRef.adId);

        // The update writes only time, data and ad id. On insert the key columns are added, with
        // cell_id stored as text to match the VARCHAR column.
        int ret = db.update("v30_category_list", viewed, "cell_id =?  AND category =?  AND cell_type =?", cellargs);
        if (ret <= 0) {
            viewed.put("category", cellRef.category);
            viewed.put("cell_type", cellRef.cellType);
            viewed.put("cell_id", String.valueOf(cellRef.cellId));
            db.insert("v30_category_list", null, viewed);
        }
    }

    /**
     * Looks up one sorted-type list cell and rebuilds it from its JSON. It returns null when the
     * input is invalid, no row matches, the data is empty or rejected, or parsing fails.
     */
    public CellRef findCell(String cellId, String category, int cellType) {
        if (StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category) || !CellRef.isSortedCellType(cellType)) {
            return null;
        }

        CellRef result = null;
        Cursor c = null;
        try {
            if (!ensureReady()) {
                return null;
            }
            String[] cellargs = new String[]{"0", "0", "0"};
            cellargs[0] = cellId;
            cellargs[1] = category;
            cellargs[2] = String.valueOf(cellType);
            c = db.query("v30_category_list", new String[]{"cate_behot_time", "cell_type", "cell_id", "cell_data"}, "cell_id =?  AND category =?  AND cell_type =?", cellargs, null, null, null, "1");
            // The type and id are checked again against the row before parsing. Only a cell that
            // extractOther accepts becomes the result.
            while (c.moveToNext()) {
                long time = c.getLong(0);
                int type = c.getInt(1);
                if(type != cellType)
                    continue;

                String expectCellId = c.getString(2);
                if (!StringUtils.isEmpty(expectCellId) && cellId.equals(expectCellId)) {
                    String cell_data = c.getString(3);
                    if(StringUtils.isEmpty(cell_data))
                        continue;
                    CellRef ref = new CellRef(cellType, category, time);
                    JSONObject obj = new JSONObject(cell_data);

                    if (!CellRef.extractOther(ref, obj)) {
                        continue;
                    }
                    CellRef.extractCommon(ref, obj, false);
                    result = ref;
                }
            }
        } catch (Exception ex) {
                Logger.d("DBHelper", "query category others exception: " + ex);
        } finally {
            closeCursor(c);
        }
        return result;
    }

    /**
     * Owns article.db at schema version 31. The database is created with every table on first open
     * and upgraded step by step from older versions.
     */
    private static class ArticleOpenHelper extends SQLiteOpenHelper {
        private static final int SCHEMA_VERSION = 31;

        public ArticleOpenHelper(Context context) {
            super(context, "article.db", null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TABLE v30_article ( _id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR NOT NULL, item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, tag VARCHAR, level INTEGER NOT NULL DEFAULT 0, behot_time INTEGER NOT NULL, share_url VARCHAR, digg_count INTEGER NOT NULL, bury_count INTEGER NOT NULL, repin_count INTEGER NOT NULL, comment_count INTEGER NOT NULL, user_digg INTEGER, user_bury INTEGER, user_repin INTEGER, user_repin_time INTEGER, source VARCHAR, title VARCHAR, url VARCHAR, city VARCHAR, keywords VARCHAR, publish_time INTEGER, hot INTEGER NOT NULL DEFAULT 0, tip INTEGER NOT NULL DEFAULT 0, has_image INTEGER NOT NULL DEFAULT 0, has_video INTEGER NOT NULL DEFAULT 0, abstract TEXT, image_list TEXT, comment_json TEXT, large_image_json TEXT, middle_image_json TEXT, group_type INTEGER NOT NULL DEFAULT 0, subject_label VARCHAR, item_version INTEGER NOT NULL DEFAULT 0, subject_group_id INTEGER NOT NULL DEFAULT 0, article_type INTEGER NOT NULL DEFAULT 0, article_sub_type INTEGER NOT NULL DEFAULT 0, article_url VARCHAR, article_alt_url VARCHAR, display_url VARCHAR, display_title VARCHAR, preload_web INTEGER NOT NULL DEFAULT 0, ban_comment INTEGER NOT NULL DEFAULT 0, natant_level INTEGER NOT NULL DEFAULT 0,group_flags INTEGER NOT NULL DEFAULT 0,tc_head_text TEXT, open_url VARCHAR, read_timestamp INTEGER, web_type_loadtime INTEGER NOT NULL DEFAULT 0, web_tc_loadtime INTEGER NOT NULL DEFAULT 0, stats_timestamp INTEGER, from_stream INTEGER NOT NULL DEFAULT 0, max_behot_time INTEGER NOT NULL DEFAULT 0, user_dislike INTEGER NOT NULL DEFAULT 0, user_dislike_time INTEGER NOT NULL DEFAULT 0, flag_dislike INTEGER NOT NULL DEFAULT 0, flag_repin INTEGER NOT NULL DEFAULT 0, flag_digg INTEGER NOT NULL DEFAULT 0, user_digg_time INTEGER NOT NULL DEFAULT 0, ext_json TEXT )");
                db.execSQL(" CREATE TABLE v30_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL DEFAULT 0, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, content TEXT, timestamp INTEGER, expire_seconds INTEGER, cache_token VARCHAR, image_detail TEXT, thumb_image TEXT )");
                db.execSQL("CREATE TABLE v30_category_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, category VARCHAR NOT NULL, cell_id VARCHAR NOT NULL, cell_type INTEGER NOT NULL DEFAULT -1, cell_data TEXT, ad_id INTEGER DEFAULT 0, cate_behot_time INTEGER NOT NULL DEFAULT 0 )");
                // create index
                db.execSQL("CREATE INDEX idx_stream ON v30_article (item_id, group_item_id)");
                db.execSQL("CREATE INDEX idx_stream_rank ON v30_article (behot_time DESC)");
                db.execSQL("CREATE INDEX idx_category ON v30_category_list (category, cell_id, cell_type)");
                db.execSQL("CREATE INDEX idx_category_rank ON v30_category_list (category, cate_behot_time DESC)");
                db.execSQL("CREATE INDEX idx_max_behot ON v30_article ( max_behot_time DESC)");
                db.execSQL("CREATE TABLE v30_essay ( _id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR NOT NULL, item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, tag VARCHAR, level INTEGER NOT NULL DEFAULT 0, behot_time INTEGER, share_url VARCHAR, digg_count INTEGER, bury_count INTEGER, repin_count INTEGER, comment_count INTEGER , user_digg INTEGER, user_bury INTEGER,user_repin INTEGER,user_repin_time INTEGER, content TEXT, create_time INTEGER, large_image TEXT, middle_image TEXT, god_comments TEXT, group_flags INTERGER NOT NULL DEFAULT 0, display_type INTERGER NOT NULL DEFAULT 0, stats_timestamp INTEGER NOT NULL DEFAULT 0, user_dislike INTEGER NOT NULL DEFAULT 0, max_behot_time INTEGER NOT NULL DEFAULT 0, read_timestamp INTEGER NOT NULL DEFAULT 0 )");
                db.execSQL("CREATE TABLE city (name VARCHAR NOT NULL, pinyin VARCHAR NOT NULL )");

                db.execSQL("CREATE INDEX idx_essay ON v30_essay (item_id)");
                db.execSQL("CREATE INDEX idx_essay_time ON v30_essay (behot_time DESC)");
                db.execSQL("CREATE TABLE item_action (item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, action INTEGER NOT NULL, timestamp INTEGER NOT NULL,  PRIMARY KEY (item_id, group_item_id, action) );");
                db.execSQL("CREATE TABLE item_action_v3 (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, target_type INTEGER NOT NULL, action VARCHAR NOT NULL, timestamp INTEGER NOT NULL, extra_data TEXT NOT NULL );");
                db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");
                db.execSQL("CREATE TABLE article_category (category VARCHAR NOT NULL, last_refresh_time INTEGER NOT NULL DEFAULT 0, last_loadmore_time INTEGER NOT NULL DEFAULT 0, top_time INTEGER NOT NULL DEFAULT 0, bottom_time INTEGER NOT NULL DEFAULT 0  )");
                db.execSQL("CREATE TABLE update_list_meta ( user_id INTEGER PRIMARY KEY, top_cursor INTEGER NOT NULL, bottom_cursor INTEGER NOT NULL, refresh_time INTEGER NOT NULL )");
                db.execSQL("CREATE TABLE update_item ( user_id INTEGER NOT NULL DEFAULT 0, update_id INTEGER NOT NULL, cursor INTEGER NOT NULL, create_time INTEGER NOT NULL, flags INTEGER NOT NULL, reason VARCHAR, item_json TEXT, refresh_time INTEGER NOT NULL DEFAULT 0 )");
                db.execSQL("CREATE TABLE forum_item ( id INTEGER PRIMARY KEY, name VARCHAR NOT NULL, extra TEXT, fresh_time INTEGER NOT NULL DEFAULT 0 )");
                db.execSQL("CREATE TABLE IF NOT EXISTS impression (key_name VARCHAR, list_type INTEGER NOT NULL DEFAULT 0, session_id INTEGER NOT NULL DEFAULT 0, impression TEXT, extra TEXT )");
                db.execSQL(" CREATE TABLE search_word ( id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, search_word VARCHAR, timestamp INTEGER )");
                db.execSQL("CREATE INDEX idx_suggestion_time ON search_word (timestamp DESC)");

                db.execSQL(" CREATE TABLE v27_entry ( id INTEGER PRIMARY KEY, type INTEGER NOT NULL DEFAULT 0, name VARCHAR NOT NULL, description VARCHAR, icon VARCHAR, subscribe_count INTEGER NOT NULL DEFAULT 0, tip_new INTEGER NOT NULL DEFAULT 0, is_subscribe INTEGER NOT NULL DEFAULT 0, wap_url VARCHAR, group_id INTEGER NOT NULL DEFAULT 0, ext_json VARCHAR )");
                db.execSQL(" CREATE TABLE v27_entry_group_meta ( id INTEGER PRIMARY KEY, name VARCHAR NOT NULL, list_order INTEGER NOT NULL DEFAULT 0 )");
                db.execSQL(" CREATE TABLE v27_entry_group ( e_group_id INTEGER NOT NULL, e_entry_id INTEGER NOT NULL, e_list_order INTEGER NOT NULL DEFAULT 0, e_int_value INTEGER, e_str_value VARCHAR, e_time_value INTEGER, e_ext_json VARCHAR,  PRIMARY KEY (e_group_id, e_entry_id) )");
                db.execSQL(" CREATE TABLE misc_kv ( name VARCHAR PRIMARY KEY, int_value INTEGER, str_value VARCHAR, time_value INTEGER, ext_json VARCHAR )");
            } catch (Exception e) {
                Logger.e("DBHelper", "create db exception " + e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                upgradeTables(db, oldVersion, newVersion);
            } catch (Exception ex) {
                Logger.e("DBHelper", "onUpgrade " + oldVersion +" to "  + newVersion +" exception: " + ex);
            }
        }

        /**
         * Each block runs when oldVersion is below its threshold, so an old database passes
         * through every later block in order. For example, version 20 runs the blocks for 22, 23,
         * 25, 27, 29 and 31.
         */
        private void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                db.execSQL("DROP TABLE IF EXISTS detail");
                db.execSQL("DROP TABLE IF EXISTS article");
            }
            if (oldVersion < 11) {
                db.execSQL("DROP TABLE IF EXISTS category");
            }
            if (oldVersion < 12) {
                db.execSQL("CREATE TABLE city (name VARCHAR NOT NULL, pinyin VARCHAR NOT NULL )");
            }
            if (oldVersion < 15) {
                db.execSQL("CREATE TABLE article_category (category VARCHAR NOT NULL, last_refresh_time INTEGER NOT NULL DEFAULT 0, last_loadmore_time INTEGER NOT NULL DEFAULT 0, top_time INTEGER NOT NULL DEFAULT 0, bottom_time INTEGER NOT NULL DEFAULT 0  )");
            }
            if (oldVersion < 22) {
                db.execSQL("CREATE TABLE update_list_meta ( user_id INTEGER PRIMARY KEY, top_cursor INTEGER NOT NULL, bottom_cursor INTEGER NOT NULL, refresh_time INTEGER NOT NULL )");
                db.execSQL("CREATE TABLE update_item ( user_id INTEGER NOT NULL DEFAULT 0, update_id INTEGER NOT NULL, cursor INTEGER NOT NULL, create_time INTEGER NOT NULL, flags INTEGER NOT NULL, reason VARCHAR, item_json TEXT, refresh_time INTEGER NOT NULL DEFAULT 0 )");
            }
            if (oldVersion < 23) {
                db.execSQL("CREATE TABLE IF NOT EXISTS impression (key_name VARCHAR, list_type INTEGER NOT NULL DEFAULT 0, session_id INTEGER NOT NULL DEFAULT 0, impression TEXT, extra TEXT )");
                db.execSQL(" CREATE TABLE search_word ( id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, search_word VARCHAR, timestamp INTEGER )");
                db.execSQL("CREATE INDEX idx_suggestion_time ON search_word (timestamp DESC)");
            }
            // Databases older than 22 get update_item from the block above with reason already
            // present, so only versions 22 and 23 need the column added.
            if (oldVersion < 24 && oldVersion >= 22) {
                db.execSQL("ALTER TABLE update_item ADD COLUMN reason VARCHAR");
            }
            if (oldVersion < 25) {
                // 抛弃之前版本数据
                db.execSQL("DROP TABLE IF EXISTS essay");
                db.execSQL("DROP TABLE IF EXISTS image");
                db.execSQL("DROP TABLE IF EXISTS essay_category");
                db.execSQL("DROP TABLE IF EXISTS image_category");

                db.execSQL("DROP TABLE IF EXISTS info_article");
                db.execSQL("DROP TABLE IF EXISTS info_essay");
                db.execSQL("DROP TABLE IF EXISTS info_detail");
                db.execSQL("DROP TABLE IF EXISTS info_category_list");
                db.execSQL("DROP TABLE IF EXISTS info_category_refresh");
                db.execSQL("DROP TABLE IF EXISTS info_entry");
                db.execSQL("DROP TABLE IF EXISTS info_group_entry");
                db.execSQL("DROP TABLE IF EXISTS info_city_entry");
                db.execSQL("DROP TABLE IF EXISTS tag_list");
            }
            if (oldVersion < 27) {
                db.execSQL(" CREATE TABLE v27_entry ( id INTEGER PRIMARY KEY, type INTEGER NOT NULL DEFAULT 0, name VARCHAR NOT NULL, description VARCHAR, icon VARCHAR, subscribe_count INTEGER NOT NULL DEFAULT 0, tip_new INTEGER NOT NULL DEFAULT 0, is_subscribe INTEGER NOT NULL DEFAULT 0, wap_url VARCHAR, group_id INTEGER NOT NULL DEFAULT 0, ext_json VARCHAR )");
                db.execSQL(" CREATE TABLE v27_entry_group_meta ( id INTEGER PRIMARY KEY, name VARCHAR NOT NULL, list_order INTEGER NOT NULL DEFAULT 0 )");
                db.execSQL(" CREATE TABLE v27_entry_group ( e_group_id INTEGER NOT NULL, e_entry_id INTEGER NOT NULL, e_list_order INTEGER NOT NULL DEFAULT 0, e_int_value INTEGER, e_str_value VARCHAR, e_time_value INTEGER, e_ext_json VARCHAR,  PRIMARY KEY (e_group_id, e_entry_id) )");
                db.execSQL(" CREATE TABLE misc_kv ( name VARCHAR PRIMARY KEY, int_value INTEGER, str_value VARCHAR, time_value INTEGER, ext_json VARCHAR )");
                // add table item_action_v3 at version 27
                db.execSQL("CREATE TABLE item_action_v3 (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, target_type INTEGER NOT NULL, action VARCHAR NOT NULL, timestamp INTEGER NOT NULL, extra_data TEXT NOT NULL );");
            }
            if (oldVersion < 29) {
                //新增表forum_item
                db.execSQL("CREATE TABLE forum_item ( id INTEGER PRIMARY KEY, name VARCHAR NOT NULL, extra TEXT, fresh_time INTEGER NOT NULL DEFAULT 0 )");
            }
            // Moving to 31 rebuilds the article, detail, essay, list and action tables in their
            // v30 form, dropping the earlier tables named here.
            if (oldVersion < 31) {
                Logger.d("DBHelper", "upgrade v30");
                db.execSQL("DROP TABLE IF EXISTS new_article");
                db.execSQL("CREATE TABLE v30_article ( _id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR NOT NULL, item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, tag VARCHAR, level INTEGER NOT NULL DEFAULT 0, behot_time INTEGER NOT NULL, share_url VARCHAR, digg_count INTEGER NOT NULL, bury_count INTEGER NOT NULL, repin_count INTEGER NOT NULL, comment_count INTEGER NOT NULL, user_digg INTEGER, user_bury INTEGER, user_repin INTEGER, user_repin_time INTEGER, source VARCHAR, title VARCHAR, url VARCHAR, city VARCHAR, keywords VARCHAR, publish_time INTEGER, hot INTEGER NOT NULL DEFAULT 0, tip INTEGER NOT NULL DEFAULT 0, has_image INTEGER NOT NULL DEFAULT 0, has_video INTEGER NOT NULL DEFAULT 0, abstract TEXT, image_list TEXT, comment_json TEXT, large_image_json TEXT, middle_image_json TEXT, group_type INTEGER NOT NULL DEFAULT 0, subject_label VARCHAR, item_version INTEGER NOT NULL DEFAULT 0, subject_group_id INTEGER NOT NULL DEFAULT 0, article_type INTEGER NOT NULL DEFAULT 0, article_sub_type INTEGER NOT NULL DEFAULT 0, article_url VARCHAR, article_alt_url VARCHAR, display_url VARCHAR, display_title VARCHAR, preload_web INTEGER NOT NULL DEFAULT 0, ban_comment INTEGER NOT NULL DEFAULT 0, natant_level INTEGER NOT NULL DEFAULT 0,group_flags INTEGER NOT NULL DEFAULT 0,tc_head_text TEXT, open_url VARCHAR, read_timestamp INTEGER, web_type_loadtime INTEGER NOT NULL DEFAULT 0, web_tc_loadtime INTEGER NOT NULL DEFAULT 0, stats_timestamp INTEGER, from_stream INTEGER NOT NULL DEFAULT 0, max_behot_time INTEGER NOT NULL DEFAULT 0, user_dislike INTEGER NOT NULL DEFAULT 0, user_dislike_time INTEGER NOT NULL DEFAULT 0, flag_dislike INTEGER NOT NULL DEFAULT 0, flag_repin INTEGER NOT NULL DEFAULT 0, flag_digg INTEGER NOT NULL DEFAULT 0, user_digg_time INTEGER NOT NULL DEFAULT 0, ext_json TEXT )");
                db.execSQL("CREATE INDEX idx_stream ON v30_article (item_id, group_item_id)");
                db.execSQL("CREATE INDEX idx_stream_rank ON v30_article (behot_time DESC)");
                db.execSQL("CREATE INDEX idx_max_behot ON v30_article ( max_behot_time DESC)");
                db.execSQL("DROP TABLE IF EXISTS new_detail");
                db.execSQL(" CREATE TABLE v30_detail ( _id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL DEFAULT 0, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, content TEXT, timestamp INTEGER, expire_seconds INTEGER, cache_token VARCHAR, image_detail TEXT, thumb_image TEXT )");
                db.execSQL("DROP TABLE IF EXISTS v25_essay");
                db.execSQL("CREATE TABLE v30_essay ( _id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR NOT NULL, item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, tag VARCHAR, level INTEGER NOT NULL DEFAULT 0, behot_time INTEGER, share_url VARCHAR, digg_count INTEGER, bury_count INTEGER, repin_count INTEGER, comment_count INTEGER , user_digg INTEGER, user_bury INTEGER,user_repin INTEGER,user_repin_time INTEGER, content TEXT, create_time INTEGER, large_image TEXT, middle_image TEXT, god_comments TEXT, group_flags INTERGER NOT NULL DEFAULT 0, display_type INTERGER NOT NULL DEFAULT 0, stats_timestamp INTEGER NOT NULL DEFAULT 0, user_dislike INTEGER NOT NULL DEFAULT 0, max_behot_time INTEGER NOT NULL DEFAULT 0, read_timestamp INTEGER NOT NULL DEFAULT 0 )");
                db.execSQL("CREATE INDEX idx_essay ON v30_essay (item_id)");
                db.execSQL("CREATE INDEX idx_essay_time ON v30_essay (behot_time DESC)");
                db.execSQL("DROP TABLE IF EXISTS category_list");
                db.execSQL("CREATE TABLE v30_category_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, category VARCHAR NOT NULL, cell_id VARCHAR NOT NULL, cell_type INTEGER NOT NULL DEFAULT -1, cell_data TEXT, ad_id INTEGER DEFAULT 0, cate_behot_time INTEGER NOT NULL DEFAULT 0 )");
                db.execSQL("CREATE INDEX idx_category ON v30_category_list (category, cell_id, cell_type)");
                db.execSQL("CREATE INDEX idx_category_rank ON v30_category_list (category, cate_behot_time DESC)");
                db.execSQL("DROP TABLE IF EXISTS item_action");
                db.execSQL("CREATE TABLE item_action (item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, action INTEGER NOT NULL, timestamp INTEGER NOT NULL,  PRIMARY KEY (item_id, group_item_id, action) );");
                db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");
                db.execSQL("DROP TABLE IF EXISTS item_action_v3");
                db.execSQL("CREATE TABLE item_action_v3 (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, target_type INTEGER NOT NULL, action VARCHAR NOT NULL, timestamp INTEGER NOT NULL, extra_data TEXT NOT NULL );");
                // article_category exists only from version 15. Its windows would point at cells
                // that no longer exist, so it is emptied, and a failure here is only logged.
                if (oldVersion >= 15) {
                    // clear category meta
                    try {
                        db.delete("article_category", null, null);
                    } catch (Exception ex) {
                        Logger.d("DBHelper", "upgrade v30 exception " + oldVersion + " : " + ex);
                    }
                }
            }
        }
    }
}
