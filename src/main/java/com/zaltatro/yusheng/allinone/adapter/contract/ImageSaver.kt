/*
 * Saves a bitmap under an identifier and returns a success flag paired with a string.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

import android.content.Context
import android.graphics.Bitmap
import android.util.Pair

interface ImageSaver {
    fun saveBitmap(context: Context, bitmap: Bitmap, identifier: String): Pair<Boolean, String>
}
