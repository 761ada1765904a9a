// Stand-in for the iFlytek speech SDK's RecognizerResult (the SDK is not served here): the
// recognized text as plain text.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
