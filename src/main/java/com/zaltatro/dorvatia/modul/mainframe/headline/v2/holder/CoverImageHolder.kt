package com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder

import android.view.View
import android.widget.ImageView
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper
import com.zaltatro.dorvatia.modul.mainframe.widget.banner.BannerViewPager

class CoverImageHolder(itemView: View) : BannerViewPager.ItemHolder(itemView) {

    private var imageView: ImageView? = null

    init {
        if(itemView != null){
            imageView = itemView.findViewById(ResourceIds.ViewIds.bannerCoverImage)
        }
    }

    fun loadImage(imageUrl: String?) {
        CoverLayoutHelper.loadCover(imageView, imageUrl)
    }

}
