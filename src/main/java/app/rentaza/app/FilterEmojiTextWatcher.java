/*
 * Strips emoji-like characters as they are typed: when an edit adds characters, only the added
 * part is tested against a fixed pattern and, on a match, a toast is shown and that part is
 * deleted from the text.
 */
package app.rentaza.app;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterEmojiTextWatcher implements TextWatcher {

    private Context mContext;

    public FilterEmojiTextWatcher(Context context) {
        mContext = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 输入的是否是表情，如果是去掉
        if (count - before >= 1) {
            // Only the part past the replaced length counts as new, e.g. start 3, before 1, count
            // 3 checks indices 4 and 5; the delete below requires the text to be a
            // SpannableStringBuilder.
            int start2 = start + before;
            int end2 = start + count;
            if (isEmoji(s.subSequence(start2, end2).toString())) {
                Toast.makeText(mContext, "不支持emoji表情", Toast.LENGTH_SHORT).show();
                ((SpannableStringBuilder) s).delete(start2, end2);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean isEmoji(String string) {
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|"
                + "[\uD83D\uDC00-\uD83D\uDFFF]|"
                + "[\uD83E\uDC00-\uD83E\uDFFF]|"
                + "[\u2100-\u2BFF\u3030\u303D\u3297\u3299]|[0-\u007F][\u20D0-\u20FF]|[\u00A9\u00AE]");
        Matcher matcher = pattern.matcher(string);
        return matcher.find();
    }
}
