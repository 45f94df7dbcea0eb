/*
 * Memory cache of decoded frame drawables keyed by name, plus a pool of bitmaps whose memory later
 * decodes may reuse. An LruCache sized in bytes holds the drawables, and bitmapKeyMap maps each
 * bitmap's hashCode to the name whose pixels it currently holds; getDrawable trusts a cached
 * drawable only while that mapping still points back at its key. BitmapLoadUtils calls getDrawable
 * before decoding, getReusableBitmap during the decode and putDrawable afterwards.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.LruCache;

import com.zaltatro.common.utils.KgLog;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ImageCache {
    /**
     * Every key passed to putDrawable until removed; clear uses it to evict those entries.
     */
    public final Set<String> loadedKeys = Collections.synchronizedSet(new HashSet<String>());
    private LruCache<String, BitmapDrawable> memoryCache;
    /**
     * Soft references, so the collector may clear candidates; getReusableBitmap prunes cleared
     * ones.
     */
    public final Set<SoftReference<Bitmap>> reusableBitmaps;
    private HashMap<String, String> bitmapKeyMap;
    private static int debugIndex = 0;

    public ImageCache() {
        this.reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
        this.bitmapKeyMap = new HashMap();
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("ImageCache", "ImageCache.hashcode = " + hashCode() + "");
        }
        // One eighth of the currently free heap, in bytes to match sizeOf, e.g. 64 MB free gives
        // an 8 MB cap; never below 1.
        long cacheSize = Runtime.getRuntime().freeMemory() / 8;
        if (cacheSize <= 0) {
            cacheSize = 1;
        }
        this.memoryCache = new LruCache<String, BitmapDrawable>((int) cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable bitmap) {
                return this.sizeOfBitmap(key, bitmap);
            }

            protected int sizeOfBitmap(String key, BitmapDrawable bitmap) {
                synchronized (ImageCache.this) {
                    // A drawable without a bitmap counts as 1 byte so every entry has a positive
                    // size.
                    return bitmap != null && bitmap.getBitmap() != null ? bitmap.getBitmap().getByteCount() : 1;
                }
            }
        };
    }

    public HashMap<String, String> getBitmapKeyMap() {
        return bitmapKeyMap;
    }

    synchronized Bitmap getReusableBitmap(BitmapFactory.Options options) {
        Bitmap bitmap = null;
        // Iterating a synchronized set needs its lock held by hand, so the iterator and its
        // removals stay inside this block.
        synchronized (reusableBitmaps) {
            try {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("ImageCache", "canUseForInBitmap = " + reusableBitmaps.size() + ",index  = " + debugIndex++);
                }
                if (reusableBitmaps != null && !reusableBitmaps.isEmpty()) {
                    Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();

                    // Cleared or immutable candidates are removed as they are met; the first
                    // fitting mutable one is removed and returned, otherwise null.
                    while (iterator.hasNext()) {
                        Bitmap item = iterator.next().get();
                        if (item != null && item.isMutable()) {
                            if (canReuse(item, options)) {
                                // 取出的位图不再留在复用集合中
                                try {
                                    iterator.remove();
                                } catch (Exception ignored) {
                                }
                                bitmap = item;
                                break;
                            }
                        } else {
                            iterator.remove();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return bitmap;
    }

    /**
     * From KitKat the decoded size must fit the candidate's allocation, e.g. 1000x800 at sample
     * size 2 with an ARGB_8888 candidate needs 500x400x4 = 800000 bytes; earlier versions need
     * equal dimensions and no sampling.
     */
    private static boolean canReuse(Bitmap candidate, BitmapFactory.Options targetOptions) {
        boolean canUse = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int width = targetOptions.outWidth / targetOptions.inSampleSize;
            int height = targetOptions.outHeight / targetOptions.inSampleSize;
            int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
            canUse = byteCount <= candidate.getAllocationByteCount();
        } else {
            canUse = candidate.getWidth() == targetOptions.outWidth && candidate.getHeight() == targetOptions.outHeight && targetOptions.inSampleSize == 1;
        }

        return canUse;
    }

    /**
     * ARGB_8888 uses 4 bytes, RGB_565 and ARGB_4444 use 2, and anything else counts as 1.
     */
    static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else {
            return config == Bitmap.Config.ALPHA_8 ? 1 : 1;
        }
    }

    /**
     * A hit whose bitmap hash now maps to another name, or a drawable without a bitmap, is evicted
     * and reported as a miss, as is a plain miss.
     */
    public synchronized BitmapDrawable getDrawable(String key) {
        BitmapDrawable drawable = memoryCache.get(key);
        if (drawable != null && drawable.getBitmap() != null) {
            String tmpHashCode = String.valueOf(drawable.getBitmap().hashCode());
            String tmpPath = getBitmapKeyMap().get(tmpHashCode);
            if (key.equals(tmpPath)) {
                return drawable;
            }
        }
        removeDrawable(key);
        return null;
    }

    /**
     * Maps the bitmap's hash to this key, overwriting any earlier name recorded for the same
     * bitmap.
     */
    public synchronized void putDrawable(String key, BitmapDrawable drawable) {
        if (memoryCache != null)
            memoryCache.put(key, drawable);
        if (drawable != null && drawable.getBitmap() != null)
            bitmapKeyMap.put(String.valueOf(drawable.getBitmap().hashCode()), key);
        loadedKeys.add(key);
    }

    public synchronized void removeDrawable(String key) {
        if (memoryCache != null)
            memoryCache.remove(key);
        loadedKeys.remove(key);
    }

    /**
     * Evicts only keys recorded in loadedKeys, then empties the reusable pool and the key map;
     * each step swallows its own exceptions so the later steps still run.
     */
    public synchronized void clear() {
        try {
            if (memoryCache != null) {
                for (String tmpKey : loadedKeys) {
                    memoryCache.remove(tmpKey);
                }
            }
        } catch (Exception ignored) {
        }
        try {
            synchronized (reusableBitmaps) {
                reusableBitmaps.clear();
            }
        } catch (Exception ignored) {
        }
        try {
            bitmapKeyMap.clear();
        } catch (Exception ignored) {
        }
    }
}
