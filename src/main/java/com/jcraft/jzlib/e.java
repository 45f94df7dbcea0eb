package com.jcraft.jzlib;

import java.util.zip.Deflater;

/**
 * Deflate side of a stream s: compresses what s offers as input into its pending buffer c, from
 * where s.c() copies it to the caller's output. With g != 0 the data is wrapped in a zlib header
 * and an Adler-32 trailer taken from the stream's checksum.
 */
final class e {

    private static final int Z_FINISH = 4;
    private static final int Z_SYNC_FLUSH = 2;
    private static final int Z_FULL_FLUSH = 3;

    byte[] c;   // pending output
    int e;      // next pending byte to copy out
    int f;      // number of pending bytes
    int g;      // 1 when the data is zlib wrapped, 0 for raw deflate

    private final s strm;
    private final Deflater deflater;
    private final byte[] in = new byte[16 * 1024];
    private final int level;
    private boolean headerDone;
    private boolean trailerDone;

    e(s strm, int level, int wrap) {
        this.strm = strm;
        this.level = level;
        this.g = wrap;
        this.c = new byte[64 * 1024];
        this.deflater = new Deflater(level, true);
        strm.j = this;
        strm.l.reset();
    }

    int g(int flush) {
        if (strm.e == null || (strm.a == null && strm.c != 0)) {
            return -2;
        }
        if (strm.g == 0) {
            return -5;
        }
        if (!headerDone) {
            headerDone = true;
            if (g != 0) {
                putHeader();
            }
        }
        int mode = flush == Z_SYNC_FLUSH ? Deflater.SYNC_FLUSH
                : flush == Z_FULL_FLUSH ? Deflater.FULL_FLUSH : Deflater.NO_FLUSH;
        while (true) {
            strm.c();
            if (f != 0) {
                // the caller's output is full; it calls again with more room
                return 0;
            }
            if (deflater.finished()) {
                if (!trailerDone) {
                    trailerDone = true;
                    if (g != 0) {
                        putInt(strm.l.getValue());
                    }
                    continue;
                }
                return 1;
            }
            if (deflater.needsInput() && strm.c > 0) {
                int n = strm.a(in, 0, in.length);
                deflater.setInput(in, 0, n);
            }
            if (flush == Z_FINISH && strm.c == 0 && deflater.needsInput()) {
                deflater.finish();
            }
            e = 0;
            // leaves room for the 4 byte trailer behind the last block
            f = deflater.deflate(c, 0, c.length - 8, mode);
            if (f == 0 && deflater.needsInput() && strm.c == 0 && !deflater.finished()) {
                return 0;
            }
        }
    }

    private void putHeader() {
        int levelFlags;
        if (level == 1) {
            levelFlags = 0;
        } else if (level >= 2 && level <= 5) {
            levelFlags = 1;
        } else if (level == 6 || level < 0) {
            levelFlags = 2;
        } else {
            levelFlags = 3;
        }
        int header = (0x78 << 8) | (levelFlags << 6);
        header += 31 - (header % 31);
        c[e + f] = (byte) (header >> 8);
        c[e + f + 1] = (byte) header;
        f += 2;
    }

    private void putInt(long value) {
        int at = e + f;
        c[at] = (byte) (value >> 24);
        c[at + 1] = (byte) (value >> 16);
        c[at + 2] = (byte) (value >> 8);
        c[at + 3] = (byte) value;
        f += 4;
    }

    void end() {
        deflater.end();
        strm.j = null;
    }
}
