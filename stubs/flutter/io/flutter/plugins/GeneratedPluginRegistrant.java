// Stand-in for the file that the Flutter tool generates from pubspec.yaml: no pub plugins are known
// here, so it registers none.
package io.flutter.plugins;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    }
}
