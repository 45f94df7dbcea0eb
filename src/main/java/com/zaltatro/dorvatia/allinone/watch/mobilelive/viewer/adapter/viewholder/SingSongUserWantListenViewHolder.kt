package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingSongUserWantListenChatMsg
import com.zaltatro.dorvatia.allinone.watch.song.order.SongListTracker
import kotlin.LazyThreadSafetyMode

class SingSongUserWantListenViewHolder(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {

    private val ivUserLogo: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<ImageView>(AppResources.IdRes.wantListenUserLogo)
    }
    private val tvTitle: TextView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<TextView>(AppResources.IdRes.wantListenTitle)
    }
    private val tvSubTtile: TextView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<TextView>(AppResources.IdRes.wantListenSubtitle)
    }
    private val tvGo: TextView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<TextView>(AppResources.IdRes.wantListenGo)
    }

    override fun setSelected(isSelect: Boolean) {
        if (isSelect) {
            itemView?.setBackgroundResource(AppResources.DrawableRes.chatItemSelectedBg)
            tvTitle.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorIds.selectedTitleColor))
            tvSubTtile.setTextColor(ColorUtils2.parseColorOrDefault("", Color.GRAY))
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            itemView?.setBackgroundResource(AppResources.DrawableRes.chatItemNormalBg)
            tvTitle.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorIds.normalTitleColor))
            tvTitle.setTypeface(Typeface.DEFAULT)
            tvSubTtile.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorIds.normalSubTitleColor))
        }
    }

    fun bind(msgEntity: SingSongUserWantListenChatMsg?) {
        tvSubTtile.setSingleLine(true)
        tvTitle.setSingleLine(true)
        if (msgEntity != null) {
            val contentEntity = msgEntity.content
            if (contentEntity != null) {
                val userEntity = contentEntity.user
                if (userEntity != null) {
                    if (!TextUtils.isEmpty(userEntity.title)) {
                        tvTitle.text = userEntity.title
                    }
                    if (!TextUtils.isEmpty(userEntity.subTitle)) {
                        tvSubTtile.text = userEntity.subTitle
                    }
                    if (!TextUtils.isEmpty(userEntity.userHeadUrl)) {
                        ImageLoader.with2(itemView.context)
                            .buildRequest(
                                ImageUrlHelper.formatImageUrl(
                                    userEntity.userHeadUrl,
                                    ""
                                )
                            )
                            .placeholder(AppResources.DrawableRes.defaultAvatar)
                            .loadRequest(ivUserLogo)
                    }
                }
            }
        }
        //用户想听打开点歌
        itemView?.setOnClickListener { v -> //防抖
            if (ClickThrottle.isClickAllowed()) {
                SongListTracker.openSongListPage()
                SongListTracker.reportChatEntryClick(v.context, "2")
            }
        }
    }
}
