/*
 * Handles method calls from Flutter: "upgrade" starts AppUpdateService with the download URL taken
 * from the call, and every other method is answered as not implemented.
 */
package com.zaldatra.bz.upgrade;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zaldatra.bz.contants.ActivityExtraKey;
import com.zaldatra.bz.downLoad.AppUpdateService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallHandlerImpl implements MethodChannel.MethodCallHandler {

    private final MethodChannel channel;
    private final Context context;

    /**
     * Package-private, so only classes in this package, such as VersionUpgradePlugin, can create
     * it.
     */
    MethodCallHandlerImpl(MethodChannel channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "upgrade":
                upgrade(call, result);
                // Success is reported once the service start has been requested, not when the
                // download finishes.
                result.success("Success");
                break;
            default:
                result.notImplemented();
        }
    }


    private void upgrade(MethodCall call, MethodChannel.Result result) {
        // A missing app_url argument gives null, which is put into the intent as is.
        String url = call.argument("app_url");
        Intent service = new Intent(context, AppUpdateService.class);
        service.putExtra(ActivityExtraKey.DOWNLOAD_URL, url);
        context.startService(service);
    }
}
