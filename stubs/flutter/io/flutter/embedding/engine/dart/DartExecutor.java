// Stand-in for the Flutter engine's DartExecutor (the engine is not served here). Besides carrying
// method calls between channels, it plays the Dart side: callNative is a Dart call to a native
// channel, and the handlers given to setDartHandler answer native invokeMethod calls.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            nativeHandlers.remove(channel);
        } else {
            nativeHandlers.put(channel, handler);
        }
    }

    /** A native invokeMethod: the Dart side's handler answers, or notImplemented when it has none. */
    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        MethodChannel.Result reply = result != null ? result : new MethodChannel.Result() {
            public void success(Object r) {
            }

            public void error(String code, String message, Object details) {
            }

            public void notImplemented() {
            }
        };
        if (handler == null) {
            reply.notImplemented();
        } else {
            // Answers synchronously; Flutter's replies arrive asynchronously.
            handler.onMethodCall(call, reply);
        }
    }

    /** Dart side: answers the native calls made on a channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart side: calls a method on a native channel; with no handler there it is notImplemented. */
    public void callNative(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = nativeHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // Exceptions propagate; Flutter's channel catches them and replies with an error.
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
