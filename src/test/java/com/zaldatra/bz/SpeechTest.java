/*
 * Runs the speech channel end to end. Text written to SpeechRecognizer.MICROPHONE between start
 * and stop must come back to Dart as onResult, and a silent session must come back as onError.
 */
package com.zaldatra.bz;

import static org.junit.Assert.assertEquals;

import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Speech input from Flutter over the recognizer.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    @Test
    public void recognizedWordsAndErrorsReachTheDartSide() throws Exception {
        DartExecutor dart = Host.launch().get().getFlutterEngine().getDartExecutor();
        List<String> heard = new ArrayList<>();
        // Records each native-to-Dart call as its method plus arguments.
        dart.setDartHandler("xf_speech_plugin", (call, result) -> heard.add(call.method + " " + call.arguments));
        Reply reply = new Reply();

        // start replies at once with null; results come later over the channel.
        dart.callNative("xf_speech_plugin", "start", null, reply);
        assertEquals("success null", reply.value);
        SpeechRecognizer.MICROPHONE.write("打开设置".getBytes(StandardCharsets.UTF_8));
        dart.callNative("xf_speech_plugin", "stop", null, reply);
        assertEquals("success null", reply.value);

        // A second session, with no microphone input.
        dart.callNative("xf_speech_plugin", "start", null, reply);
        dart.callNative("xf_speech_plugin", "stop", null, reply);
        // Exactly one result and one error, in session order.
        assertEquals(List.of("onResult 打开设置", "onError no speech was heard"), heard);
    }
}
