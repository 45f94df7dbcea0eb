package com.zaltatro.dorvatia.core.modul.starcard.camera

import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.view.FAPreviewRenderer
import java.nio.ByteBuffer
import javax.microedition.khronos.opengles.GL10

class PreviewFrameRenderer : FAPreviewRenderer() {
    override fun queueBuffer(buffer: ByteBuffer?, width: Int, height: Int) {
        if (buffer != null) {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            bitmap?.copyPixelsFromBuffer(buffer)
        }
    }

    override fun onDrawFrame(gl: GL10?) {
    }

    private var bitmap: Bitmap? = null

    fun getBitmap(): Bitmap? {
        return bitmap;
    }

    fun recycleBitmap() {
        if (bitmap != null && bitmap != null && !bitmap!!.isRecycled) {
            bitmap?.recycle()
            bitmap = null
        }
    }

}
