package com.aliyun.svideo.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the Alibaba Cloud short-video SDK's Constants (its maker serves it from no
 * registry here): where the SDK keeps its files.
 */
public class Constants {
    private Constants() {
    }

    public static class SDCardConstants {
        private SDCardConstants() {
        }

        /**
         * The app's own folder on external storage, ending in a separator; the internal files
         * folder when no external storage is mounted.
         */
        public static String getDir(Context context) {
            File dir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = context.getExternalFilesDir(null);
            }
            if (dir == null) {
                dir = context.getFilesDir();
            }
            return dir.getAbsolutePath() + File.separator;
        }
    }
}
