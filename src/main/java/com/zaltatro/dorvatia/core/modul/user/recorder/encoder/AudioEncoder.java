package com.zaltatro.dorvatia.core.modul.user.recorder.encoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes PCM into a WAV file: a 44-byte header whose sizes are filled in on close, then the
 * samples as they come.
 */
public class AudioEncoder {

    private static final int HEADER_SIZE = 44;

    private RandomAccessFile file;
    private int dataSize;
    private int sampleRate;
    private int channels;
    private int bitsPerSample;

    /** Creates (or overwrites) the file at path for PCM of the given format; false if it cannot. */
    public boolean open(String path, int sampleRate, int channels, int bitsPerSample) {
        close();
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            RandomAccessFile out = new RandomAccessFile(target, "rw");
            try {
                out.setLength(0);
                out.write(header(sampleRate, channels, bitsPerSample, 0));
            } catch (IOException e) {
                out.close();
                throw e;
            }
            file = out;
            dataSize = 0;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Appends length bytes of PCM; false when the file cannot take them. */
    public boolean encode(byte[] data, int length) {
        if (file == null || length <= 0) {
            return file != null;
        }
        try {
            file.write(data, 0, length);
            dataSize += length;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private byte[] header(int sampleRate, int channels, int bitsPerSample, int dataSize) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        byte[] h = new byte[HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataSize);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * bitsPerSample / 8);
        putShort(h, 34, bitsPerSample);
        putAscii(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    /** Fills in the header's sizes and closes the file. */
    public void close() {
        if (file == null) {
            return;
        }
        try {
            file.seek(0);
            file.write(header(sampleRate, channels, bitsPerSample, dataSize));
        } catch (IOException e) {
            // The samples stay written; only the sizes in the header are missing.
        }
        try {
            file.close();
        } catch (IOException e) {
            // Already written; nothing to keep.
        }
        file = null;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
