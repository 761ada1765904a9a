/*
 * Preference keys; FILE_PATH is a suffix appended to an image URL.
 */
package com.zaldatra.bz.contants;

public class PreferencesKey {
    public static final String PushDeviceToken = "PushDeviceToken";
    //IO存储下载好闪屏的路径
    public static final String FILE_PATH = "_FILE_PATH";
    public static final String SPLASH_CONFIG = "SPLASH_CONFIG";
}
