/*
 * Drives one scripted session for a person to read. Every step prints a "[start]" line, and
 * native-to-Dart messages are caught by handlers that answer null. The splash dialog is reported
 * after each launch, and notification 1 and any started installer are reported before the
 * relaunch.
 */
package com.zaldatra.bz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import io.flutter.embedding.engine.dart.DartExecutor;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The start (README): the app as Android runs it, in Robolectric, against the backend stand-in.
 * -Dcalls="channel method [key=value ...]; mic words; ..." are Dart's calls, made after the first
 * launch ("mic" writes to the speech stand-in's microphone). Then the app is closed and opened again.
 * Excluded from the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Robolectric's log output goes to stdout alongside the printed lines.
        ShadowLog.stream = System.out;
        String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
        // Served from stubs/backend on the host and port of base_url, so the app's Retrofit client
        // reaches it unchanged.
        MockWebServer backend = Backend.start(new File("stubs/backend"), baseUrl);
        say("backend stand-in at " + baseUrl + "; first launch");
        ActivityController<MainActivity> launch = Host.launch();
        // A condition that never holds makes runUntil return after 1.5 s with no new service or
        // log line, or at its 30 s limit.
        Host.runUntil(() -> false, 1500);
        saySplash(launch.get());
        DartExecutor dart = launch.get().getFlutterEngine().getDartExecutor();
        // The handlers are set after the first launch, so only messages sent from here on are
        // printed.
        for (String channel : new String[]{"splash_plugin", "upgrade_plugin", "xf_speech_plugin"}) {
            dart.setDartHandler(channel, (call, result) -> {
                say("Dart got " + channel + "." + call.method + "(" + call.arguments + ")");
                result.success(null);
            });
        }
        // An absent property yields one empty step, which has fewer than two words and only idles.
        for (String step : System.getProperty("calls", "").split(";")) {
            String[] words = step.trim().split("\\s+");
            if (words.length >= 2 && words[0].equals("mic")) {
                // "mic open settings" leaves "open settings".
                String text = step.trim().substring(4);
                SpeechRecognizer.MICROPHONE.write(text.getBytes(StandardCharsets.UTF_8));
                say("microphone hears: " + text);
            } else if (words.length >= 2) {
                call(dart, words);
            }
            Host.runUntil(() -> false, 1500);
        }
        // Only notification id 1 is read; this is null when none was posted.
        Notification update = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        if (update != null) {
            say("notification 1: " + update.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + update.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        say(installer == null ? "no installer started" : "installer started: " + installer);
        say("closing MainActivity and opening it again");
        launch.pause().stop().destroy();
        // Built directly rather than through Host.launch, so the second start reads what the first
        // run left in the cache.
        launch = Robolectric.buildActivity(MainActivity.class).setup();
        Host.runUntil(() -> false, 1500);
        saySplash(launch.get());
        backend.shutdown();
    }

    private static void call(DartExecutor dart, String[] words) {
        Map<String, Object> arguments = new HashMap<>();
        // Words after the method become arguments: "size=2" gives size→"2", "flag" gives
        // flag→null, and "a=b=c" keeps "b=c" because of the split limit.
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            arguments.put(pair[0], pair.length > 1 ? pair[1] : null);
        }
        String call = words[0] + "." + words[1] + arguments;
        say("Dart calls " + call);
        Reply reply = new Reply();
        // With no pairs, null is sent as the arguments rather than an empty map.
        dart.callNative(words[0], words[1], arguments.isEmpty() ? null : arguments, reply);
        // Prints null when the handler has not answered by this point.
        say(call + " -> " + reply.value);
    }

    private static void saySplash(MainActivity activity) {
        Dialog splash = Host.splashDialog(activity);
        if (splash == null) {
            say("splash dialog: not showing");
            return;
        }
        Drawable image = ((ImageView) splash.findViewById(R.id.splash)).getDrawable();
        // A BitmapDrawable means a cached image was loaded; any other drawable, or none, means
        // only the background shows.
        say(image instanceof BitmapDrawable
                ? "splash dialog shows the cached image, " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight()
                : "splash dialog shows no image, only its background colour");
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
