// Stand-in for the Flutter engine's SplashScreen (the engine is not served here).
package io.flutter.embedding.android;

public interface SplashScreen {
}
