/*
 * Runs MainActivity against a MockWebServer on the base_url host and port, and checks the splash
 * flow. It covers the config fetched on launch, its image downloaded and cached under the picture
 * URL, old or expired images removed, failing replies logged, the cached image shown only inside
 * its time window, and the dialog dismissed by Flutter or by a tap.
 */
package com.zaldatra.bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.liulishuo.okdownload.OkDownload;
import com.zaldatra.bz.contants.PreferencesKey;
import com.zaldatra.bz.downLoad.FileUtils;
import com.zaldatra.bz.mvp.config.bean.SplashConfig;
import com.zaldatra.bz.util.CacheDateUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Backend;
import io.flutter.embedding.engine.dart.DartExecutor;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The splash config on resume, its image's download and cache, and the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The picture URL named by the stubs/backend config, as the first test asserts.
     */
    private static final String PIC = "http://localhost:8765/files/splash.png";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started per test; it stays null in tests that never start one, hence the check in
     * stopBackend.
     */
    private MockWebServer backend;

    @After
    public void stopBackend() throws Exception {
        if (backend != null) {
            backend.shutdown();
        }
    }

    private static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.base_url);
    }

    /** A cached image for url, with its file under the splash folder. */
    private static File cache(String url, String name) throws Exception {
        // The file only needs to exist; the cached bitmap is a separate 4×6 image stored under
        // url.
        File file = new File(FileUtils.getSplashParentFile(RuntimeEnvironment.getApplication()), name);
        assertTrue(file.createNewFile());
        CacheDateUtil.setCacheBitMap(url, Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888));
        // The path is recorded under url + FILE_PATH, the same key the app fills after a download.
        CacheDateUtil.setString(url + PreferencesKey.FILE_PATH, file.getPath());
        return file;
    }

    /**
     * Times are Unix seconds, as Utils.getRequestTime gives.
     */
    private static SplashConfig config(String url, long start, long end) {
        SplashConfig config = new SplashConfig();
        config.setPicUrl(url);
        config.setStartTime(start);
        config.setEndTime(end);
        return config;
    }

    @Test
    public void newConfigDownloadsAndCachesItsImageAndDropsTheOldOne() throws Exception {
        backend = Backend.start(new File("stubs/backend"), baseUrl());
        String oldUrl = "http://localhost:8765/files/old.png";
        File oldFile = cache(oldUrl, "old.png");
        // An old config whose image the app should drop once the new one arrives.
        CacheDateUtil.saveSplashConfig(config(oldUrl, 0, 1));
        Host.launch();
        // Waits for both effects, since download and deletion run asynchronously; 20 s of quiet
        // also ends the wait.
        Host.runUntil(() -> CacheDateUtil.getCacheBitMap(PIC) != null && !oldFile.exists(), 20_000);
        Bitmap image = CacheDateUtil.getCacheBitMap(PIC);
        // 90×160 is the served image, not the 4×6 bitmap that cache() wrote.
        assertEquals(90, image.getWidth());
        assertEquals(160, image.getHeight());
        File downloaded = new File(FileUtils.getSplashParentFile(RuntimeEnvironment.getApplication()), "splash.png");
        // The app keeps the download's path under the picture URL plus FILE_PATH.
        assertEquals(downloaded.getPath(), CacheDateUtil.getString(PIC + PreferencesKey.FILE_PATH));
        assertEquals(PIC, CacheDateUtil.getSplashConfig().getPicUrl());
        assertNull(CacheDateUtil.getCacheBitMap(oldUrl));
        assertFalse(oldFile.exists());
    }

    @Test
    public void cancelledDownloadCachesNothing() throws Exception {
        // Part of a detailed JPEG still decodes; the download is cancelled while it is slowly served.
        BufferedImage picture = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 90 * 160; i++) {
            // Pixel i goes to column i % 90 and row i / 90, so i = 95 lands at (5, 1).
            picture.setRGB(i % 90, i / 90, i * 40503);
        }
        File root = folder.getRoot();
        String jpg = "http://localhost:8765/files/splash.jpg";
        assertTrue(new File(root, "files").mkdir());
        ImageIO.write(picture, "jpg", new File(root, "files/splash.jpg"));
        // The config JSON uses the capitalised field names PicUrl, StartTime and EndTime.
        Files.write(new File(root, "splash_config.json").toPath(),
                ("{\"PicUrl\":\"" + jpg + "\",\"StartTime\":0,\"EndTime\":4102444800}").getBytes(StandardCharsets.UTF_8));
        backend = new MockWebServer();
        // The same stubs, served from the temporary folder, but /files/ bodies are throttled to
        // 1024 bytes every 300 ms so the download is still running when it is cancelled.
        backend.setDispatcher(new Backend(root) {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = super.dispatch(request);
                return request.getPath().startsWith("/files/")
                        ? response.throttleBody(1024, 300, TimeUnit.MILLISECONDS) : response;
            }
        });
        HttpUrl url = HttpUrl.get(baseUrl());
        // Listens on base_url's host and port so the app's unchanged client reaches it.
        backend.start(java.net.InetAddress.getByName(url.host()), url.port());
        Host.launch();
        // Once the server has seen three requests, 1.2 s lets about four 1024-byte chunks through
        // before cancelling.
        Host.runUntil(() -> backend.getRequestCount() == 3, 20_000);
        Thread.sleep(1200);
        OkDownload.with().downloadDispatcher().cancelAll();
        // Gives any completion or failure callbacks 3 s to run.
        Host.runUntil(() -> false, 3_000);
        assertNull(CacheDateUtil.getCacheBitMap(jpg));
        // "" is the preference default, so no path was ever written.
        assertEquals("", CacheDateUtil.getString(jpg + PreferencesKey.FILE_PATH));
    }

    @Test
    public void expiredConfigRemovesTheImageAndItsFile() throws Exception {
        File root = folder.getRoot();
        // An EndTime of 1 puts the window in the past.
        Files.write(new File(root, "splash_config.json").toPath(),
                ("{\"PicUrl\":\"" + PIC + "\",\"StartTime\":0,\"EndTime\":1}").getBytes(StandardCharsets.UTF_8));
        backend = Backend.start(root, baseUrl());
        // Cached after the server starts but before launch, so the app finds an image to drop.
        File file = cache(PIC, "splash.png");
        Host.launch();
        Host.runUntil(() -> CacheDateUtil.getCacheBitMap(PIC) == null && !file.exists(), 20_000);
        assertNull(CacheDateUtil.getCacheBitMap(PIC));
        assertFalse(file.exists());
        // The expired config is still saved.
        assertEquals(1, CacheDateUtil.getSplashConfig().getEndTime());
        // Only the config was fetched; an expired image is not downloaded.
        assertEquals(1, backend.getRequestCount());
    }

    @Test
    public void failingReplyIsLoggedAndChangesNothing() throws Exception {
        backend = new MockWebServer();
        // One reply with code 500, which the envelope check turns into an error.
        backend.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"server error\"}"));
        HttpUrl url = HttpUrl.get(baseUrl());
        backend.start(java.net.InetAddress.getByName(url.host()), url.port());
        Host.launch();
        // Waits for the app's failure log line under the tag "bz".
        Host.runUntil(() -> ShadowLog.getLogsForTag("bz").stream().anyMatch(l -> l.msg.equals("加载闪屏配置失败")), 20_000);
        assertTrue(ShadowLog.getLogsForTag("bz").stream().anyMatch(l -> l.msg.equals("加载闪屏配置失败")));
        // No config was stored, and an empty stored value reads back as null.
        assertNull(CacheDateUtil.getSplashConfig());
    }

    @Test
    public void nextStartShowsTheCachedImageOnlyInItsTimeWindow() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        cache(PIC, "splash.png");
        CacheDateUtil.saveSplashConfig(config(PIC, now - 60, now + 3600));
        ImageView shown = Host.splashDialog(Host.launch().get()).findViewById(R.id.splash);
        // Height 6 identifies the bitmap that cache() stored.
        assertEquals(6, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());

        // A window that starts ten minutes ahead: the dialog still shows, but without an image.
        CacheDateUtil.saveSplashConfig(config(PIC, now + 600, now + 3600));
        ImageView early = Host.splashDialog(Host.launch().get()).findViewById(R.id.splash);
        assertNull(early.getDrawable());
    }

    @Test
    public void hideSplashFromFlutterAndATapDismissTheDialog() throws Exception {
        MainActivity activity = Host.launch().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        Reply reply = new Reply();
        dart.callNative("splash_plugin", "showSplash", null, reply);
        // Only hideSplash is handled on this channel.
        assertEquals("notImplemented", reply.value);
        dart.callNative("splash_plugin", "hideSplash", null, reply);
        // Polls, running the looper and any started services, until the dialog is gone.
        Host.runUntil(() -> Host.splashDialog(activity) == null, 5_000);
        assertNull(Host.splashDialog(activity));

        MainActivity next = Host.launch().get();
        Dialog dialog = Host.splashDialog(next);
        ((View) dialog.findViewById(R.id.splash).getParent()).performClick();
        Host.runUntil(() -> Host.splashDialog(next) == null, 5_000);
        assertNull(Host.splashDialog(next));
    }
}
