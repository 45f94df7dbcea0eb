/*
 * Tracks the files in one cache directory and keeps them under a file-count limit and a byte-size
 * limit by deleting whichever tracked file has the oldest recorded time. The constructor starts a
 * background scan through TaskExecutor that totals the sizes of existing files, counts them and
 * seeds the time map from their last-modified stamps. Until that scan finishes, both counters read
 * zero. addFile first evicts until one more file fits the count limit, then until its bytes fit
 * the size limit, and then records it with the current time.
 */
package com.zaltatro.shortvideo.common.utils;

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class CacheRegistry {
    private static Map<String, CacheRegistry> instances = new HashMap<>();


    public static class DiskLruCache {
        protected File cacheDir;
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong currentSize;
        private final AtomicInteger fileCount;
        /**
         * Maps each tracked file to its last-modified or add time; evictOldest picks the entry
         * with the smallest value, so this map alone decides eviction order.
         */
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        public DiskLruCache(File dir, long maxSize, int maxCount) {
            cacheDir = dir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            currentSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanExistingFiles();
        }

        public void scanExistingFiles() {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    File[] files = cacheDir.listFiles();
                    if(files!=null){
                        long totalSize = 0;
                        int fileNum = 0;
                        for (File file : files) {
                            totalSize += fileSize(file);
                            fileNum++;
                            fileTimes.put(file, file.lastModified());
                        }
                        currentSize.set(totalSize);
                        fileCount.set(fileNum);
                    }
                }
            });
        }

        public void addFile(File file) {
            // Evicts until one more file fits. For example, with maxCount 3 and a count of 3, one
            // eviction brings the count to 2 and the add below makes it 3 again. The count is
            // decremented even when evictOldest finds nothing and returns 0, which lets the loop
            // end.
            while (true) {
                int count = fileCount.get();
                if (count + 1 > maxCount) {
                    long size = evictOldest();
                    currentSize.addAndGet(-size);
                    fileCount.addAndGet(-1);
                } else {
                    break;
                }
            }
            fileCount.addAndGet(1);

            long size = fileSize(file);
            while (true) {
                long cur = currentSize.get();
                // The isEmpty check ends the loop once nothing is left to evict, so a single file
                // larger than maxSize is still added and pushes currentSize over the limit.
                if (cur + size > maxSize && !fileTimes.isEmpty()) {
                    long removeSize = evictOldest();
                    currentSize.addAndGet(-removeSize);
                } else {
                    break;
                }
            }
            currentSize.addAndGet(size);

            Long time = System.currentTimeMillis();
            // Stamping the file on disk with the same time as the map keeps its rank when a later
            // scan rebuilds the map from lastModified.
            file.setLastModified(time);
            fileTimes.put(file, time);
        }

        public long evictOldest() {
            if (fileTimes.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> entrySet = fileTimes.entrySet();
            Long lastTime = null;
            File lastFile = null;
            // Iterating the entry set of a Collections.synchronizedMap must hold the map's own
            // lock, or a concurrent put can throw ConcurrentModificationException.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> item : entrySet) {
                    if (lastFile == null) {
                        lastFile = item.getKey();
                        lastTime = item.getValue();
                    } else {
                        Long thisTime = item.getValue();
                        if (thisTime < lastTime) {
                            lastTime = thisTime;
                            lastFile = item.getKey();
                        }
                    }
                }
            }
            // The length is read before the delete because File.length returns 0 once the file is
            // gone, and callers subtract this value from currentSize.
            long length = fileSize(lastFile);
            if (lastFile != null) {
                if (lastFile.delete()) {
                    fileTimes.remove(lastFile);
                }
            }
            return length;
        }

        public long fileSize(File file) {
            return file.length();
        }
    }
}
