/*
 * Downloads the splash image in the background and caches it for the activity to read. start sends
 * the URL as the DOWNLOAD_URL extra, and onStartCommand builds a new DownloadTask into the folder
 * from FileUtils.getSplashParentFile and enqueues it. When the task completes, Glide decodes the
 * file, and the bitmap and file path are cached under keys built from the URL. The service stops
 * itself when the task ends.
 */
package com.zaldatra.bz.downLoad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.zaldatra.bz.MyApp;
import com.zaldatra.bz.contants.ActivityExtraKey;
import com.zaldatra.bz.contants.PreferencesKey;
import com.zaldatra.bz.util.CacheDateUtil;
import com.zaldatra.bz.util.LogUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownLoadService extends Service {

    /**
     * This is a started service only: the URL travels in the intent, and onBind throws if anything
     * tries to bind.
     */
    public static void start(Context context, String downLoadUrl) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra(ActivityExtraKey.DOWNLOAD_URL, downLoadUrl);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty URL starts nothing.
        if (intent != null) {
            String url = intent.getStringExtra(ActivityExtraKey.DOWNLOAD_URL);
            if (TextUtils.isEmpty(url)) {
                return super.onStartCommand(intent, flags, startId);
            }
            download(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void download(String url) {
        initTask(url);

    }

    /**
     * Each call builds its own local task and listener, so tasks for different URLs share no
     * state. Callbacks arrive at most every 8 ms, and setPassIfAlreadyCompleted(false) fetches a
     * finished file again.
     */
    private void initTask(String url) {
        String fileName = FileUtils.getDownLoadFileName(url);
        File file = FileUtils.getSplashParentFile(this);
        DownloadTask task = new DownloadTask.Builder(url, file)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(8)
                .setPassIfAlreadyCompleted(false)
                .build();
        task.setTag(fileName);
        startTask(task);

    }

    private void startTask(DownloadTask task) {
        task.enqueue(new DownloadListener4WithSpeed() {
            private String readableTotalLength;
            private long totalLength;

            @Override
            public void taskStart(@NonNull DownloadTask task) {
            }

            @Override
            public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
            }

            @Override
            public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            }


            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                readableTotalLength = Util.humanReadableBytes(info.getTotalLength(), true);
                this.totalLength = info.getTotalLength();
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                String readableOffset = Util.humanReadableBytes(currentOffset, true);
                String progressStatus = taskSpeed.speed();
                // Progress is only logged here.
                LogUtils.w("onLoading: " + FileUtils.calcProgressToView(currentOffset, totalLength));

            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                String status = cause.toString();
                String averageSpeed = taskSpeed.averageSpeed();
                File path = task.getFile();
                //拿到地址
                //下载完毕存起来
                if (cause == EndCause.COMPLETED) {
                    // Only a COMPLETED end caches anything. If the download fails, no bitmap is
                    // stored under the URL, so the next resume in MainActivity finds none and
                    // starts the download again. Glide loads asynchronously with the application
                    // context, so onResourceReady can run after stopSelf. It stores the bitmap
                    // under the URL and the absolute path under URL + FILE_PATH, the keys
                    // MainActivity reads to find and delete this image.
                    Glide.with(MyApp.getContext())
                            .asBitmap()
                            .load(path)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    String downloadUrl = task.getUrl();
                                    CacheDateUtil.setCacheBitMap(downloadUrl, resource);
                                    //保存IO下载位置
                                    CacheDateUtil.setString(downloadUrl + PreferencesKey.FILE_PATH, path.getAbsolutePath());
                                }
                            });
                }
                // Clears the tag and stops the service on every end, without waiting for Glide.
                task.setTag(null);
                stopSelf();
            }
        });

    }

}
