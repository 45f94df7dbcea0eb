/*
 * Shows a loaded bitmap in the owner's current image view. When the bitmap has positive width and
 * height, it first resizes that view so its height is 15dp and its width keeps the bitmap's aspect
 * ratio.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

class BitmapSizeCallback internal constructor(
    private val url: String?,
    private val owner: InteractDelegate
) : ImageLoadCallback<Bitmap>() {

    override fun onResult(bitmap: Bitmap) {
        val width = bitmap.width
        val height = bitmap.height
        if (width > 0 && height > 0) {
            // scale to a fixed 15dp height, keeping the aspect ratio
            val dpToPx = DisplayUtils.dpToPx(this.owner.getContext2(), 15.0f)
            // Width scales by the same factor as height. For example, if 15dp is 45px, a 60x20
            // bitmap gives 60 * 45 / 20 = 135px wide; integer division drops any fraction.
            val i = width * dpToPx / height
            val currentId = this.owner.getCurrentId()
            if (currentId != null) {
                val layoutParams = currentId.layoutParams
                layoutParams.width = i
                layoutParams.height = dpToPx
                currentId.layoutParams = layoutParams
            }
        }
        // The current view is fetched again, and the bitmap is set even when a zero dimension
        // skipped the resize.
        val currentId2 = this.owner.getCurrentId()
        if (currentId2 != null) {
            currentId2.setImageBitmap(bitmap)
        }
    }
}
