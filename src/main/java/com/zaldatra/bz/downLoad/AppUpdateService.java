/*
 * Downloads an update package in the background with okdownload and shows its progress in a
 * status-bar notification. onStartCommand passes the DOWNLOAD_URL extra to download, which builds
 * one DownloadTask into the folder from FileUtils.getParentFile and enqueues it. The listener
 * creates the notification once the size is known and updates it on each progress callback. At the
 * end it either turns the notification into a tap-to-install entry and opens the installer, or
 * cancels it, and then the service stops itself. The fields task, builder, notification and
 * notificationManager are shared across these steps.
 */
package com.zaldatra.bz.downLoad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.zaldatra.bz.BuildConfig;
import com.zaldatra.bz.MyApp;
import com.zaldatra.bz.R;
import com.zaldatra.bz.contants.ActivityExtraKey;
import com.zaldatra.bz.util.LogUtils;
import com.zaldatra.bz.util.ToastUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AppUpdateService extends Service {
    private static final String TAG = "AppUpdateService";
    private final static String PRIMARY_CHANNEL = "default";
    private NotificationManager notificationManager;
    //标识是否是强制更新开启服务
    public static boolean isUpdate;
    /**
     * initTask replaces this on each call, so a second URL started before the first ends takes
     * over the field.
     */
    private DownloadTask task;
    private boolean flag = false;
    private Notification notification;//状态栏通知

    /**
     * Null until initNotification runs from infoReady; progress and downLoadFinishSetClick use it,
     * so they rely on infoReady having come first.
     */
    private NotificationCompat.Builder builder;
    Context context;

    /**
     * One static instance built with new; getInstance overwrites its context field on every call
     * and returns it.
     */
    private static final AppUpdateService INSTANCE = new AppUpdateService();

    private static class LazyHolder {
        public static AppUpdateService getThis(Context context) {
            AppUpdateService.INSTANCE.context = context;
            return AppUpdateService.INSTANCE;
        }
    }

    public static AppUpdateService getInstance(Context context) {
        return LazyHolder.getThis(context);
    }

    /**
     * A null intent or an empty URL starts nothing; every path returns the base class's value.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 系统重启服务时 intent 可能为 null
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String url = intent.getStringExtra(ActivityExtraKey.DOWNLOAD_URL);
        if (TextUtils.isEmpty(url)) {
            return super.onStartCommand(intent, flags, startId);
        }
        download(url);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called from infoReady once the size is known. From Android O a channel must exist before
     * posting, so the channel is created first and the builder is bound to it. Progress,
     * completion and cancel all reuse ID 1, so each post replaces the last one.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) MyApp.getContext().getSystemService(NOTIFICATION_SERVICE);
         /*
             设置初始状态的notification
                          并激活
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL,
                    "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);

            //通道呼吸灯颜色
            channel.setLightColor(Color.GREEN);
            // 锁屏显示通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            //创建通道
            notificationManager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(MyApp.getContext(), PRIMARY_CHANNEL);

        } else {
            builder = new NotificationCompat.Builder(MyApp.getContext());
        }

        // With a maximum of 100 the progress value is a percentage; the bar starts at 0.
        builder.setContentTitle("正在更新...")
                .setSmallIcon(R.mipmap.umeng_push_notification_default_small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(MyApp.getContext().getResources(), R.mipmap.umeng_push_notification_default_large_icon))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:" + 0 + "%")
                .setProgress(100, 0, false);

        notification = builder.build();
       // 点击后自动取消
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1, notification);

    }

    public void download(String url) {
        initTask(url);

    }

    /**
     * The file name comes from the URL. Callbacks arrive at most every 16 ms, and
     * setPassIfAlreadyCompleted(false) downloads an already finished file again instead of ending
     * at once.
     */
    private void initTask(String url) {
        String fileName = FileUtils.getDownLoadFileName(url);
        File file = FileUtils.getParentFile(this);
        task = new DownloadTask.Builder(url, file)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(16)
                .setPassIfAlreadyCompleted(false)
                .build();
        // The tag holds the file name while the task runs; taskEnd clears it.
        task.setTag(fileName);
        startTask();

    }

    private void startTask() {
        // enqueue returns at once. Callbacks follow as the download runs: infoReady before any
        // progress, and taskEnd last.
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
                // totalLength feeds the percentage in progress; the notification and the start
                // toast appear only once the download info is ready.
                readableTotalLength = Util.humanReadableBytes(info.getTotalLength(), true);
                this.totalLength = info.getTotalLength();
                initNotification();
                ToastUtil.showToast(R.string.download_apk_start);
            }

            @Override
            public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
                String readableOffset = Util.humanReadableBytes(currentOffset, true);
                String progressStatus = taskSpeed.speed();
                // Drawn against a maximum of 100: a value of 25 shows a quarter-full bar and the
                // text 下载进度:25%. Each call rebuilds notification 1 and posts it again.
                int progress = FileUtils.calcProgressToView(currentOffset, totalLength);
                LogUtils.w(TAG, "onLoading: "+progress);
                builder.setProgress(100, progress,
                        false);
                builder.setContentText("下载进度:" + progress + "%");
                notification = builder.build();
                notificationManager.notify(1, notification);

            }

            @Override
            public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
                String status = cause.toString();
                String averageSpeed = taskSpeed.averageSpeed();
                File path = task.getFile();
                task.setTag(null);
                // Installing needs three things: a COMPLETED end, a file reference, and approval
                // from isOwnPackageArchive. Any other end removes notification 1. The null check
                // covers ends before infoReady, when no notification was made. stopSelf runs in
                // every case.
                if (cause == EndCause.COMPLETED && path != null && isOwnPackageArchive(path)) {
                    //拿到地址
                    downLoadFinishSetClick(path);
                    //安装apk
                    installApk(path);
                } else if (notificationManager != null) {
                    // Nothing to install: the progress notification goes.
                    notificationManager.cancel(1);
                }
                stopSelf();
            }
        });
    }

    /**
     * Reuses the progress builder, so notification 1 itself becomes a tap-to-install entry that
     * closes when tapped.
     */
    private void downLoadFinishSetClick(File path) {
        builder.setContentTitle("下载完成")
                .setContentText("点击安装")
                .setAutoCancel(true);
        //点击安装
        Intent updateIntent = new Intent(Intent.ACTION_VIEW);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(MyApp.getContext(), BuildConfig.APPLICATION_ID + ".provider", path);
            updateIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            updateIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            updateIntent.setDataAndType(Uri.parse("file://" + path.toString()),
                    "application/vnd.android.package-archive");
        }
        PendingIntent updatePendingIntent = PendingIntent.getActivity(MyApp.getContext(), 0, updateIntent, 0);
        notification = builder.setContentIntent(updatePendingIntent).build();
        notificationManager.notify(1, notification);

    }



    /**
     * Accepts the file only if it parses as a package with signatures, carries this app's package
     * name, and has the same signature set as the installed app. Sets ignore order: archive {A}
     * against installed {A} passes, and {A, B} against {A} fails. A failed lookup returns false.
     */
    private boolean isOwnPackageArchive(File path) {
        PackageManager packageManager = MyApp.getContext().getPackageManager();
        String packName = MyApp.getContext().getPackageName();
        try {
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = packageManager.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null || !packName.equals(archiveInfo.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the installer at once from the application context; FLAG_ACTIVITY_NEW_TASK is needed
     * because that context is not an activity. It chooses the URI the same way as
     * downLoadFinishSetClick.
     */
    private void installApk(File path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(MyApp.getContext(), BuildConfig.APPLICATION_ID + ".provider", path);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + path.toString()),
                    "application/vnd.android.package-archive");
        }
        MyApp.getContext().startActivity(intent);
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails.
     */
    public int getVersionCode() {
        PackageManager packageManager = MyApp.getContext().getPackageManager();
        int versionCode = 0;
        try {
            String packName = MyApp.getContext().getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }
}
