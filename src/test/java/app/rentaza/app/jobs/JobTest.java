package app.rentaza.app.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInRule;

/** The app's jobs run against the stand-in servers: screens built as the app builds them, waited on until they show the result. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** xutils keeps the first application that it is given (x.Ext.init), and MySharedCache stores in it: each test gets its own, so no stored user id outlives its test. */
    @Before
    public void ownApplication() throws ReflectiveOperationException {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** The intent of the activity that was started last (from any context), taken off the queue. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Points the scheme's proxy (http or https) at a port where nothing listens, so the app's calls by that scheme are refused. */
    public static void proxyNowhere(String scheme) throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(scheme + ".proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the main looper, its clock going with real time, until the check holds; fails after 30 s. */
    public static void waitFor(String what, BooleanSupplier check) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(text, () -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the image view shows a bitmap that its loader decoded, and answers it; call it once the load has started (it drops the layout's own picture). */
    public static Bitmap waitForPicture(ImageView view) throws InterruptedException {
        waitFor("picture", () -> bitmap(view.getDrawable()) != null);
        return bitmap(view.getDrawable());
    }

    private static Bitmap bitmap(Drawable shown) {
        return shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap()
                : shown instanceof RoundedDrawable ? ((RoundedDrawable) shown).getSourceBitmap() : null;
    }

    /** The texts of the shown text views under view, one a line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
