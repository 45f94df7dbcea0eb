package com.zaltatro.dorvatia.mic;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the accompaniment file a mic SDK plays, with the file semantics its reader callbacks
 * expect: open gives 0 or -1, read gives the bytes read or -1 at the end, seek takes a C-style
 * whence (0 from start, 1 from the current position, 2 from the end) and gives the new position.
 * The stream pointer is kept with the path for the SDK's own player; the bytes are read from the
 * file at the path.
 */
public class MusicFileHelper {

    private static final int SEEK_SET = 0;
    private static final int SEEK_CUR = 1;
    private static final int SEEK_END = 2;

    private long streamBasePtr;
    private String path;
    private RandomAccessFile file;

    public void init(long streamBasePtr, String path) {
        this.streamBasePtr = streamBasePtr;
        this.path = path;
    }

    public long getStreamBasePtr() {
        return streamBasePtr;
    }

    public synchronized int open() {
        close();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return -1;
        }
        try {
            file = new RandomAccessFile(path, "r");
            return 0;
        } catch (IOException e) {
            file = null;
            return -1;
        }
    }

    public synchronized int read(byte[] buffer, int count) {
        if (file == null || buffer == null) {
            return -1;
        }
        try {
            return file.read(buffer, 0, Math.min(count, buffer.length));
        } catch (IOException e) {
            return -1;
        }
    }

    public synchronized long seek(long offset, int whence) {
        if (file == null) {
            return -1;
        }
        try {
            long base;
            switch (whence) {
                case SEEK_CUR:
                    base = file.getFilePointer();
                    break;
                case SEEK_END:
                    base = file.length();
                    break;
                case SEEK_SET:
                default:
                    base = 0;
                    break;
            }
            long target = base + offset;
            if (target < 0) {
                return -1;
            }
            file.seek(target);
            return target;
        } catch (IOException e) {
            return -1;
        }
    }

    public synchronized long size() {
        if (file != null) {
            try {
                return file.length();
            } catch (IOException e) {
                return -1;
            }
        }
        return TextUtils.isEmpty(path) ? -1 : new File(path).length();
    }

    public synchronized void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
            file = null;
        }
    }

    public synchronized void release() {
        close();
        streamBasePtr = 0;
        path = null;
    }
}
