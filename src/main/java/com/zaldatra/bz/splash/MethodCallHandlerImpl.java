/*
 * Answers splash channel calls from Dart. hideSplash posts a HideSplashEvent on the default
 * EventBus and replies "Success"; every other method gets notImplemented.
 */
package com.zaldatra.bz.splash;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zaldatra.bz.event.HideSplashEvent;
import com.zaldatra.bz.util.EventBusUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallHandlerImpl implements MethodChannel.MethodCallHandler {

    private final MethodChannel channel;
    private final Context context;

    MethodCallHandlerImpl(MethodChannel channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "hideSplash":
                // The reply does not wait for the dialog to close; SplashTest polls until it is
                // gone.
                EventBusUtil.post(new HideSplashEvent());
                result.success("Success");
                break;
            default:
                result.notImplemented();
        }
    }
}
