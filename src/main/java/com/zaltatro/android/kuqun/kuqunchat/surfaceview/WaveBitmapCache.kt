/*
 * Plain LruCache from Int keys to Bitmaps, bounded by maxSize.
 */
package com.zaltatro.android.kuqun.kuqunchat.surfaceview

import android.graphics.Bitmap

import androidx.collection.LruCache

class WaveBitmapCache(private val cacheSize: Int, maxSize: Int) : LruCache<Int, Bitmap>(maxSize)
