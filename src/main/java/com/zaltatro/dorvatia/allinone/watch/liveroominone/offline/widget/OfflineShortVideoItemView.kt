/*
 * Shows one short-video card with a cover image, a title and a type label, and reports cover taps
 * to an ItemListener. The constructor inflates the layout and caches the child views. bind then
 * fills those views from an OfflineShortVideoItem and keeps the item so the click handler can pass
 * it back. The FASVPlayerView is handed out through getPlayerView and not otherwise used here.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.widget.FASVPlayerView
import com.zaltatro.dorvatia.allinone.watch.mv.entity.OfflineShortVideoBean

/**
 * 短视频卡片
 */
class OfflineShortVideoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var coverView:ImageView?=null
    private var titleView:TextView?=null
    private var typeView:TextView?=null
    private var playerView:FASVPlayerView?=null
    private var item: OfflineShortVideoBean.OfflineShortVideoItem?=null
    private var listener: ItemListener?=null

    fun getPlayerView() = playerView
    fun setListener(listen: ItemListener){
        listener = listen
    }

    init {
        View.inflate(context, ResourceIds.LayoutRes.offlineShortVideoItem, this)
        coverView = findViewById<ImageView>(ResourceIds.IdRes.shortVideoCover)
        titleView = findViewById<TextView>(ResourceIds.IdRes.shortVideoTitle)
        typeView = findViewById<TextView>(ResourceIds.IdRes.shortVideoType)
        playerView = findViewById<FASVPlayerView>(ResourceIds.IdRes.shortVideoPlayer)
        // Only the cover is clickable; the listener gets whatever item was last passed to bind,
        // which may be null.
        coverView?.setOnClickListener {
            listener?.onItemClick(item)
        }
    }

    fun bind(item: OfflineShortVideoBean.OfflineShortVideoItem?) {
        // The item is stored before the null check, so after bind(null) a tap reports null while
        // the views still show the previous item.
        this.item = item
        if (item == null) {
            return
        }
        // Type 1 shows "MV", 2 "回放" and 3 "短视频"; any other value leaves the label's previous text.
        when(item.type){
            2->{
                typeView!!.setText("回放")
            }
            1->{
                typeView!!.setText("MV")
            }
            3->{
                typeView!!.setText("短视频")
            }
        }
        // The cover is reset to the default colour first, so a reused card does not show the old
        // image while the new one loads.
        coverView!!.setImageResource(ResourceIds.ColorIds.shortVideoCoverDefault)
        titleView!!.setText(if(TextUtils.isEmpty(item.title)) "" else item.title)
        val imgUrl = item.imgUrl
        val layoutParams = coverView!!.layoutParams
        // When width and height are both zero or negative, as with match_parent or wrap_content,
        // the fixed 280x342 spec is requested. Otherwise the laid-out size is requested, e.g.
        // 200x244.
        var url = if (layoutParams.width <= 0 && layoutParams.height <= 0) {
            ImageUrlHelper.withSizeSpec(imgUrl, "280x342");
        } else {
            ImageUrlHelper.withSize(imgUrl, layoutParams.width, layoutParams.height);
        }
        val imgUrlTrans = ImageUrlUtils.getFullUrl(url)
        ImageLoader.with2(context)
            .load(imgUrlTrans)
            .placeholder(ResourceIds.ColorIds.shortVideoCoverDefault)
            .error(ResourceIds.ColorIds.shortVideoCoverDefault)
            .into(coverView);
    }
    interface ItemListener{
        fun onItemClick(item: OfflineShortVideoBean.OfflineShortVideoItem?);
    }

}
