// Stand-in for the Flutter engine's BinaryMessenger (the engine is not served here). It carries
// method calls as they are, with no codec in between.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, MethodCall call, MethodChannel.Result result);
}
