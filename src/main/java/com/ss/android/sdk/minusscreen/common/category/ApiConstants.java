package com.ss.android.sdk.minusscreen.common.category;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The news SDK's server addresses (content on ib.snssdk.com, user data on isub.snssdk.com, as in
 * SpipeData), the text sizes of the four font-size settings (small, middle, big, extra big, in sp)
 * and the bundled article page assets.
 */
public final class ApiConstants {
    private static final String IB = "https://ib.snssdk.com";
    private static final String ISUB = "https://isub.snssdk.com";

    public static final String FEED_URL = IB + "/2/article/v1/stream/";
    public static final String REPIN_LIST_URL = ISUB + "/2/data/v1/repin_list/";
    /** A search result page; formatted with the source, then the encoded keyword. */
    public static final String SEARCH_URL = IB + "/2/wap/search/?from=%s&keyword=%s";
    public static final String SEARCH_API_URL = IB + "/2/article/v1/search/";
    public static final String SUGGEST_URL = IB + "/2/article/search_sug/";
    public static final String ARTICLE_INFO_URL = IB + "/2/article/v1/information/";
    public static final String CATEGORY_TIP_URL = IB + "/2/article/v1/category/refresh_tips/";
    public static final String ESSAY_URL = IB + "/2/essay/v1/detail/";
    public static final String FORUM_URL = IB + "/2/article/v1/forum/";
    public static final String ITEM_ACTION_URL = ISUB + "/2/data/item_action/";
    public static final String AD_DISLIKE_URL = IB + "/2/ad/dislike/";
    public static final String AD_UNDISLIKE_URL = IB + "/2/ad/undislike/";
    public static final String DELETE_COMMENT_URL = ISUB + "/2/data/delete_comment/";
    public static final String DELETE_REPLY_URL = ISUB + "/2/data/delete_reply/";
    public static final String DELETE_ITEM_COMMENT_URL = ISUB + "/2/data/delete_item_comment/";
    public static final String detailReportUrl = IB + "/2/article/v1/related_video/";
    public static final String playUrlBase = IB + "/video/urls/";
    /** The page listing more channels to add. */
    public static final String jsFilePath = IB + "/2/wap/channel/more/";

    /** The article page's script, style and bridge, copied from the assets' "article" folder. */
    public static final Set<String> ARTICLE_ASSETS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "article/android.js", "article/android.css", "article/TTBridge.js")));

    public static final int[] FONT_SIZES = {14, 16, 18, 20};
    public static final int[] fontSizes = {15, 17, 19, 21};
    public static final int[] textSizes = {14, 16, 18, 20};
    public static final int[] TITLE_TEXT_SIZES = {16, 18, 20, 22};
    public static final int[] ABSTRACT_TEXT_SIZES = {13, 15, 17, 19};
    public static final int[] COMMENT_TEXT_SIZES = {13, 15, 17, 19};
    public static final int[] CONTENT_TEXT_SIZES = {15, 17, 19, 21};

    private ApiConstants() {
    }
}
