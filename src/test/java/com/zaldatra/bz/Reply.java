/*
 * Records, as one string for assertions, what Dart received from a native reply.
 */
package com.zaldatra.bz;

import io.flutter.plugin.common.MethodChannel;

/**
 * What the Dart side got back from a native channel.
 */
public class Reply implements MethodChannel.Result {
    /**
     * Null until a callback runs; a later call overwrites it, so success(null) gives "success
     * null".
     */
    public String value;

    @Override
    public void success(Object result) {
        value = "success " + result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        value = "error " + errorCode + " " + errorMessage;
    }

    @Override
    public void notImplemented() {
        value = "notImplemented";
    }
}
