/*
 * Appends timestamped lines to one of two text files in StoragePaths.liveLogDir, kqlivelogs0.txt
 * or kqlivelogs1.txt, switching between them as they fill. init picks the starting file and must
 * run before write does anything. writeAsyn calls init lazily on a new thread for each message,
 * and write appends the line, then switches to the other file once the current one passes the size
 * limit. Because enable is the constant false, writeAsyn returns at once, so no line is written
 * through it.
 */
package com.zaltatro.android.zego.kuqun;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.storage.StoragePaths;
import com.zaltatro.common.utils.IoUtils;
import com.zaltatro.common.utils.KgLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveLogToFileUtils {
    private static final String LOG_NAME_HEAD = "kqlivelogs";// 日志文件名前缀
    /**
     * Formats the bracketed timestamp that starts every line.
     */
    private static SimpleDateFormat logSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    private static final String TAG = "LiveLogToFileUtils";
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes; a file measured above this after a write makes the next
     * lines go to the other file.
     */
    private static final int LOG_MAX_SIZE = 1024 * 1024 * 2;
    /**
     * Index of the active file, only ever 0 or 1; changeLog flips it.
     */
    private static int mIndex;
    private static File logFile;
    private static LiveLogToFileUtils instance;
    static Context mContext;
    public static final boolean enable = false;

    public static void init(Context context) {
        mContext = context;
        instance = new LiveLogToFileUtils();
        logFile = initCurrentFile();//初始化文件创建逻辑
        if (KgLog.DEBUG) {
            Log.i(TAG, "LogFilePath is: " + logFile.getPath());
        }
    }

    /**
     * Prefers file 1 on start. For example, if kqlivelogs1.txt exists and holds 1 MB, it is reused
     * and appended to; if it is missing or over 2 MB, file 0 is chosen and used as it stands,
     * without a size check.
     */
    private static File initCurrentFile() {
        File logFolder = new File(StoragePaths.liveLogDir);
        if (!logFolder.exists()) {
            logFolder.mkdirs();
        }
        //重新启动取 单数的
        mIndex = 1;
        File currentlog = new File(logFolder.getPath() + File.separator + LOG_NAME_HEAD + mIndex + ".txt");
        if (!currentlog.exists()) {
            mIndex = 0;
            currentlog = new File(logFolder.getPath() + File.separator + LOG_NAME_HEAD + mIndex + ".txt");
        } else {
            long length = getFileSize(currentlog);
            if (LOG_MAX_SIZE < length) {//存在过长则直接写入另一个文件
                mIndex = 0;
                currentlog = new File(logFolder.getPath() + File.separator + LOG_NAME_HEAD + mIndex + ".txt");
            }
        }
        // A failed creation is only logged; the returned file may then not exist, and write
        // refuses to log until init runs again.
        if (!currentlog.exists()) {
            try {
                currentlog.createNewFile();
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
            }
        }
        return currentlog;
    }

    /**
     * Checked after every write, so a file can end up somewhat past LOG_MAX_SIZE by the length of
     * the last line.
     */
    private static void checkAndChangeLogFile(Context context) {
        if (logFile != null) {
            long length = getFileSize(logFile);
            if (KgLog.DEBUG) {
                Log.d(TAG, "log size : " + android.text.format.Formatter.formatFileSize(context, length)
                        + " limit:" + android.text.format.Formatter.formatFileSize(context, LOG_MAX_SIZE));
            }
            if (LOG_MAX_SIZE < length) {
                changeLog();
            }
        }
    }

    /**
     * Flips 0 to 1 or 1 to 0 and deletes any file already at the new index. For example, passing 2
     * MB in file 1 moves writing to file 0 and wipes its old content, so at most two files' worth
     * of log is kept.
     */
    private static void changeLog() {
        if (mIndex == 1) mIndex = 0;
        else mIndex = 1;
        File logFolder = new File(StoragePaths.liveLogDir);
        logFile = new File(logFolder.getPath() + File.separator + LOG_NAME_HEAD + mIndex + ".txt");
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            } else {
                logFile.delete();
                logFile.createNewFile();
            }
        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
        }
    }

    static void write(Object str) {
        // Needs init to have run and the current file to exist; if the file is deleted from
        // outside, every call returns here until init is called again.
        if (mContext == null || instance == null || logFile == null || !logFile.exists()) {
            if (KgLog.DEBUG) {
                Log.d(TAG, "Initialization failure !!!");
            }
            return;
        }
        File loggerFile = logFile;
        if (!loggerFile.exists()) {
            try {
                loggerFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The result looks like "[yyyy-MM-dd HH:mm:ss] - message", with the message converted
        // through string concatenation.
        String writeData = getFunctionInfo() + " - " + str;

        Log.d(TAG, writeData);

        BufferedWriter bw = null;
        try {
            try {
                // Opens the file in append mode for this one line and closes it in the finally
                // block, so no writer stays open between calls.
                bw = new BufferedWriter(new FileWriter(loggerFile, true));
                bw.write(writeData);
                bw.write("\r\n");
                bw.flush();
                checkAndChangeLogFile(mContext);
            } catch (Exception e) {
                KgLog.logThrowable("torahlog", e);
            }
        } finally {
            IoUtils.closeQuietly(bw);
        }
    }

    /**
     * Takes available() on a freshly opened stream as the file length; a missing file or any error
     * gives 0, which never triggers a switch.
     */
    private static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream stream = null;
            try {
                try {
                    stream = new FileInputStream(file);
                    size = stream.available();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            } finally {
                IoUtils.closeQuietly(stream);
            }
        }
        return size;
    }

    private static String getFunctionInfo() {
        String nowTime = logSDF.format(new Date());
        return "[" + nowTime + "]";
    }

    public static void writeAsyn(final Object str) {
        if (!enable) {
            return;
        }
        // Each message gets its own thread, so lines from calls made close together may reach the
        // file in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Initializes on first use from the application context, so callers need not call
                // init themselves.
                if (mContext == null) {
                    init(AppContext.getContext());
                }
                write(str);
            }
        }).start();
    }
}
