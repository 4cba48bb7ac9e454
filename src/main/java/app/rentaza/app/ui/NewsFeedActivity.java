package app.rentaza.app.ui;

import android.widget.FrameLayout;

import com.oldtool.app.R;
import com.ss.android.sdk.minusscreen.feed.FeedActivity;

/**
 * The news SDK's host screen in this app: FeedActivity shows the SDK's news feed, all its
 * categories, in the frame this layout gives it; an article opens the SDK's detail page.
 */
public class NewsFeedActivity extends FeedActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_news_feed;
    }

    @Override
    protected FrameLayout getStreamLayoutFrameLayoutView() {
        return (FrameLayout) findViewById(R.id.news_feed_frame);
    }

    @Override
    public boolean isSearchEnable() {
        return true;
    }
}
