package app.rentaza.app.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

/**
 * Offers a newer version of the app: a dialog with the server's release notes; its button hands
 * the APK's address to the system's download manager, whose notification opens the file.
 */
public class UpdateAppManager {
    private final Context context;

    public UpdateAppManager(Context context) {
        this.context = context;
    }

    /**
     * @param isForce                a forced update can't be dismissed or put off
     * @param content                the release notes
     * @param buttonText             the download button's text
     * @param downUrl                the APK's address
     * @param notificationVisibility DownloadManager.Request's notification visibility (1: shown
     *                               while running and when done)
     */
    public void getUpdateMsg(boolean isForce, String content, String buttonText, final String downUrl, final int notificationVisibility) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(!isForce)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(downUrl, notificationVisibility);
                    }
                });
        if (!isForce) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private void download(String downUrl, int notificationVisibility) {
        Uri uri = Uri.parse(downUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setNotificationVisibility(notificationVisibility)
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
