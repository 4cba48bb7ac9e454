package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * README's start command, not a test (surefire runs it only when named:
 * {@code mvn -B test -Dtest=Launch}): runs the app in its host, Robolectric, with the stand-in
 * servers of stubs/. It launches the manifest's launcher activity (or the one -Dlaunch names), lets
 * its start-up calls finish, and prints the texts that the screen shows, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("launch");
        Intent intent = name != null ? new Intent().setClassName(context, name)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity: give one with -Dlaunch=");
        }
        SystemClock.setCurrentTimeMillis(new Date().getTime()); // the device shows today, as a phone does
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        standIn.settle(Long.getLong("launch.seconds", 20) * 1000);
        System.out.println("== " + type.getName());
        print(activity.getWindow().getDecorView());
    }

    /** Prints the texts of the views that are shown and lie across the window's width (pages beside it aside), down the whole page. */
    private static void print(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || at[0] + view.getWidth() <= 0 || at[0] >= view.getRootView().getWidth()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
