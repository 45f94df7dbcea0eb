/*
 * Compresses or expands a whole byte array in one call: each method feeds the input to a fresh
 * ZStream, drains output through an 8 KiB buffer into a growing byte stream until the engine
 * reports the stream's end, and then releases the engine.
 */
package com.jcraft.jzlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Whole-array zlib compression and decompression through a ZStream.
 */
public final class ZlibArrays {

    private static final int BUF_SIZE = 8 * 1024;

    private ZlibArrays() {
    }

    /**
     * Compresses data into a zlib stream at the given level (1-9, 0 stores, -1 the default).
     */
    public static byte[] compress(byte[] data, int level) throws IOException {
        ZStream z = new ZStream();
        Deflate deflate = new Deflate(z, level, 1);
        // This is only a starting size: a 10-byte input still starts at 64 bytes, and the stream
        // grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buf = new byte[BUF_SIZE];
        try {
            z.setInput(data, 0, data.length, false);
            while (true) {
                // Resetting the output window each round makes next_out_index the count of bytes
                // written in this round, at most 8192.
                z.setOutput(buf, 0, buf.length);
                int err = z.deflate(4);
                out.write(buf, 0, z.next_out_index);
                // Code 1 ends the stream, and code 0 means another round is needed, so any other
                // code is an error.
                if (err == 1) {
                    return out.toByteArray();
                }
                if (err != 0) {
                    throw new IOException("deflating: " + err);
                }
            }
        } finally {
            // This runs on return and on throw, so the engine is released either way.
            deflate.end();
            z.free();
        }
    }

    /**
     * Decompresses a zlib stream made by compress(byte[], int).
     */
    public static byte[] decompress(byte[] data) throws IOException {
        ZStream z = new ZStream();
        Inflate inflate = new Inflate(z, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length * 2));
        byte[] buf = new byte[BUF_SIZE];
        try {
            z.setInput(data, 0, data.length, false);
            while (true) {
                z.setOutput(buf, 0, buf.length);
                int err = z.inflate(0);
                out.write(buf, 0, z.next_out_index);
                if (err == 1) {
                    return out.toByteArray();
                }
                if (err != 0) {
                    throw new IOException("inflating: " + (z.msg != null ? z.msg : "truncated data"));
                }
            }
        } finally {
            inflate.end();
            z.free();
        }
    }
}
