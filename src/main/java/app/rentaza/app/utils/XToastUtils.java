package app.rentaza.app.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the server's and the screens' messages.
 */
public class XToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
