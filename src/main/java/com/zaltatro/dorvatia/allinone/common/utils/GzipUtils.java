/*
 * Unpacks gzip-compressed bytes held in memory into UTF-8 text by streaming them through
 * IoUtils.copyStream into a growable byte buffer.
 */
package com.zaltatro.dorvatia.allinone.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Gzip data.
 */
public final class GzipUtils {

    private GzipUtils() {
    }

    /** The gzip-compressed bytes unpacked, as UTF-8 text; null for null. */
    public static String decompress(byte[] compressed) throws IOException {
        if (compressed == null) {
            return null;
        }
        // The GZIPInputStream constructor reads the gzip header at once, so bytes without a valid
        // header throw an IOException here, before the try.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copyStream(in, out);
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Closing the gzip stream also closes the wrapped byte array stream.
            IoUtils.closeQuietly(in);
        }
    }
}
