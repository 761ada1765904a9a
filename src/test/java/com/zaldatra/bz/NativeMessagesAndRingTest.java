/*
 * Checks the static invokeMethod helpers of SplashPlugin and VersionUpgradePlugin against Dart
 * handlers. It also checks the text the download ring draws for its progress and its two hints.
 */
package com.zaldatra.bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zaldatra.bz.downLoad.view.KbWithWordsCircleProgressBar;
import com.zaldatra.bz.splash.SplashPlugin;
import com.zaldatra.bz.upgrade.VersionUpgradePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Native messages to the Dart side, and the download progress ring.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeMessagesAndRingTest {
    @Test
    public void nativeMessagesReachTheDartSideAndItsAnswerIsLogged() {
        DartExecutor dart = Host.launch().get().getFlutterEngine().getDartExecutor();
        List<String> got = new ArrayList<>();
        // Only splash_plugin gets a Dart handler here; its answer "shown" should turn up in the
        // log.
        dart.setDartHandler("splash_plugin", (call, result) -> {
            got.add(call.method + " " + call.arguments);
            result.success("shown");
        });
        SplashPlugin.invokeMethod("splashPath", "/data/splash.png");
        VersionUpgradePlugin.invokeMethod("progress", 40);
        // The upgrade message has no Dart handler, so it never reaches got.
        assertEquals(List.of("splashPath /data/splash.png"), got);
        List<String> logged = new ArrayList<>();
        ShadowLog.getLogsForTag("bz").forEach(log -> logged.add(log.msg));
        // The plugins log Dart's answers under the tag "bz": "shown" from the handler, and
        // "notImplemented" for the unhandled upgrade channel.
        assertTrue(logged.containsAll(List.of("shown", "notImplemented")));
    }

    @Test
    public void pluginsAttachedByAnEngineSendToThatEngine() {
        // No activity is launched, so this engine is the only one the plugins are attached to.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new SplashPlugin());
        engine.getPlugins().add(new VersionUpgradePlugin());
        List<String> got = new ArrayList<>();
        engine.getDartExecutor().setDartHandler("splash_plugin", (call, result) -> got.add(call.method));
        engine.getDartExecutor().setDartHandler("upgrade_plugin", (call, result) -> got.add(call.method));
        SplashPlugin.invokeMethod("splashPath", "/data/splash.png");
        VersionUpgradePlugin.invokeMethod("progress", 40);
        // Both static calls reach this engine's handlers, in the order they were sent.
        assertEquals(List.of("splashPath", "progress"), got);
    }

    private static List<String> drawnText(View view) {
        // 120×120 matches the layout the ring test gives the view.
        Canvas canvas = new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> text = new ArrayList<>();
        // Robolectric's canvas shadow records each drawText call, and the list keeps their order.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return text;
    }

    @Test
    public void ringDrawsPercentAndHintsAndKeepsItsProgressRule() {
        KbWithWordsCircleProgressBar ring = new KbWithWordsCircleProgressBar(RuntimeEnvironment.getApplication(), null);
        // Without a layout the view has no size to draw into.
        ring.layout(0, 0, 120, 120);
        ring.setmTxtHint1("正在下载");
        ring.setmTxtHint2("请稍候");
        ring.setProgress(40);
        // This value is out of range for setProgress, so the ring keeps 40, as the first assertion
        // shows.
        ring.setProgress(150);
        // The percent text comes first, then the two hints.
        assertEquals(List.of("40%", "正在下载", "请稍候"), drawnText(ring));
        // This setter takes 150 unchecked, so the ring draws "150%".
        ring.setProgressNotInUiThread(150);
        assertEquals("150%", drawnText(ring).get(0));
    }
}
