/*
 * Buffers trace strings in memory, and a timer thread wakes every 30 seconds, waits until at least
 * one trace is buffered, and then handles them. On Wi-Fi it first replays the cache files and then
 * sends each pending trace; traces that fail to send, and all traces when off Wi-Fi, are appended
 * to a cache file in app-private storage. A cache file is a series of records, each a 4-byte
 * length followed by that many bytes. Replay deletes fully sent files and expired files, and
 * rewrites a partly sent file so that only its unsent tail remains. fileLock keeps replay and
 * saving apart, and saveLock guards currentFileName while chunks are appended.
 */
package com.zaltatro.common.statistics;

import android.content.Context;

import com.jcraft.jzlib.ZlibArrays;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.statistics.dispatch.BiExecutor;
import com.zaltatro.common.statistics.dispatch.BiFileSaver;
import com.zaltatro.common.statistics.easytrace.EasytraceSender;
import com.zaltatro.common.utils.ByteUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.util.ByteArrayBuffer;

public class EasyTraceService {
    private static final String TAG = "KGEasytraceService";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a partly built instance.
     */
    private static volatile EasyTraceService instance;

    private Context context;

    /**
     * Set once in the constructor. When it is false outside debug mode, pendingTraces and timer
     * stay null.
     */
    private boolean sampled = false;
    private int intervalSeconds;

    // program start time
    private long startTime;

    private final static String CACHE_FNAME = "statistics";
    /**
     * Starts as the name for startTime and is replaced when the day changes, the file grows too
     * large, or saveTracesImmediately cannot get fileLock.
     */
    private String currentFileName;

    /**
     * Serves both as the buffer and as the monitor used by addTrace's notifyAll and waitForTraces'
     * wait.
     */
    private List<String> pendingTraces;
    private Timer timer;

    /**
     * The limit is checked after a trace is appended, so a chunk can go past 20480 characters by
     * up to one trace.
     */
    private final static int LIMIT_PER_MSG = 1024 * 20; // split messages after 20KB
    /**
     * 4096 * 28 = 114688 bytes. The size is checked before each chunk is appended, so a file can
     * pass this limit by one chunk.
     */
    private final static int LIMIT_PER_FILE = 4096 * 28;
    /**
     * 6 * 86400000 = 518400000 ms, added to the local midnight of the file's day in isExpired.
     */
    private final static long DEF_TTL_IN_FILE = 6 * (24 * 3600 * 1000L);

    private final ReentrantLock fileLock = new ReentrantLock();
    private final Object saveLock = new Object();

    private EasyTraceService(Context ctx) {
        context = ctx;
        float percent = 100.0f;
        // abs and min keep the value within 0..100 whatever is assigned above.
        percent = Math.min(Math.abs(percent), 100.0f);
        if (KgLog.debugEnabled) KgLog.logDebugWithTag(TAG, "picked percent : " + percent);

        sampled = SystemUtils.isPickedByPercent(percent);

        intervalSeconds = 30;

        startTime = System.currentTimeMillis();
        // With startTime 42 this gives statistics_utf842.dat.
        currentFileName = cacheFileName(startTime);

        if (KgLog.debugEnabled) KgLog.logDebugWithTag(TAG, "picked up : " + isEnabled());

        // Without sampling no timer is created, so addTrace drops every trace.
        if (isEnabled()) {
            pendingTraces = new ArrayList<String>();
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Blocking here keeps the timer from waking with nothing to do. Timer uses one
                    // thread, so the later runs are delayed while this one waits.
                    waitForTraces();
                    if (isOnWifi()) {
                        sendLastBatch();
                    } else {
                        flushTraces(false);
                    }
                }
            };

            // The first run is 30000 ms after construction, and each later run follows the
            // previous one by the same delay.
            timer.schedule(task, intervalSeconds * 1000, intervalSeconds * 1000);

        }

        // This runs even when sampling is off, so cache files left by earlier runs are still sent
        // on BiExecutor while on Wi-Fi.
        if (isOnWifi()) {
            BiExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    sendCacheFiles();
                }
            });
        }
    }

    /**
     * Only the context from the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static EasyTraceService getInstance(Context context) {
        if (instance == null) {
            synchronized (EasyTraceService.class) {
                if (instance == null) {
                    instance = new EasyTraceService(context);
                }
            }
        }
        return instance;
    }

    /**
     * For timestamp 42 this gives statistics_utf842.dat. The 15-character prefix is what
     * extractTimestampPart strips.
     */
    public static String cacheFileName(long timestamp) {
        return "statistics_utf8" + timestamp + ".dat";
    }

    public void addTrace(final String trace) {
        try {
            // Returning early keeps a disabled instance from touching pendingTraces, which is null
            // in that case.
            if (!isEnabled()) {
                return;
            }

            synchronized (pendingTraces) {
                pendingTraces.add(trace);
                // Wakes the timer thread if it is blocked in waitForTraces.
                pendingTraces.notifyAll();
            }
        } catch (Exception e) {
            if (KgLog.debugEnabled)
                KgLog.logDebugWithTag(TAG, "trace Task error : " + e.getMessage());
        }
    }

    public boolean isEnabled() {
        if (KuqunFacade.isDebugMode())
            return true;
        return sampled;
    }

    public boolean isOnWifi() {
        return NetworkUtils.isWifi(context);
    }

    public void sendCacheFiles() {
        FileInputStream in = null;

        // The lock is held across every network send in the loop. During that time sendTraces
        // blocks, and saveTracesImmediately writes to a new file instead.
        fileLock.lock();
        try {
            String[] fileNames = context.fileList();
            // All names share a prefix, so timestamps of equal digit count sort oldest first.
            Arrays.sort(fileNames);

            if (KgLog.debugEnabled)
                KgLog.logDebugWithTag(TAG, "files : " + fileNames.length);

            for (String fileName : fileNames) {
                // The prefix matches both the statistics_utf8 names and names with the plain
                // statistics prefix.
                if (!fileName.startsWith(CACHE_FNAME)) continue;

                File file = context.getFileStreamPath(fileName);
                if (!file.exists()) continue;

                // An expired file is first passed to handleExpiredCache for debug logging, then
                // deleted without being sent.
                if (isExpired(fileName)) {
                    handleExpiredCache(fileName, fileNames);
                    FileUtils.deleteFile(file);
                    continue;
                }

                if (KgLog.debugEnabled) {
                    KgLog.logDebugWithTag(TAG, "Cache file length : " + file.length());
                }

                EasytraceSender sender = new EasytraceSender();

                long sent = 0;

                byte[] dataLen = new byte[4];
                int len = 4;
                byte[] buf = new byte[1024];

                // Closes the stream left open for the previous file before opening this one.
                if (in != null) {
                    closeQuietly(in);
                    in = null;
                }

                // The flag is passed to the sender for each record, so files with the plain prefix
                // can be handled differently.
                boolean isUtf8 = fileName.startsWith("statistics_utf8");

                in = context.openFileInput(fileName);

                // each record is a 4-byte length followed by that many bytes of data
                int res = -1;
                while ((res = in.read(dataLen)) != -1) {
                    try {
                        len = ByteUtils.bytesToInt(dataLen);
                        ByteArrayBuffer ab = new ByteArrayBuffer(len);
                        int left = len;
                        int bRead = 0;
                        while (left > 0) {
                            // Reads at most one 1024-byte buffer per pass, so a record larger than
                            // the buffer is gathered over several reads.
                            bRead = left > 1024 ? 1024 : left;
                            bRead = in.read(buf, 0, bRead);
                            if (bRead == -1) break;
                            left -= bRead;
                            ab.append(buf, 0, bRead);
                        }
                        if (left > 0) continue;
                        KgLog.logDebugWithTag(TAG, "sending from file: " + fileName);
                        // When a send fails, removeSentContent keeps only the bytes after the
                        // successfully sent prefix. The break below then ends this file with res
                        // not -1, so it is not deleted.
                        boolean isSent = sender.sendCachedData(ab.toByteArray(), isUtf8);
                        if (isSent) {
                            // Counts the 4-byte header too. After records of 100 and 50 bytes,
                            // sent is 158, which is exactly where the next record starts.
                            sent += len + 4;
                            continue;
                        }
                        //remove sent content in file
                        removeSentContent(fileName, sent);
                    } catch (OutOfMemoryError outOfMemoryError) {
                        KgLog.ignoreThrowable(outOfMemoryError);
                        removeSentContent(fileName, sent);
                        if (KgLog.debugEnabled)
                            KgLog.logDebugWithTag(TAG, "OOM : " + outOfMemoryError.getMessage());
                    }
                    // Reached only after a failed send or an OutOfMemoryError, because every
                    // successful record continues the loop.
                    break;
                }

                // res is -1 only when the outer read reached the end of the file.
                if (res == -1) {
                    if (KgLog.debugEnabled) KgLog.logDebugWithTag(TAG, "send cache successfully");
                    //send cache successfully,delete file
                    FileUtils.deleteFile(file);
                } else {
                    if (KgLog.debugEnabled) KgLog.logDebugWithTag(TAG, "send cache failed");
                }
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            if (KgLog.debugEnabled)
                KgLog.logDebugWithTag(TAG, "send cache failed: " + e.getMessage());
        } finally {
            if (in != null) {
                closeQuietly(in);
            }

            fileLock.unlock();
        }
    }

    /**
     * remove sent content in file
     *
     * @param oldFileName cache file that was partly sent
     * @param succLen     number of bytes already sent from the start of the file
     */
    private void removeSentContent(String oldFileName, long succLen) {
        // Nothing was sent, so the file stays as it is.
        if (succLen <= 0) return;

        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(context.openFileInput(oldFileName));
            //skip the succ data
            in.skip(succLen);

            //the new file which contains unSend data
            long cacheTime = parseTimestamp(oldFileName);
            // Adds 1 to the timestamp, so statistics_utf842.dat becomes statistics_utf843.dat and
            // the remainder sorts right after the old name.
            String newFileName = oldFileName.replaceFirst(String.valueOf(cacheTime), String.valueOf(cacheTime + 1));
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag(TAG, "removeSuccContent-oldFile: " + oldFileName +
                        ", succLen: " + succLen + ", newFile: " + newFileName);
            }
            // MODE_APPEND adds to the file if that name already exists instead of replacing it.
            out = new BufferedOutputStream(context.openFileOutput(newFileName, Context.MODE_APPEND));

            int res = -1;
            byte[] buf = new byte[1024 * 5]; // 5kB
            while ((res = in.read(buf)) != -1) {
                out.write(buf, 0, res);
            }

            out.flush();

            // The old file is deleted only after the copy has been flushed. Any exception before
            // this line leaves the old file in place.
            FileUtils.deleteFile(context.getFileStreamPath(oldFileName));
        } catch (Exception e) {
            KgLog.logThrowable(TAG, e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                KgLog.logThrowable(TAG, e);
            }
        }
    }

    /**
     * Report detailed cache expiration information
     *
     * @param fileName  file name
     * @param fileNames file name list
     */
    private void handleExpiredCache(String fileName, String[] fileNames) {
        // Only names ending in .dat, meaning names built by cacheFileName, are handled here. Names
        // from createNewFileName end in the start time instead.
        if (!fileName.endsWith(".dat"))
            return;
        if (KgLog.debugEnabled) KgLog.logDebugWithTag("LOGTAG", "reportCacheExpire: " + fileName);

        // For statistics_utf842.dat, midName is 42. The loop then matches names such as
        // statistics_utf850.dat42, which are files that createNewFileName made during the run
        // started at 42.
        String midName = extractTimestampPart(fileName);

        for (String relName : fileNames) {
            if (relName.endsWith(midName) && isExpired(relName)) {
                if (KgLog.debugEnabled) KgLog.logDebugWithTag("LOGTAG", "relate file: " + relName);
                // The line counts only reach the debug log inside countFileLinesLimit.
                countFileLines(relName);
            }
        }
    }


    /**
     * Passing -1 makes countFileLinesLimit read the whole file.
     */
    private long countFileLines(String fileName) {
        return countFileLinesLimit(fileName, -1);
    }

    /**
     * read file and return line numbers
     */
    private long countFileLinesLimit(String fileName, long readBytes) {
        FileInputStream in = null;
        byte[] dataLen = new byte[4];
        int len = 4;
        byte[] buf = new byte[BUF_SIZE];
        long totalLines = 0;
        try {

            in = context.openFileInput(fileName);

            if (readBytes < 0) {
                readBytes = context.getFileStreamPath(fileName).length();
            }

            // Stops at the end of the file or once readBytes, which is lowered by 4 + len for each
            // record, reaches zero or below.
            while (in.read(dataLen) != -1 && readBytes > 0) {
                try {
                    len = ByteUtils.bytesToInt(dataLen);
                    readBytes -= 4 + len;
                    ByteArrayBuffer ab = new ByteArrayBuffer(len);
                    int bRead = 0;
                    while (len > 0) {
                        bRead = len > BUF_SIZE ? BUF_SIZE : len;
                        bRead = in.read(buf, 0, bRead);
                        len -= bRead;
                        ab.append(buf, 0, bRead);
                    }
                    // Each record is inflated with zlib and read as UTF-8 text.
                    byte data[] = ZlibArrays.decompress(ab.toByteArray());
                    String result = new String(data, "UTF-8");

                    // For text built by splitIntoChunks, each trace ends in \r\n, so a chunk of 3
                    // traces counts 3.
                    totalLines += countNewlines(result);

                    if (KgLog.debugEnabled)
                        KgLog.logDebugWithTag("LOGTAG", "file: " + fileName + ", lines: " + totalLines + ", content:\n" + result);
                } catch (OutOfMemoryError err) {
                    KgLog.ignoreThrowable(err);
                    if (KgLog.debugEnabled) KgLog.logDebugWithTag(TAG, "OOM : " + err.getMessage());
                    break;
                }
            }
        } catch (Exception t) {
            KgLog.ignoreThrowable(t);
        } finally {
            if (in != null) {
                closeQuietly(in);
            }
        }

        return totalLines;
    }

    private static long countNewlines(String str) {
        // A null string counts as zero lines.
        int len = str == null ? 0 : str.length();
        long lines = 0;
        for (int i = 0; i < len; ++i) {
            if (str.charAt(i) == '\n')
                ++lines;
        }
        return lines;
    }

    /**
     * Drains the buffer while holding its monitor, so addTrace can go on adding while the file
     * writes run outside it.
     */
    private void flushTraces(boolean cacheImmediately) {
        List<String> traces;
        synchronized (pendingTraces) {
            if (pendingTraces.size() == 0)
                return;
            traces = splitIntoChunks(pendingTraces);
            pendingTraces.clear();
        }
        if (traces.size() <= 0)
            return;
        if (!cacheImmediately)
            sendTraces(traces);
        else
            saveTracesImmediately(traces);
    }

    private void sendTraces(List<String> traces) {
        // Blocks until any sendCacheFiles pass has finished, so a file is never appended to while
        // it is being replayed.
        fileLock.lock();

        try {
            synchronized (saveLock) {
                for (String trace : traces) {
                    // Checked before each chunk, so one batch can be spread over several files
                    // when the day changes or the size limit is passed.
                    ensureCacheFile();
                    BiFileSaver.saveContent(trace, currentFileName);
                }
            }
        } finally {
            fileLock.unlock();
        }
    }

    // save to file immediately
    private void saveTracesImmediately(List<String> traces) {
        // tryLock returns at once instead of waiting for a running sendCacheFiles.
        boolean locked = fileLock.tryLock();
        try {
            synchronized (saveLock) {
                KgLog.logDebugWithTag(TAG, "saveImmediately, held lock = " + locked);

                // if unable to obtain the lock, dump to another file
                if (!locked) {
                    // Switching to a fresh name keeps these writes out of any file that
                    // sendCacheFiles may be reading or rewriting.
                    currentFileName = createNewFileName();
                    KgLog.logDebugWithTag(TAG, "lock fail, use another");
                }

                for (String trace : traces) {
                    ensureCacheFile();
                    BiFileSaver.saveContent(trace, currentFileName);
                }
            }
        } finally {
            // Unlocks only when the lock was acquired, because unlocking a ReentrantLock the
            // thread does not hold throws IllegalMonitorStateException.
            if (locked) {
                fileLock.unlock();
            }
        }
    }

    /**
     * Check if the current cache file name is valid, if not, create a new cache fileName
     *
     * @return true if the cache fileName changes, otherwise false
     */
    private boolean ensureCacheFile() {
        // Short-circuits: when the day has changed, the size check is skipped, because the new
        // name has no file yet.
        return switchIfNotToday() || switchIfTooLarge();
    }

    private boolean switchIfNotToday() {
        // Throws if currentFileName does not have the cacheFileName form, and that exception
        // reaches the caller.
        long cacheTime = parseTimestamp(currentFileName);
        if (!isSameDay(cacheTime)) {
            if (KgLog.debugEnabled) KgLog.logDebugWithTag(TAG, "cache file not today, use another");
            currentFileName = createNewFileName();
            return true;
        }
        return false;
    }

    private boolean isSameDay(long time) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(System.currentTimeMillis());
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time);

        // Compares calendar days in the default time zone, so two times a minute apart across
        // midnight count as different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private boolean switchIfTooLarge() {
        File file = context.getFileStreamPath(currentFileName);
        String filePath = file.getPath();
        if (FileUtils.getFileSize(filePath) > LIMIT_PER_FILE) {
            if (KgLog.debugEnabled) {
                KgLog.logDebugWithTag(TAG, "cache file larger than " + LIMIT_PER_FILE + ", use another");
            }
            currentFileName = createNewFileName();
            return true;
        }
        return false;
    }

    private String createNewFileName() {
        // With now 50 and startTime 42 this gives statistics_utf850.dat42. The suffix ties the
        // file to its run for handleExpiredCache.
        return cacheFileName(System.currentTimeMillis()) + String.valueOf(startTime);
    }

    private void sendLastBatch() {
        if (KgLog.debugEnabled)
            KgLog.logWarn("KGEasytraceService torahBI", "send 旧版发送最后一步");
        // Cached files go first, so older data is sent before the current traces.
        sendCacheFiles();

        List<String> tmpTraces;

        synchronized (pendingTraces) {
            if (pendingTraces.size() == 0)
                return;
            // Works on a copy so that addTrace is not blocked during network sends.
            tmpTraces = new ArrayList<String>(pendingTraces);
            pendingTraces.clear();
        }

        EasytraceSender sender = new EasytraceSender();

        for (Iterator<String> iterator = tmpTraces.iterator(); iterator.hasNext(); ) {
            String traces = iterator.next();
            // Traces are sent one at a time, not joined into chunks.
            if (sender.sendKeyValues(traces, false)) {
                iterator.remove();
            } else {
                KgLog.logDebugWithTag(TAG, "send failed, will save");
            }
        }

        // Traces that failed are saved one record each, through the same locked path as offline
        // traces.
        if (tmpTraces.size() > 0)
            sendTraces(tmpTraces);
    }

    /**
     * With two traces of 15000 characters, the first leaves sb at 15002, which is within the
     * limit. The second brings it to 30004, so a single chunk of 30004 characters is emitted.
     */
    public List<String> splitIntoChunks(List<String> traces) {
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (String s : traces) {
            sb.append(s).append('\r').append('\n');
            if (sb.length() > LIMIT_PER_MSG) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() != 0)
            chunks.add(sb.toString());
        return chunks;
    }

    public void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Returns once a trace is buffered, or on interrupt with the buffer possibly empty; the flush
     * and send methods both return early when it is empty.
     */
    private void waitForTraces() {
        synchronized (pendingTraces) {
            try {
                while (pendingTraces.isEmpty()) {
                    pendingTraces.wait();
                }
            } catch (InterruptedException e) {
                KgLog.ignoreThrowable(e);
                return;
            }
        }
    }

    private final static int BUF_SIZE = 1024;     // 1 KB

    private static long parseTimestamp(String fname) {
        return Long.parseLong(extractTimestampPart(fname));
    }

    private static String extractTimestampPart(String fname) {
        // 15 and 10 are the lengths of statistics_utf8 and statistics. The name is cut at the
        // first .dat, so a name without .dat throws StringIndexOutOfBoundsException.
        return fname.substring(fname.startsWith("statistics_utf8") ? 15 : 10,
                fname.indexOf(".dat"));
    }

    /**
     * Any parse error is caught and treated as not expired, so such a file is kept and sent.
     */
    private static boolean isExpired(String name) {
        try {
            long cacheTime = parseTimestamp(name);
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(cacheTime);
            c1.set(Calendar.HOUR_OF_DAY, 0);
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);

            long fromStartMilli = c1.getTimeInMillis();

            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(System.currentTimeMillis());
            c2.set(Calendar.HOUR_OF_DAY, 0);
            c2.set(Calendar.MINUTE, 0);
            c2.set(Calendar.SECOND, 0);
            c2.set(Calendar.MILLISECOND, 0);

            long nowStartMilli = c2.getTimeInMillis();

            if (KgLog.debugEnabled)
                KgLog.logDebugWithTag(TAG, "fromStartMilli:" + fromStartMilli + ";nowStartMilli" + nowStartMilli);
            // Compares local midnights. A file from day D expires once today's midnight is later
            // than D's midnight plus 6 days, which first happens on day D + 7.
            if (fromStartMilli + DEF_TTL_IN_FILE < nowStartMilli) {
                if (KgLog.debugEnabled)
                    KgLog.logDebugWithTag(TAG, "行为流水:" + name + " 超过" + 7 + "天，不再发送");
                return true;
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }
}
