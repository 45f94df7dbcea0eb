package com.zaltatro.dorvatia.allinone.watch.gift.core.view.svga

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRender
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.DynamicImageRender
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData

class SongWishSvgaRenderView(activity: Activity) : SVGARenderView(activity) {
    override fun setDynamicData(render: AnimationRender?, renderData: GiftRenderData?) {
        super.setDynamicData(render, renderData)
        addDynamicImageData(activity, render as DynamicImageRender?, "chupingren", renderData?.giftDO?.typeForSongWish)
    }

    private fun addDynamicImageData(context: Context?, imageRender: DynamicImageRender?, key: String, type: Int?) {

        if(context == null || imageRender == null || type == null)return
        var resName = ""

        when (type) {
            1 -> {
                resName = "fa_song_wish_svga_chupinren"
            }
            2 -> {
                resName = "fa_song_wish_svga_jianzhiren"
            }
        }
        if(resName.isBlank())return
        val drawable = SkinResourceManager.from(context).getDrawable(resName)
        if(drawable == null || drawable !is BitmapDrawable)return
        if(drawable.bitmap == null)return
        val dynamicMap = HashMap<String, Bitmap>()
        dynamicMap[key] = drawable.bitmap
        imageRender.setDynamicImages(dynamicMap)
    }
}
