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
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.addTextChangedListener(new FilterEmojiTextWatcher(input.getContext()));
        input.getText().append("你好");
        input.getText().append("\uD83D\uDE00");
        assertEquals("你好", input.getText().toString());
    }

    @Test
    public void chinesePunctuationAndAccentedLettersStay() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.addTextChangedListener(new FilterEmojiTextWatcher(input.getContext()));
        input.getText().append("你好。");
        input.getText().append("é");
        assertEquals("你好。é", input.getText().toString());
    }
}
