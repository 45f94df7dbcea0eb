package com.jcraft.jzlib;

import java.util.zip.Deflater;

/**
 * Deflate side of a ZStream: compresses what the stream offers as input into its pending_buf, from
 * where ZStream.flush_pending() copies it to the caller's output. With wrap != 0 the data is wrapped in a zlib header
 * and an Adler-32 trailer taken from the stream's checksum.
 */
final class Deflate {

    private static final int Z_FINISH = 4;
    private static final int Z_SYNC_FLUSH = 2;
    private static final int Z_FULL_FLUSH = 3;

    byte[] pending_buf;   // pending output
    int pending_out;      // next pending byte to copy out
    int pending;      // number of pending bytes
    int wrap;      // 1 when the data is zlib wrapped, 0 for raw deflate

    private final ZStream strm;
    private final Deflater deflater;
    private final byte[] in = new byte[16 * 1024];
    private final int level;
    private boolean headerDone;
    private boolean trailerDone;

    Deflate(ZStream strm, int level, int wrap) {
        this.strm = strm;
        this.level = level;
        this.wrap = wrap;
        this.pending_buf = new byte[64 * 1024];
        this.deflater = new Deflater(level, true);
        strm.dstate = this;
        strm.adler.reset();
    }

    int deflate(int flush) {
        if (strm.next_out == null || (strm.next_in == null && strm.avail_in != 0)) {
            return -2;
        }
        if (strm.avail_out == 0) {
            return -5;
        }
        if (!headerDone) {
            headerDone = true;
            if (wrap != 0) {
                putHeader();
            }
        }
        int mode = flush == Z_SYNC_FLUSH ? Deflater.SYNC_FLUSH
                : flush == Z_FULL_FLUSH ? Deflater.FULL_FLUSH : Deflater.NO_FLUSH;
        while (true) {
            strm.flush_pending();
            if (pending != 0) {
                // the caller's output is full; it calls again with more room
                return 0;
            }
            if (deflater.finished()) {
                if (!trailerDone) {
                    trailerDone = true;
                    if (wrap != 0) {
                        putInt(strm.adler.getValue());
                    }
                    continue;
                }
                return 1;
            }
            if (deflater.needsInput() && strm.avail_in > 0) {
                int n = strm.read_buf(in, 0, in.length);
                deflater.setInput(in, 0, n);
            }
            if (flush == Z_FINISH && strm.avail_in == 0 && deflater.needsInput()) {
                deflater.finish();
            }
            pending_out = 0;
            // leaves room for the 4 byte trailer behind the last block
            pending = deflater.deflate(pending_buf, 0, pending_buf.length - 8, mode);
            if (pending == 0 && deflater.needsInput() && strm.avail_in == 0 && !deflater.finished()) {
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
        pending_buf[pending_out + pending] = (byte) (header >> 8);
        pending_buf[pending_out + pending + 1] = (byte) header;
        pending += 2;
    }

    private void putInt(long value) {
        int at = pending_out + pending;
        pending_buf[at] = (byte) (value >> 24);
        pending_buf[at + 1] = (byte) (value >> 16);
        pending_buf[at + 2] = (byte) (value >> 8);
        pending_buf[at + 3] = (byte) value;
        pending += 4;
    }

    void end() {
        deflater.end();
        strm.dstate = null;
    }
}
