// Stand-in for the Flutter engine's io.flutter.app.FlutterApplication (the engine is not served here).
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
