/*
 * Decompresses a gzip byte array fully into memory and returns the result.
 */
package com.zaltatro.android.kuqun.socket.socket;

import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {
    public static byte[] gunzip(byte[] data) throws IOException {
        // Null or empty input returns null instead of throwing, so callers must handle a null
        // result.
        if (data == null || data.length == 0)
            return null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream bytesOutputStream = null;

        try {
            gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(data));
            byte[] buf = new byte[256];
            // Sized to the compressed length as a first guess; the stream grows when the
            // decompressed data is larger.
            bytesOutputStream = new ByteArrayOutputStream(data.length);
            int len = 0;
            // Copies at most 256 bytes per read until read returns -1 at the end of the stream.
            while ((len = gzipInputStream.read(buf, 0, buf.length)) != -1) {
                bytesOutputStream.write(buf, 0, len);
            }
            return bytesOutputStream.toByteArray();
        } finally {
            // Runs even when corrupt data makes read throw; the IOException still reaches the
            // caller after both streams are closed.
            IoUtils.closeQuietly((Closeable) gzipInputStream);
            IoUtils.closeQuietly(bytesOutputStream);
        }

    }
}
