package com.zaltatro.dorvatia.allinone.watch.songsquare

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader

class SquareImageLoader {
    companion object {
        @JvmStatic
        fun loadImage(imageView: ImageView, url: String?) {
            ImageLoader.with2(imageView.context).buildRequest(url).into(imageView)
        }

        @JvmStatic
        fun loadOptionalImage(imageView: ImageView?, url: String?) {
            if (imageView == null) {
                return
            }
            if (!TextUtils.isEmpty(url)) {
                imageView.visibility = View.VISIBLE
                loadImage(imageView, url)
            } else {
                imageView.visibility = View.GONE
            }
        }
    }
}
