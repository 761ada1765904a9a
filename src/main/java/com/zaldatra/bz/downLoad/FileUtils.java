package com.zaldatra.bz.downLoad;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Download folders (both covered by DownLoadProvider's paths) and the names and progress of
 * downloads.
 */
public class FileUtils {
    /**
     * The last path segment of the URL, without its query.
     */
    public static String getDownLoadFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Folder of update APKs.
     */
    public static File getParentFile(Context context) {
        return folder(context, "apk");
    }

    /**
     * Folder of splash images.
     */
    public static File getSplashParentFile(Context context) {
        return folder(context, "splash");
    }

    /**
     * Lives under the app's private files folder; mkdirs returns false when the folder already
     * exists, and the result is ignored.
     */
    private static File folder(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Percent 0..100 of offset in total; 0 while total is unknown.
     */
    public static int calcProgressToView(long offset, long total) {
        // The result truncates toward zero, so 512 of 2048 gives 25.
        return total == 0 ? 0 : (int) (offset * 100 / total);
    }
}
