package com.zaltatro.dorvatia.allinone.watch.nft.callback

import android.graphics.drawable.Drawable

/**
 * 图片加载抽象。
 */
interface DcImageLoader {
    /** 加载封面图，结果回调给 listener。 */
    fun loadCover(url: String?, listener: ImageLoadListener?)

    /** 显示 Drawable。 */
    fun showCover(drawable: Drawable?)
}
