// Stand-in for the iFlytek speech SDK's RecognizerListener (the SDK is not served here): only the
// callbacks that the speech plugin uses.
package com.iflytek.cloud;

public interface RecognizerListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);
}
