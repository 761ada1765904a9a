/*
 * Robolectric tests of the app update that the Flutter side starts on the upgrade_plugin channel.
 * upgrade plays the Dart call through the engine's DartExecutor with a map holding app_url. The
 * first test checks only that AppUpdateService is started with that URL. download starts a Backend
 * server serving stubs/backend at the base_url host and port, launches the app, lets it run and
 * returns notification 1. The two download tests differ in whether the package manager reports the
 * downloaded file as an archive of this package with the app's signature: without that, no
 * notification 1 stays and no activity starts; with it, the notification shows completion and an
 * install intent is started.
 */
package com.zaldatra.bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.zaldatra.bz.contants.ActivityExtraKey;
import com.zaldatra.bz.downLoad.AppUpdateService;
import com.zaldatra.bz.downLoad.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import backend.Backend;
import io.flutter.embedding.engine.dart.DartExecutor;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The upgrade call from Flutter, the download with its notification, and the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * The file name update.apk is the name the tests look for under FileUtils.getParentFile and in
     * the install URI.
     */
    private static final String APK = "http://localhost:8765/files/update.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only download sets this field, so it stays null in tests that never download, and
     * stopBackend checks for that.
     */
    private MockWebServer backend;

    @After
    public void stopBackend() throws Exception {
        if (backend != null) {
            backend.shutdown();
        }
    }

    /**
     * callNative runs the native handler directly, so the value is read right after the call and
     * counts only if the handler answers before returning; the first test expects "success
     * Success".
     */
    private static String upgrade(MainActivity activity, Object arguments) {
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        Reply reply = new Reply();
        dart.callNative("upgrade_plugin", "upgrade", arguments, reply);
        return reply.value;
    }

    /** Notification 1 after the update file was downloaded from the backend stand-in. */
    private Notification download() throws Exception {
        // The root is a path relative to the working directory, and the server takes the host and
        // port from the app's base_url setting.
        backend = Backend.start(new File("stubs/backend"), app.getString(R.string.base_url));
        upgrade(Host.launch().get(), Collections.singletonMap("app_url", APK));
        // The condition never holds, so the wait lasts its whole bound of 2_000 while the download
        // runs.
        Host.runUntil(() -> false, 2_000);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow gives null when no notification with id 1 is posted, which the first download
        // test expects.
        return shadowOf(manager).getNotification(1);
    }

    /**
     * String.valueOf turns a missing extra into the text "null" instead of throwing.
     */
    private static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void flutterCallStartsTheUpdateServiceWithTheUrl() {
        MainActivity activity = Host.launch().get();
        assertEquals("success Success", upgrade(activity, Collections.singletonMap("app_url", APK)));
        // getNextStartedService takes the oldest recorded service start, which is the one made by
        // the upgrade call.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(APK, service.getStringExtra(ActivityExtraKey.DOWNLOAD_URL));
        Reply reply = new Reply();
        // Any method on this channel other than upgrade must answer notImplemented.
        activity.getFlutterEngine().getDartExecutor().callNative("upgrade_plugin", "check", null, reply);
        assertEquals("notImplemented", reply.value);
    }

    @Test
    public void otherFileIsDownloadedAndNotInstalledAndItsNotificationGoes() throws Exception {
        // With no matching signatures set up, the file is still saved and the start toast shown,
        // but no notification 1 stays and no installer starts.
        assertNull(download());
        assertEquals(app.getString(R.string.download_apk_start), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(FileUtils.getParentFile(app), "update.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void archiveSignedLikeTheAppIsOfferedAndInstalled() throws Exception {
        // The installed package and the downloaded archive are made to report the same package
        // name and signature; this is the case in which the test expects the install.
        Signature signature = new Signature("0a0b0c");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        File apk = new File(FileUtils.getParentFile(app), "update.apk");
        // The archive path must be the path the download writes to, or the package manager would
        // know no archive for the file.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        Notification notification = download();
        // okdownload reports infoReady on the main thread, which Robolectric runs only when idled, so
        // bytes that arrived before it may be counted twice: the test asks only for full progress.
        assertTrue(notification.extras.getInt(Notification.EXTRA_PROGRESS) >= 100);
        assertEquals("下载完成", text(notification, Notification.EXTRA_TITLE));
        assertEquals("点击安装", text(notification, Notification.EXTRA_TEXT));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI under the provider's apk path rather than a file path,
        // and the flag checked next lets it read that URI.
        assertEquals("content://com.zaldatra.bz.provider/apk/update.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
