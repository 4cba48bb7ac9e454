/*
 * Drives ReportActivity as DetailPresenter launches it: openReport on a plain activity records an
 * intent, and the report screen is built from that intent. The test checks that the submit button
 * stays disabled until a reason is picked, then submits. It polls the main looper until the screen
 * finishes and looks for the success text in the latest dialog.
 */
package com.ss.android.sdk.minusscreen.detail.ui.report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import standin.StandInRule;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Reporting an article, opened from its detail page as DetailPresenter opens it, reaches the stand-in, which takes it. */
    @Test
    public void aReportedArticleReachesTheStandIn() throws Exception {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailPresenter(detail, ItemType.ARTICLE, new Handler(Looper.getMainLooper()), null, "detail")
                .openReport(new SpipeItem(ItemType.ARTICLE, 6002L, 6002L, 1) {
                }, null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Disabled while no reason is chosen.
        assertFalse(report.mRightBtn.isEnabled());

        withText(report.getWindow().getDecorView(), "标题夸张").performClick();
        assertTrue(report.mRightBtn.isEnabled());
        report.mRightBtn.performClick();

        // Each round advances the main looper by 10 ms and sleeps 10 ms of real time, so work from
        // other threads can post back. The loop ends when the screen is finishing or after 30 s;
        // in the second case the assertion below fails instead of the test hanging.
        long deadline = System.currentTimeMillis() + 30000;
        while (!report.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(report.isFinishing());
        assertTrue(withText(toast.getWindow().getDecorView(), "举报成功") != null);
    }

    /** The option row (clickable) that shows the text, or null. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    // Returns the innermost clickable view on the path down to the match, or the
                    // match itself if none is clickable. A plain TextView inside a clickable row
                    // comes back as the row, while a clickable TextView, or one under
                    // non-clickable parents, comes back as itself.
                    return found.isClickable() || !(view.isClickable()) ? found : view;
                }
            }
        }
        return null;
    }
}
