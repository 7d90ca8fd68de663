package com.norrovex.game.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {

    /**
     * A content Uri of the project's FileProvider (authority: package name + ".share").
     */
    public static Uri getFileUri(Context context, String filePath) {
        // The authority must match a FileProvider declared with this suffix, and the file must lie
        // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".share", new File(filePath));
    }

    /**
     * The path another app can open: from Android 7 a content Uri that the target package is
     * granted to read, before that the plain path.
     */
    public static String getCompatUri(Context context, String targetPackage, String filePath) {
        // From Android 7 a plain file path handed to another app can't be opened there, hence the
        // content Uri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return filePath;
        }
        Uri uri = getFileUri(context, filePath);
        // Without this grant the target package can't read the content Uri.
        context.grantUriPermission(targetPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
