/*
 * Static getters that read system settings, Build, BuildConfig, the default locale, the clock or
 * the preference cache; nothing is held between calls.
 */
package com.zaldatra.bz.util;

import android.os.Build;
import android.provider.Settings;

import com.zaldatra.bz.BuildConfig;
import com.zaldatra.bz.MyApp;
import com.zaldatra.bz.contants.PreferencesKey;

import java.util.Locale;

/**
 * The values of the common request parameters.
 */
public class Utils {
    public static String getDeviceId() {
        String id = Settings.Secure.getString(MyApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be missing, so "" keeps the result non-null.
        return id == null ? "" : id;
    }

    /**
     * The push device token that MainActivity stored, "" before any.
     */
    public static String getToken() {
        // Stored in the cache_data preferences through CacheDateUtil.
        return CacheDateUtil.getString(PreferencesKey.PushDeviceToken);
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getOS() {
        // The user-visible release string, not the SDK level.
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getAppID() {
        return BuildConfig.APPLICATION_ID;
    }

    /**
     * Unix time in seconds, like SplashConfig's times.
     */
    public static String getRequestTime() {
        // Integer division drops the milliseconds: 12_345_678 ms gives "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
