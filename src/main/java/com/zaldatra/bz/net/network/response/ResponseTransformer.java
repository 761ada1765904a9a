/*
 * Turns Response envelopes into their payloads inside an Rx chain, and fails the stream with
 * ApiException for any code other than 200.
 */
package com.zaldatra.bz.net.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class ResponseTransformer {
    /**
     * Unwraps the envelope: code 200 gives data, any other code an ApiException.
     */
    public static <T> ObservableTransformer<Response<T>, T> handleResult() {
        return upstream -> upstream.flatMap(response -> response.getCode() == 200
                ? Observable.just(response.getData())
                : Observable.error(new ApiException(response.getCode(), response.getMsg())));
    }

    public static class ApiException extends RuntimeException {
        public final int code;

        public ApiException(int code, String msg) {
            // Code 500 with msg "server error" gives the message "500: server error"; the code
            // also stays readable on its own field.
            super(code + ": " + msg);
            this.code = code;
        }
    }
}
