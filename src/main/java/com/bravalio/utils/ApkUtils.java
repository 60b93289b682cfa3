package com.bravalio.utils;

import android.content.res.AssetManager;

/**
 * Keeps the APK's AssetManager, through which the game's files packed in the APK are read.
 */
public class ApkUtils {
    /**
     * This is static, so it is set once by init and shared by the whole process. It stays null
     * until init runs.
     */
    private static AssetManager assetManager;

    public static void init(AssetManager manager) {
        assetManager = manager;
    }
}
