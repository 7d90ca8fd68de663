package com.norrovex.game.core.utils;

import android.content.Context;

import com.norrovex.game.core.GameCore;

import java.io.File;

public class SDCardUtils {

    /**
     * A file in the given cache folder of the app's external cache (or its internal cache when no
     * external storage is mounted); the folder is created.
     */
    public static File getCacheFile(FileUtils.DirEnum dir, String fileName) {
        Context context = GameCore.GLOBAL.obtainApplication();
        File root = context.getExternalCacheDir();
        // getExternalCacheDir gives null when shared storage is not available, so the internal
        // cache is used instead.
        if (root == null) {
            root = context.getCacheDir();
        }
        File folder = new File(root, dir.dirName);
        // Also creates missing parent folders; a folder that already exists is left as it is.
        folder.mkdirs();
        return new File(folder, fileName);
    }
}
