/*
 * Checks MyLikeActivity and MyColleActivity against the data seeded for user 10001, which is set
 * in MySharedCache before each screen is built. Each screen's XRecyclerView wraps a RecyclerView
 * whose adapter count and first row are read after standIn.settle. The second test loads the likes
 * normally and then calls JobTest.proxyNowhere("https"), so only the tap's request fails. It then
 * waits for the error toast.
 */
package app.rentaza.app.ui;

import static app.rentaza.app.jobs.JobTest.proxyNowhere;
import static app.rentaza.app.jobs.JobTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.view.recycle.XRecyclerView;

import com.oldtool.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class MyLikeAndColleTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void myLikesAndMyCollectionsListTheUsersOwnVideos() throws Exception {
        MySharedCache.put("userid", "10001"); // the seed: likes video 11 (and an article), collects video 12
        Activity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().visible().get();
        standIn.settle(10000);
        RecyclerView liked = ((XRecyclerView) likes.findViewById(R.id.works_video_recyclerview)).getRecyclerView();
        // The seed likes an article as well as video 11, yet the list holds one row, so only liked
        // videos are listed.
        assertEquals(1, liked.getAdapter().getItemCount());
        assertEquals("最炫民族风 广场舞", ((TextView) liked.getChildAt(0).findViewById(R.id.like_name)).getText().toString());

        Activity collections = Robolectric.buildActivity(MyColleActivity.class).setup().visible().get();
        standIn.settle(10000);
        RecyclerView collected = ((XRecyclerView) collections.findViewById(R.id.works_video_recyclerview)).getRecyclerView();
        assertEquals(1, collected.getAdapter().getItemCount());
        assertEquals("小苹果 广场舞", ((TextView) collected.getChildAt(0).findViewById(R.id.colle_name)).getText().toString());
    }

    /** A tap on a liked video while the server can't be reached says so, rather than doing nothing. */
    @Test
    public void aTapWithNoServerSaysSo() throws Exception {
        MySharedCache.put("userid", "10001");
        Activity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().visible().get();
        standIn.settle(10000);
        RecyclerView liked = ((XRecyclerView) likes.findViewById(R.id.works_video_recyclerview)).getRecyclerView();
        // Called after the list has loaded, so only the request made by the tap below is affected.
        proxyNowhere("https");
        liked.getChildAt(0).findViewById(R.id.like_video).performClick();
        // Awaited with waitFor because the toast follows the failed request, not the click itself.
        waitFor("the message", () -> "抱歉，网络错误，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
