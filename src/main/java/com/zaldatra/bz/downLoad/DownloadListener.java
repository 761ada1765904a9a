/*
 * Callbacks for a download: start, progress, failure, and the finished file.
 */
package com.zaldatra.bz.downLoad;

import java.io.File;

public interface DownloadListener {
    void onStartDownload();

    void onProgress(int currentLength);

    void onFail(Throwable throwable);

    void onFinishDownload(File file);
}
