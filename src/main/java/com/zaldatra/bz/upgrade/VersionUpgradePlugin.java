/*
 * Exposes the "upgrade_plugin" method channel between Flutter and native code. registerWith or
 * onAttachedToEngine creates the channel, keeps it in a static field and sets a
 * MethodCallHandlerImpl on it, so an "upgrade" call from Flutter starts AppUpdateService.
 * invokeMethod reuses the stored channel to call into Flutter and logs the reply.
 */
package com.zaldatra.bz.upgrade;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zaldatra.bz.util.LogUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class VersionUpgradePlugin implements FlutterPlugin {
    /**
     * Static so invokeMethod can reach it without an instance; the most recent registration
     * replaces any earlier channel.
     */
    static MethodChannel channel;

    public static void registerWith(BinaryMessenger messenger, Context context) {
        channel = new MethodChannel(messenger, "upgrade_plugin");
        MethodCallHandlerImpl handler = new MethodCallHandlerImpl(channel, context);
        channel.setMethodCallHandler(handler);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The binding's application context is the one the handler later uses to start the update
        // service.
        channel = new MethodChannel(binding.getBinaryMessenger(), "upgrade_plugin");
        MethodCallHandlerImpl handler = new MethodCallHandlerImpl(channel, binding.getApplicationContext());
        channel.setMethodCallHandler(handler);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }

    /**
     * 给flutter发消息
     */
    public static void invokeMethod(String method, Object path) {
        // Result, error code or not-implemented replies from Flutter are only written to the log;
        // the caller gets no value back.
        channel.invokeMethod(method, path, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                LogUtils.w(String.valueOf(result));
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                LogUtils.w(errorCode);
            }

            @Override
            public void notImplemented() {
                LogUtils.w("notImplemented");
            }
        });
    }
}
