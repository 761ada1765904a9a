/*
 * Checks that the manifest's MyApp sets up networking, and that a launched MainActivity shows the
 * splash and answers on its three channels.
 */
package com.zaldatra.bz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.zaldatra.bz.net.network.NetWorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The app's start and its main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appFromTheManifestInitialisesNetworking() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.getContext());
        Field request = NetWorkManager.class.getDeclaredField("request");
        request.setAccessible(true);
        // Clearing the static field first means the non-null check proves that onCreate itself ran
        // init.
        request.set(null, null);
        app.onCreate();
        assertNotNull(NetWorkManager.getRequest());
    }

    @Test
    public void mainActivityShowsSplashAndOpensTheChannels() {
        MainActivity activity = Host.launch().get();
        // The dialog already shows straight after setup, without any looper idling.
        assertNotNull(Host.splashDialog(activity));
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Expected Reply texts: both plugins answer "Success", and stop on an idle recognizer
        // succeeds with null.
        String[][] calls = {{"splash_plugin", "hideSplash", "success Success"},
                {"upgrade_plugin", "upgrade", "success Success"}, {"xf_speech_plugin", "stop", "success null"}};
        for (String[] call : calls) {
            Reply reply = new Reply();
            dart.callNative(call[0], call[1], null, reply);
            assertEquals(call[2], reply.value);
        }
    }
}
