/*
 * Turns counts into short display strings and checks for wide screens. Counts of 10000 and up are
 * shown in units of ten thousand with one decimal, and the suffix depends on whether the default
 * locale's language is English.
 */
package com.ss.android.sdk.minusscreen.common.category;

import android.content.Context;

import com.ss.android.common.util.ViewUtils;

import java.util.Locale;

public final class CountFormatter {

    public static final String formatCount(int count) {
        boolean isEnglish = false;
        Locale defaultLocale = Locale.getDefault();
        // en is the English language code
        String language = defaultLocale.getLanguage();
        if ("en".equals(language)) {
            isEnglish = true;
        }
        // Worked examples: 12345 gives "%.1f" of 1.2345, which is "1.2", so the result is "1.2W"
        // or "1.2万". 20000 gives "2.0", the trailing '0' is cut, and the result is "2万". 99999
        // rounds to "10.0" and gives "10万".
        if (count >= 10000) {
            double d = count;
            String result = String.format("%.1f", d * 1.0 / 10000.0);
            String lastNumber = result.substring(result.length() - 1);
            if ('0' == lastNumber.charAt(0)) {
                // Cuts off the last two characters, the separator and the '0', so this also works
                // when the locale formats the number as "2,0".
                String firstNumber = result.substring(0, result.length() - 2);
                return new StringBuilder().append(firstNumber).append(isEnglish ? "W" : "万").toString();
            } else {
                return new StringBuilder().append(result).append(isEnglish ? "W" : "万").toString();
            }
        } else {
            return String.valueOf(count);
        }
    }

    public static boolean isLargeScreen(Context context) {
        // Compares the screen width with 1080. A null context counts as not large.
        return context != null ? ViewUtils.getScreenWidth(context) > 1080 : false;
    }
}
