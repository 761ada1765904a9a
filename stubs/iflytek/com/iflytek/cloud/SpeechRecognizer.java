// Stand-in for the iFlytek speech SDK's recognizer (the SDK is not served here, and there is no
// microphone). MICROPHONE stands for the device: the UTF-8 text written to it while listening is
// what is recognized when listening stops; stopping with nothing written reports an error.
package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class SpeechRecognizer {
    public static final ByteArrayOutputStream MICROPHONE = new ByteArrayOutputStream();

    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        // The InitListener is never called; the SDK reports initialization to it.
        return new SpeechRecognizer();
    }

    public void startListening(RecognizerListener listener) {
        MICROPHONE.reset();
        this.listener = listener;
    }

    public void stopListening() {
        if (listener == null) {
            return;
        }
        RecognizerListener heard = listener;
        listener = null;
        String text = new String(MICROPHONE.toByteArray(), StandardCharsets.UTF_8).trim();
        MICROPHONE.reset();
        if (text.isEmpty()) {
            heard.onError(new SpeechError("no speech was heard"));
        } else {
            heard.onResult(new RecognizerResult(text), true);
        }
    }

    public void destroy() {
        listener = null;
    }
}
