/*
 * Key-value cache built on one private SharedPreferences file plus a bitmap_cache folder in
 * internal storage. Bitmap files are named by their URL-encoded key, and the splash config is
 * stored as Gson JSON under its own preference key.
 */
package com.zaldatra.bz.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.zaldatra.bz.MyApp;
import com.zaldatra.bz.contants.PreferencesKey;
import com.zaldatra.bz.mvp.config.bean.SplashConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Strings and the splash config in SharedPreferences; bitmaps as PNG files named by their key, so
 * both survive a restart.
 */
public class CacheDateUtil {
    private static final String PREFS = "cache_data";

    private static SharedPreferences prefs() {
        return MyApp.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Missing keys read as "", never null.
        return prefs().getString(key, "");
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static File bitmapFile(String key) {
        // mkdirs runs on every call so the folder exists before any read or write.
        File dir = new File(MyApp.getContext().getFilesDir(), "bitmap_cache");
        dir.mkdirs();
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Bitmap getCacheBitMap(String key) {
        File file = bitmapFile(key);
        // Null when nothing was cached; decodeFile also returns null for a file it cannot read.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static void setCacheBitMap(String key, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(bitmapFile(key))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.w("缓存图片失败: " + e);
        }
    }

    public static void reMoveCache(String key) {
        // Clears both the bitmap file and a preference stored under the same key.
        bitmapFile(key).delete();
        prefs().edit().remove(key).apply();
    }

    public static void saveSplashConfig(SplashConfig config) {
        setString(PreferencesKey.SPLASH_CONFIG, new Gson().toJson(config));
    }

    public static SplashConfig getSplashConfig() {
        // With nothing saved, the stored value is "", which Gson reads as null, so callers get
        // null rather than an empty config.
        return new Gson().fromJson(getString(PreferencesKey.SPLASH_CONFIG), SplashConfig.class);
    }
}
