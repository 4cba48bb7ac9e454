/*
 * Robolectric tests that type text into a real EditText carrying FilterEmojiTextWatcher and check
 * what remains: the surrogate pair is stripped, while Chinese text, its full stop and an accented
 * letter are kept.
 */
package app.rentaza.app;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterEmojiTextWatcherTest {

    @Test
    public void typedEmojiIsRemovedAndTextStays() {
        assertEquals("你好", typed("你好", "\uD83D\uDE00"));
    }

    @Test
    public void chinesePunctuationAndAccentedLettersStay() {
        assertEquals("你好。é", typed("你好。", "é"));
    }

    /** What an input with the watcher holds after each part is typed in turn. */
    private static String typed(String... parts) {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.addTextChangedListener(new FilterEmojiTextWatcher(input.getContext()));
        // Appending one part at a time makes the watcher see each part as its own edit.
        for (String part : parts) {
            input.getText().append(part);
        }
        return input.getText().toString();
    }
}
