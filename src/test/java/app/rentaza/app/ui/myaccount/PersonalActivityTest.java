/*
 * Checks PersonalActivity for user 10001: the nickname and id shown after loading, the head
 * picture awaited with JobTest.waitForPicture, and saving an edited nickname. The save is
 * confirmed twice: the screen finishes, and a fresh screen shows the new name on its own load.
 */
package app.rentaza.app.ui.myaccount;

import static app.rentaza.app.jobs.JobTest.waitForPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import app.rentaza.app.utils.MySharedCache;

import com.oldtool.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void showsTheUserAndSavesAnEditedNickname() throws Exception {
        MySharedCache.put("userid", "10001");
        PersonalActivity page = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        standIn.settle(10000);
        EditText name = page.findViewById(R.id.personal_name);
        assertEquals("李大爷", name.getText().toString());
        assertEquals("10001", ((TextView) page.findViewById(R.id.personal_id)).getText().toString());
        waitForPicture(page.findViewById(R.id.personal_head));

        name.setText("老李");
        page.findViewById(R.id.personal_save).performClick();
        standIn.settle(10000);
        // Settling first lets the save's request complete; the screen is expected to finish itself
        // afterwards.
        assertTrue(page.isFinishing());

        PersonalActivity again = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        standIn.settle(10000);
        assertEquals("老李", ((EditText) again.findViewById(R.id.personal_name)).getText().toString());
    }
}
