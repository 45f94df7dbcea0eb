package com.zaltatro.dorvatia.allinone.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Stream helpers: closing without errors, copying, reading a stream as UTF-8 text and reading a
 * piece of a file.
 */
public final class IoUtils {

    private static final int BUFFER_SIZE = 8192;

    private IoUtils() {
    }

    /** Closes c, ignoring a null and any error on closing. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that fails to close
            }
        }
    }

    /** Copies all of in to out and flushes out; returns the number of bytes copied. */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    /** The rest of in as UTF-8 text. */
    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return new String(out.toByteArray(), Charset.forName("UTF-8"));
    }

    /**
     * Up to length bytes of file from offset; fewer when the file ends first (an empty array at
     * or past its end).
     */
    public static byte[] readBytesAtOffset(RandomAccessFile file, long offset, int length) throws IOException {
        long available = file.length() - offset;
        int size = (int) Math.max(0, Math.min(length, available));
        byte[] bytes = new byte[size];
        file.seek(offset);
        int read = 0;
        while (read < size) {
            int n = file.read(bytes, read, size - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        if (read < size) {
            byte[] shorter = new byte[read];
            System.arraycopy(bytes, 0, shorter, 0, read);
            return shorter;
        }
        return bytes;
    }
}
