package app.rentaza.app.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * Pixels of dp density-independent pixels on this screen, rounded.
     */
    public static int getPxByDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
