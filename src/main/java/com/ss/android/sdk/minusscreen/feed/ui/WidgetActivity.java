/*
 * Shows a compact article list. init wires the views and listeners and starts a query for 10
 * articles. onArticleListReceived hands the result to updateArticles, which replaces the contents
 * of the shared articles list and refreshes the adapter. It then chooses between the list and an
 * error text, and shows a timed notify bar when there is no network. The adapter holds the same
 * list object that updateArticles edits in place.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.activity.SSActivity;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.feed.FeedSdk;
import com.ss.android.sdk.minusscreen.feed.control.ArticleListQueryCallBack;

import java.util.ArrayList;
import java.util.List;

public class WidgetActivity extends SSActivity implements ArticleListQueryCallBack {
    private View rootView;
    private TextView errorInfo;
    private View progressView;
    private View refreshButton;
    private View titleIcon;
    private ListView listView;
    private List<Article> articles;
    private TextView notifyView;
    private ArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and view ids are resolved by name at run time through ResourcesId rather than
        // through R constants.
        setContentView(ResourcesId.inst().getId("layout", "jrtt_article_widget"));
        init(findViewById(ResourcesId.inst().getId("id", "jrtt_root")));
    }

    public void init(View contentView) {
        rootView = contentView;
        titleIcon = contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_title_icon"));
        titleIcon.setOnClickListener(new WidgetNoOpClickListener(this));
        titleIcon.setOnLongClickListener(new WidgetLongClickListener(this));
        refreshButton = contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_refresh"));
        refreshButton.setOnClickListener(new WidgetRefreshClickListener(this));
        progressView = contentView.findViewById(ResourcesId.inst().getId("id", "jrtt_progress"));
        errorInfo = (TextView) contentView.findViewById(ResourcesId.inst().getId("id",
                "jrtt_error_info"));
        notifyView = (TextView) contentView.findViewById(ResourcesId.inst().getId("id",
                "jrtt_notify_view"));
        listView = (ListView) contentView.findViewById(ResourcesId.inst().getId("id",
                "jrtt_listview"));
        listView.setOnItemClickListener(new WidgetItemClickListener(this));
        listView.setOnItemLongClickListener(new WidgetItemLongClickListener(this));
        // The adapter wraps this exact list instance, and updateArticles edits it in place.
        // Assigning a new list to the field would leave the adapter showing the old one.
        articles = new ArrayList<Article>();
        adapter = new ArticleAdapter(this, articles);
        listView.setAdapter(adapter);
        // Besides setting the loading views, this call starts the first article query.
        setLoading(false);
    }

    /**
     * Forwards long presses to the root view's parent so an enclosing container handles them.
     * Returns false when that parent is not a View.
     */
    boolean performParentLongClick() {
        ViewParent parent = rootView.getParent();
        if (parent instanceof View) {
            return ((View) parent).performLongClick();
        }
        return false;
    }

    /**
     * Queries 10 articles with this activity as both the context and the callback. The refresh
     * button and error text stay hidden and the progress view shows until updateArticles switches
     * them back.
     */
    final void setLoading(boolean fromUser) {
        FeedSdk.queryArticleList(this, this, 10);
        refreshButton.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);
        errorInfo.setVisibility(View.INVISIBLE);
    }

    void showNotify() {
        if (notifyView == null) {
            return;
        }
        notifyView.setVisibility(View.VISIBLE);
        // Removing the pending callback first restarts the 2000 ms timer, so repeated calls keep
        // the bar up 2 s after the last call instead of stacking posts.
        notifyView.removeCallbacks(hideNotifyRunnable);
        notifyView.postDelayed(hideNotifyRunnable, 2 * 1000);
    }


    /**
     * Set as a field initializer during construction, before onCreate, so it already exists
     * whenever showNotify or hideNotify runs.
     */
    private Runnable hideNotifyRunnable = new WidgetRunnable(this);

    void hideNotify() {
        if (notifyView != null) {
            notifyView.setVisibility(View.GONE);
            notifyView.removeCallbacks(hideNotifyRunnable);
        }
    }

    /**
     * A null or empty list keeps the rows already shown, so a failed refresh does not blank the
     * list. For example, if the first query fails while the list is still empty, the list is
     * hidden and the error text is chosen by network state.
     */
    private void updateArticles(List<Article> articles, long refreshTime) {
        if (articles != null && !articles.isEmpty()) {
            this.articles.clear();
            this.articles.addAll(articles);
        }
        adapter.notifyDataSetChanged();
        refreshButton.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(this);
        if (this.articles.isEmpty()) {
            listView.setVisibility(View.INVISIBLE);
            if (!hasNetwork) {
                errorInfo.setText(ResourcesId.inst().getId("string",
                        "jrtt_widget_error_info_no_network"));
            } else {
                errorInfo.setText(ResourcesId.inst().getId("string", "jrtt_widget_error_info"));
            }
            errorInfo.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            errorInfo.setVisibility(View.INVISIBLE);
        }
        // The bar is always hidden first, which also cancels its pending timer, and is shown again
        // only when there is no network.
        hideNotify();
        if (!hasNetwork) {
            showNotify();
        }
    }

    @Override
    public void onArticleListReceived(boolean success, List<Article> articleList) {
        // A failed query passes null so the current rows stay.
        updateArticles(success ? articleList : null, System.currentTimeMillis());
    }


    /**
     * Binds Article rows from a list it does not copy, and recycles row views through
     * ArticleRowHolder tags.
     */
    public static class ArticleAdapter extends BaseAdapter {

        private Context context;
        private List<Article> articles;
        private String commentFormat;
        private AdActionHandler timeFormatter;

        public ArticleAdapter(Context context, List<Article> articles) {
            this.context = context;
            this.articles = articles;
            // Used here only for its formatTime method.
            timeFormatter = new AdActionHandler(context);
            // The comment-count format is read once, and each row fills it in with String.format.
            commentFormat = this.context.getString(ResourcesId.inst().getId("string",
                    "jrtt_widget_comment_fmt"));
        }

        @Override
        public int getCount() {
            return articles != null ? articles.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return articles != null ? articles.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        /**
         * Reuses convertView along with its tagged holder, so every view passed back here must
         * have been created by this method.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ArticleRowHolder holder;
            if (convertView == null) {
                holder = new ArticleRowHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(ResourcesId.inst().getId("layout",
                        "jrtt_article_appwidget_row"), parent, false);
                holder.titleView = (TextView) view.findViewById(ResourcesId.inst().getId("id",
                        "jrtt_item_title"));
                holder.sourceView = (TextView) view.findViewById(ResourcesId.inst().getId("id",
                        "jrtt_item_source"));
                holder.markView = (ImageView) view.findViewById(ResourcesId.inst().getId("id",
                        "jrtt_media_mark"));
                holder.commentView = (TextView) view.findViewById(ResourcesId.inst().getId("id",
                        "jrtt_comment_count"));
                holder.timeView = (TextView) view.findViewById(ResourcesId.inst().getId("id",
                        "jrtt_publish_time"));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ArticleRowHolder) view.getTag();
            }
            Article article = articles.get(position);
            holder.titleView.setText(article.mTitle);
            holder.sourceView.setText(article.mSource);
            holder.commentView.setText(String.format(commentFormat, article.mCommentCount));
            // mBehotTime is multiplied by 1000 in long arithmetic before formatting, so 1500
            // becomes 1500000.
            holder.timeView.setText(timeFormatter.formatTime(article.mBehotTime * 1000L));

            // Later checks override earlier ones, so video beats many images, which beats a single
            // image. An article with mHasImage, three image infos and no video shows
            // jrtt_ic_mark_pic_many. When no check sets an icon, iconRes stays 0 and the mark is
            // set to GONE.
            int iconRes = 0;
            if (article.mHasImage) {
                iconRes = ResourcesId.inst().getId("drawable", "jrtt_ic_mark_pic");
            }
            if ((article.mImageInfoList != null) && (article.mImageInfoList.size() > 1)) {
                iconRes = ResourcesId.inst().getId("drawable", "jrtt_ic_mark_pic_many");
            }
            if (article.mHasVideo) {
                iconRes = ResourcesId.inst().getId("drawable", "jrtt_ic_mark_video");
            }
            if (iconRes > 0) {
                holder.markView.setImageResource(iconRes);
                holder.markView.setVisibility(View.VISIBLE);
            } else {
                holder.markView.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Keeps the five child views found at inflation so recycled rows skip findViewById.
         */
        class ArticleRowHolder {
            TextView titleView;
            TextView sourceView;
            ImageView markView;
            TextView commentView;
            TextView timeView;
        }
    }
}
