/*
 * Exposes a single saveBitmap call that forwards the context, bitmap and file name to the image
 * saver from AdapterDelegateProvider.delegate.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.content.Context
import android.graphics.Bitmap
import android.util.Pair
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.ImageSaver

/**
 * Singleton. The result pair comes from the adapter unchanged.
 */
object ImageSaverProvider : ImageSaver{

    /**
     * The saver is fetched again on each call. The file name is not checked here.
     */
    override fun saveBitmap(context: Context, bitmap: Bitmap, fileName: String): Pair<Boolean, String> {
        return AdapterDelegateProvider.delegate.createYSImageSaver().saveBitmap(context,bitmap,fileName)
    }
}
