/*
 * Closes streams and zip files while ignoring IOException, for finally blocks where a close
 * failure must not hide the result.
 */
package com.dorvatia.faplugin.core.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Null is ignored; only IOException is swallowed, other exceptions pass on.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }

    // ZipFile is Closeable only from API 19
    public static void closeQuietly(ZipFile zipFile) {
        if (zipFile == null) {
            return;
        }
        try {
            zipFile.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
