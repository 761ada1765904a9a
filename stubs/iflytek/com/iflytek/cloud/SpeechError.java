// Stand-in for the iFlytek speech SDK's SpeechError (the SDK is not served here).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
