/*
 * Drives the greeting-card screens through JobTest's helpers: each test opens an activity, waits
 * on the main looper until server data shows as text or as a decoded bitmap, then clicks a view
 * and checks the Intent it started. The first test follows a tapped template into
 * MyCardMakeActivity and its extras. The second reads the user's works and replays the first
 * video's intent into JzvdActivity. The third saves a card from the maker and finds it under the
 * works screen's second tab.
 */
package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;

import app.rentaza.app.ui.GreetingCardActivity;
import app.rentaza.app.ui.JzvdActivity;
import app.rentaza.app.ui.MyCardMakeActivity;
import app.rentaza.app.ui.MyWorksActivity;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.view.recycle.XRecyclerView;

import cn.jzvd.JZVideoPlayerStandard;

import com.oldtool.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Greeting cards: the templates, making a card, and the user's works. */
public class CardsTest extends JobTest {
    @Test
    public void greetingCardsListTheTemplatesAndOneOpensTheCardMaker() throws Exception {
        GreetingCardActivity cards = open(GreetingCardActivity.class);
        waitForText(cards, "中秋贺卡");
        View template = ((XRecyclerView) cards.findViewById(R.id.mXRecyclerView2)).getRecyclerView().getChildAt(0);
        // Besides its title, the row has to show a decoded bitmap rather than the layout's own
        // picture before it is tapped.
        waitForPicture(template.findViewById(R.id.item_ehome_image3));
        template.performClick();
        // started() takes the next recorded intent off the application's queue, so it is read
        // right after the click, before anything else can start an activity.
        Intent maker = started();
        assertEquals(MyCardMakeActivity.class.getName(), maker.getComponent().getClassName());
        assertEquals("中秋贺卡", maker.getStringExtra("templatename"));
        // The maker gets the template's name and picture URL as the extras templatename and
        // addreurl; the third test builds the same pair by hand.
        assertEquals("http://shop.example:8085/lnb/files/t1.png", maker.getStringExtra("addreurl"));
    }

    @Test
    public void myWorksListTheUsersVideosThatPlayWhenTapped() throws Exception {
        // Set before open so that MyWorksActivity's request carries user 10001; JobTest's per-test
        // application keeps the value from reaching other tests.
        MySharedCache.put("userid", "10001");
        MyWorksActivity works = open(MyWorksActivity.class);
        waitForText(works, "32步简单易学");
        assertTrue(texts(works.getWindow().getDecorView()).contains("欢快健身"));
        ((XRecyclerView) works.findViewById(R.id.works_video_recyclerview)).getRecyclerView().getChildAt(0).findViewById(R.id.works_video1).performClick();
        // Robolectric only records started activities, so the tapped row's intent is replayed by
        // hand into JzvdActivity.
        JzvdActivity player = open(JzvdActivity.class, started());
        JZVideoPlayerStandard video = player.findViewById(R.id.jzvd);
        assertEquals("http://server.example:8085/lnb/files/v11.mp4", video.getCurrentUrl().toString());
        assertEquals("32步简单易学", video.titleTextView.getText().toString());
    }

    @Test
    public void aSavedCardIsUploadedAndJoinsMyWorksCards() throws Exception {
        MySharedCache.put("userid", "10001");
        MyCardMakeActivity maker = open(MyCardMakeActivity.class, new Intent()
                .putExtra("templatename", "生日贺卡").putExtra("addreurl", "http://shop.example:8085/lnb/files/t2.png"));
        View card = maker.findViewById(R.id.id_rela); // what is saved is drawn from this view
        // The template picture arrives asynchronously as this view's background, so saving is held
        // back until it is a BitmapDrawable.
        waitFor("template", () -> card.getBackground() instanceof BitmapDrawable);
        maker.findViewById(R.id.save_card4).performClick();
        // The save button opens a dialog, and its save view confirms; getLatestDialog returns that
        // dialog because it was the last one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        // Lets the save's upload complete before MyWorksActivity requests its list; otherwise the
        // new card may not be in it.
        standIn.settle(5000);

        MyWorksActivity works = open(MyWorksActivity.class);
        ((TabLayout) works.findViewById(R.id.my_works_tab)).getTabAt(1).select();
        waitForText(works, "生日贺卡");
        assertTrue(texts(works.getWindow().getDecorView()).contains("中秋快乐"));
        waitForPicture(((XRecyclerView) works.findViewById(R.id.works_recyclerview)).getRecyclerView().getChildAt(0).findViewById(R.id.works_video1));
    }
}
