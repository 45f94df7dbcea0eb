package com.zaltatro.dorvatia.allinone.base.faimage.cache.impl;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.zaltatro.dorvatia.allinone.base.faimage.cache.BitmapCache;

/**
 * A BitmapCache that holds at most maxBytes of bitmap memory; the least recently used bitmaps
 * are dropped first.
 */
public class LruBitmapCache implements BitmapCache {

    private final LruCache<String, Bitmap> cache;

    public LruBitmapCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    @Override
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
