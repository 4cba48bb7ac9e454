/*
 * Exercises MainActivity's home, video and personal-centre tabs by clicking tab views, waiting for
 * server-filled text, pictures and dialogs, and checking the intents that entries start. The
 * update test steers traffic with proxyNowhere and answers dialogs through ShadowAlertDialog. The
 * up-to-date test lowers the package's versionCode to 1 before opening. assertOpens clicks an
 * entry and takes the next recorded intent, so each click there has to start exactly one activity:
 * an extra intent would be read by the next check, and none gives a null intent.
 */
package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.rentaza.app.ui.GreetingCardActivity;
import app.rentaza.app.ui.HealthAndWuDaoActivity;
import app.rentaza.app.ui.MainActivity;
import app.rentaza.app.ui.MyAbortActivity;
import app.rentaza.app.ui.MyColleActivity;
import app.rentaza.app.ui.MyDownLoadActivity;
import app.rentaza.app.ui.MyHelpActivity;
import app.rentaza.app.ui.MyLikeActivity;
import app.rentaza.app.ui.MyWorksActivity;
import app.rentaza.app.ui.NoticeActivity;
import app.rentaza.app.ui.SquareActivity;
import app.rentaza.app.ui.VideoDetailsActivity;
import app.rentaza.app.ui.WebviewActivity;
import app.rentaza.app.ui.myaccount.PersonalActivity;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.view.recycle.XRecyclerView;

import com.oldtool.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The main screen's three tabs: home, videos and the personal centre. */
public class MainTabsTest extends JobTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's screen, on which the scroll view's leftover height held the list's first row alone
    public void homeShowsTheTickersTheCarouselsPicturesAndAllTheListsRowsAndTheTickerOpensItsItem() throws Exception {
        MainActivity main = open(MainActivity.class);
        waitForText(main, "秋季养生 先养肺");
        waitForText(main, "血压高要少吃盐");
        TextSwitcher ticker = main.findViewById(R.id.home_ts);
        // The ticker can hold an empty view before its data arrives, so both a view and non-empty
        // text are waited for.
        waitFor("ticker", () -> ticker.getCurrentView() != null && ((TextView) ticker.getCurrentView()).length() > 0);
        assertEquals("早睡早起，多喝温水，少吃辛辣", ((TextView) ticker.getCurrentView()).getText().toString());
        ViewPager carousel = main.findViewById(R.id.product_viewpager);
        // Carousel pages are only added once the carousel data has loaded.
        waitFor("carousel", () -> carousel.getChildCount() > 0);
        List<Integer> pictures = new ArrayList<>();
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // Each page's bitmap is reduced to its centre pixel, so pictures can be compared as
            // single colour values.
            pictures.add(centre(waitForPicture(carousel.getChildAt(i).findViewById(R.id.product_viewpager_img))));
        }
        // The expected picture is fetched and decoded directly; the test passes if any page's
        // centre colour matches it.
        assertTrue(pictures.contains(centre(BitmapFactory.decodeStream(new URL("http://api.example:8085/lnb/files/a1.png").openStream()))));
        waitForPicture(((XRecyclerView) main.findViewById(R.id.mXRecyclerView)).getRecyclerView().getChildAt(0).findViewById(R.id.item_ehome_image));
        ticker.performClick();
        Intent article = started();
        assertEquals(WebviewActivity.class.getName(), article.getComponent().getClassName());
        // The ticker item's id travels as detail_id; the default of 0 makes a missing extra fail.
        assertEquals(1, article.getIntExtra("detail_id", 0));
    }

    @Test
    public void videoTabListsTheVideosAndATapCountsTheViewAndOpensIt() throws Exception {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.main_tab_video).performClick();
        waitForText(main, "356次播放");
        XRecyclerView list = main.findViewById(R.id.Video_xrecyclerview);
        list.getRecyclerView().getChildAt(0).findViewById(R.id.video_jump).performClick();
        // The same tap sends the view count and opens the details; the row going from 356 to 357
        // plays shows that the count was refreshed.
        waitForText(main, "357次播放");
        Intent details = started();
        assertEquals(VideoDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The video's id travels as the extra id, with 0 as the default so that a missing extra
        // fails.
        assertEquals(11, details.getIntExtra("id", 0));
    }

    @Test
    public void aNewerVersionIsOfferedAtLaunchCanBePutOffAndIsOfferedAgainInThePersonalCentre() throws Exception {
        proxyNowhere("http"); // plain http goes nowhere: the update check travels over https
        MainActivity main = open(MainActivity.class);
        // The launch check answers asynchronously, so the test waits for any alert dialog to
        // appear.
        waitFor("launch offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog launch = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(launch).getMessage().toString());
        // Cancelable is what lets the offer be put off.
        assertTrue(shadowOf(launch).isCancelable());
        launch.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("dismissal", () -> !launch.isShowing());
        main.findViewById(R.id.main_tab_my).performClick();
        waitForText(main, "王阿姨");
        main.findViewById(R.id.my_update).performClick();
        // Compared with launch, because getLatestAlertDialog keeps returning the dismissed dialog
        // until a new one is shown.
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != launch);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(update).getMessage().toString());
        // Accepting hands the APK's URL to the system DownloadManager, whose shadow records the
        // request instead of downloading.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        waitFor("download", () -> downloads.getRequestCount() > 0);
        assertEquals("http://app.example:8085/lnb/files/app.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void personalCentreShowsTheServersMessageForAnUnknownUser() throws Exception {
        // Set before open, so that the centre's request asks about user 999.
        MySharedCache.put("userid", "999");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.main_tab_my).performClick();
        waitForToast("用户不存在");
    }

    @Test
    public void personalCentreSaysWhenTheAppIsUpToDate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Changes the versionCode that the package manager reports, before MainActivity reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.main_tab_my).performClick();
        main.findViewById(R.id.my_update).performClick();
        waitForToast("已是最新版本");
    }

    @Test
    public void backLeavesOnlyWhenPressedTwice() {
        MainActivity main = open(MainActivity.class);
        // The first press only shows a toast; the second comes at once, with the looper clock not
        // advanced, and finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeAndPersonalCentreEntriesOpenTheirScreens() throws Exception {
        MainActivity main = open(MainActivity.class);
        // The entry tiles are laid out with the home data, so their text is waited for before any
        // tile is clicked.
        waitForText(main, "贺卡制作");
        ViewGroup tiles = main.findViewById(R.id.lin1);
        // Tiles are picked by position within lin1: child 1 opens greeting cards and child 2 opens
        // the square, so reordering the layout breaks these checks.
        assertOpens(tiles.getChildAt(1), GreetingCardActivity.class);
        assertOpens(tiles.getChildAt(2), SquareActivity.class);
        assertOpens(main.findViewById(R.id.notice), NoticeActivity.class);
        // The martial-arts entry opens the same screen as health, told apart by its detail_name
        // extra.
        assertEquals("论道･武学", assertOpens(main.findViewById(R.id.wudao), HealthAndWuDaoActivity.class).getStringExtra("detail_name"));
        main.findViewById(R.id.main_tab_my).performClick();
        waitForText(main, "王阿姨");
        waitForPicture(main.findViewById(R.id.my_head));
        assertOpens(main.findViewById(R.id.my_personal), PersonalActivity.class);
        assertOpens(main.findViewById(R.id.my_works), MyWorksActivity.class);
        assertOpens(main.findViewById(R.id.my_like), MyLikeActivity.class);
        assertOpens(main.findViewById(R.id.tv_my_Colle), MyColleActivity.class);
        assertOpens(main.findViewById(R.id.my_download), MyDownLoadActivity.class);
        assertOpens(main.findViewById(R.id.my_help), MyHelpActivity.class);
        assertOpens(main.findViewById(R.id.my_about), MyAbortActivity.class);
    }

    /**
     * For example, a 100x60 bitmap is sampled at (50,30), giving an ARGB int.
     */
    private static int centre(Bitmap picture) {
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /**
     * Returns the started intent so that callers can also check its extras.
     */
    private static Intent assertOpens(View entry, Class<?> screen) {
        entry.performClick();
        Intent started = started();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
