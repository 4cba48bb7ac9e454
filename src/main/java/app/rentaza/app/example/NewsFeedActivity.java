package app.rentaza.app.example;

import android.widget.FrameLayout;

import com.oldtool.app.R;
import com.ss.android.sdk.minusscreen.feed.FeedActivity;

/**
 * README's example of the news SDK as a library: a host screen that extends the SDK's FeedActivity
 * and gives it the frame of its layout, where the SDK shows its news feed with all its categories;
 * the feed's articles open the SDK's detail page. It runs like the app:
 * {@code mvn -B test -Dtest=Launch -Dlaunch=app.rentaza.app.example.NewsFeedActivity}.
 */
public class NewsFeedActivity extends FeedActivity {

    @Override
    protected int getLayout() {
        return R.layout.example_news_feed;
    }

    @Override
    protected FrameLayout getStreamLayoutFrameLayoutView() {
        return findViewById(R.id.example_news_feed);
    }
}
