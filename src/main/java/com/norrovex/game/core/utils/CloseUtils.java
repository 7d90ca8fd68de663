package com.norrovex.game.core.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes each stream that is not null; a failure to close is only printed.
     */
    public static void closeIO(Closeable... closeables) {
        // Nulls are skipped and one failure doesn't stop the rest, so a caller can pass a stream
        // that was never opened.
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
