/*
 * Drives VideoDetailsActivity through JobTest's helpers, which open a screen with an intent and
 * wait for a condition, a toast or a text before each assertion. Each test passes the video id in
 * the "id" extra. Ids 11 and 13 are expected to load; 999 yields no details. The tests cover
 * taking back a like so that it stays off on reopening, the share dialog's WeChat option, where a
 * download is saved, and the screen's behaviour when nothing loads.
 */
package app.rentaza.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import app.rentaza.app.ui.VideoDetailsActivity;
import app.rentaza.app.utils.MySharedCache;

import com.oldtool.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class VideoDetailsTest extends JobTest {
    @Test
    public void aSecondTapTakesTheLikeBack() throws Exception {
        MySharedCache.put("userid", "10001");
        VideoDetailsActivity details = open(VideoDetailsActivity.class, new Intent().putExtra("id", 11));
        CheckBox like = details.findViewById(R.id.video_detail_likes);
        // Waits for the box to be checked, because user 10001's like of video 11 only shows once
        // the details load; a click before that would like rather than unlike.
        waitFor("like", like::isChecked);
        like.performClick();
        // The toast confirms the unlike was handled before the screen is opened again.
        waitForToast("取消喜欢");
        details = open(VideoDetailsActivity.class, new Intent().putExtra("id", 11));
        // The title appearing shows the second load has finished, so the checkbox state read next
        // comes from the reload and not the layout default.
        waitForText(details, "最炫民族风 广场舞");
        assertFalse(((CheckBox) details.findViewById(R.id.video_detail_likes)).isChecked());
    }

    @Test
    public void shareOffersWeChatAndSaysItIsNotAvailableYet() throws Exception {
        VideoDetailsActivity details = open(VideoDetailsActivity.class, new Intent().putExtra("id", 13));
        details.findViewById(R.id.video_detail_share).performClick();
        // Taken from Robolectric's record of the latest dialog shown, since the share button
        // builds the dialog itself.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.weixin_share).performClick();
        waitForToast("暂未获取微信id");
        // The WeChat tap must both show the toast and dismiss the dialog.
        assertFalse(share.isShowing());
    }

    @Test
    public void downloadSavesTheVideoUnderTheNameThatMyDownloadsLooksFor() throws Exception {
        // Granted first so that the download click goes on to the DownloadManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoDetailsActivity details = open(VideoDetailsActivity.class, new Intent().putExtra("id", 13));
        // Waiting for the title makes sure the video's details, including its file address and
        // name, have loaded before the click.
        waitForText(details, "八段锦 全套");
        details.findViewById(R.id.video_detail_download).performClick();
        waitForToast("正在下载···");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) details.getSystemService(Context.DOWNLOAD_SERVICE));
        // Reads the most recent request, at index getRequestCount() - 1, which is the one this
        // click enqueued.
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertEquals("http://server.example:8085/lnb/files/v13.mp4", shadowOf(request).getUri().toString());
        // The saved name is the title plus "xyh_video.mp4": "八段锦 全套" becomes "八段锦
        // 全套xyh_video.mp4", the ending MyDownLoadActivityTest expects the downloads list to keep.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/八段锦 全套xyh_video.mp4"));
    }

    @Test
    public void anUnknownVideoLeavesTheScreenEmptyAndRefusesTheDownload() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoDetailsActivity details = open(VideoDetailsActivity.class, new Intent().putExtra("id", 999));
        // Nothing loads, so there is no text to wait for; the test settles for up to 5000 ms
        // instead.
        standIn.settle(5000);
        assertEquals("", ((TextView) details.findViewById(R.id.video_detail_name)).getText().toString());
        details.findViewById(R.id.video_detail_download).performClick();
        // Read without waiting, so the click handler must show this toast at once when the video
        // has no address.
        assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
    }
}
