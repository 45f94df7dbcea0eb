/*
 * Appends a string to an app-private file as one zlib-compressed, length-prefixed record, and logs
 * any failure instead of throwing it.
 */
package com.zaltatro.common.statistics.dispatch;

import android.util.Log;

import com.jcraft.jzlib.ZlibArrays;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.KgLog;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;

public class BiFileSaver {
    public static void saveContent(String content, String fileName) {
        FileOutputStream stream = null;
        try {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("BiSaver", "save content : " + content + ", file: " + fileName);
            }
            // 32768 opens the file in append mode
            stream = AppContext.getContext().openFileOutput(fileName, 32768);
            // The content is encoded as UTF-8 before compression, so a reader must decompress and
            // then decode with UTF-8 to get the string back.
            byte[] compressed = ZlibArrays.compress(content.getBytes("UTF-8"), -1);
            // each record is its compressed length followed by the compressed bytes
            stream.write(ByteUtils.intToBytes(compressed.length));
            stream.write(compressed);
            Log.e("BiSaver", "save length : " + compressed.length);
        } catch (Throwable e) {
            KgLog.ignoreThrowable(e);
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag("BiSaver", "save failed");
            }
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Skips a null stream and logs an IOException from close instead of rethrowing it, so a failed
     * open in saveContent does not raise a second error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }
}
