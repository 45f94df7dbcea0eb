/*
 * Holds the data for one share action. contentTyle selects the kind of share from the companion
 * constants, and the nullable fields carry the title, text, links, image sources, audio links and
 * mini-program path.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share

import android.graphics.Bitmap
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class FAShareDataEntity : BaseEntity {

    companion object {
        /**
         * h5
         */
        const val H5 = 0
        /**
         * 图片
         */
        const val IMG = 2
        /**
         * 语音
         */
        const val AUDIO = 6
        /**
         * 微信小程序
         */
        const val MINI = 10
    }

    /**
     * Expected to hold H5, IMG, AUDIO or MINI, and the default of 0 is the same value as H5.
     */
    var contentTyle = 0
    var title: String? = null
    var content: String? = null
    var url: String? = null
    var imgUrl: String? = null
    var captureView: View? = null
    var imgBitmap: Bitmap? = null
    var imgPath: String? = null
    var wxMiniPath: String? = null
    var audioUrl: String? = null
    var musicLowBandUrl: String? = null
    /**
     * Declared val with an initial value, so it is true on every instance.
     */
    val showToast: Boolean = true

    override fun toString(): String {
        // musicLowBandUrl is left out of this text, and url is printed under the label h5Url.
        return "FAShareDataEntity(contentTyle=$contentTyle, title=$title, content=$content, h5Url=$url, imgUrl=$imgUrl, captureView=$captureView, imgBitmap=$imgBitmap, imgPath=$imgPath, wxMiniPath=$wxMiniPath, audioUrl=$audioUrl, showToast=$showToast)"
    }

}
