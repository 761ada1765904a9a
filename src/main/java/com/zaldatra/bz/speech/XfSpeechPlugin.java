/*
 * Bridges Flutter's xf_speech_plugin channel to one lazily created SpeechRecognizer. start creates
 * it if needed and begins listening, stop ends listening, and the shared listener pushes results
 * and errors back over the same channel. Detaching destroys the recognizer, so the next start
 * makes a new one.
 */
package com.zaldatra.bz.speech;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Speech input for Flutter over the iFlytek recognizer: `start` and `stop` on xf_speech_plugin;
 * each recognized text comes back as onResult, an error as onError with its description.
 */
public class XfSpeechPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private final Activity activity;
    private MethodChannel channel;
    /**
     * Null until the first start and again after detach; otherwise reused across start/stop pairs.
     */
    private SpeechRecognizer recognizer;

    private final RecognizerListener listener = new RecognizerListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each callback is forwarded whatever isLast is, and Dart receives the raw result
            // string.
            channel.invokeMethod("onResult", results.getResultString());
        }

        @Override
        public void onError(SpeechError error) {
            channel.invokeMethod("onError", error.getErrorDescription());
        }
    };

    public XfSpeechPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The name must match the channel the Dart side uses.
        channel = new MethodChannel(binding.getBinaryMessenger(), "xf_speech_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "start":
                if (recognizer == null) {
                    // Created with the activity as context and no init listener.
                    recognizer = SpeechRecognizer.createRecognizer(activity, null);
                }
                recognizer.startListening(listener);
                // Replies at once; recognized text arrives later through onResult.
                result.success(null);
                break;
            case "stop":
                // A stop before any start is accepted and still succeeds.
                if (recognizer != null) {
                    recognizer.stopListening();
                }
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }
}
