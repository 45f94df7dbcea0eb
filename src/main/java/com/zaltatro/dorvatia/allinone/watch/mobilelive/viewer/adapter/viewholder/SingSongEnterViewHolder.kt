package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SingSongEnterChatMsg
import com.zaltatro.dorvatia.allinone.watch.song.order.SongListTracker
import kotlin.LazyThreadSafetyMode

class SingSongEnterViewHolder(itemView: View) : ViewerMessageAdapter.BaseMessageHolder(itemView) {

    private val ivIcon: ImageView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<ImageView>(AppResources.IdRes.singSongEnterLogo)
    }
    private val tvTitle: TextView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<TextView>(AppResources.IdRes.singSongEnterTitle)
    }
    private val tvSingsSongList: TextView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<TextView>(AppResources.IdRes.singSongEnterSongList)
    }
    private val tvGo: TextView by lazy(LazyThreadSafetyMode.NONE) {
        itemView.findViewById<TextView>(AppResources.IdRes.singSongEnterGo)
    }

    override fun setSelected(isSelect: Boolean) {
        if (isSelect) {
            itemView?.setBackgroundResource(AppResources.DrawableRes.chatItemSelectedBg)
            tvTitle.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorIds.selectedTitleColor))
            tvSingsSongList.setTextColor(ColorUtils2.parseColorOrDefault("", Color.GRAY))
            ivIcon.setImageResource(AppResources.DrawableRes.singSongIconSelected)
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            itemView?.setBackgroundResource(AppResources.DrawableRes.chatItemNormalBg)
            tvTitle.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorIds.normalTitleColor))
            tvSingsSongList.setTextColor(ContextCompat.getColor(itemView.context, AppResources.ColorIds.normalSubTitleColor))
            ivIcon.setImageResource(AppResources.DrawableRes.singSongIconNormal)
            tvTitle.setTypeface(Typeface.DEFAULT)
        }
    }

    fun bind(song: SingSongEnterChatMsg?) {
        tvSingsSongList.setSingleLine(true)
        if (song != null && !TextUtils.isEmpty(song.songlist)) {
            tvSingsSongList.text = song.songlist
        }
        //点歌入口打开点歌
        itemView?.setOnClickListener { v -> //防抖
            if (ClickThrottle.isClickAllowed()) {
                SongListTracker.openSongListPage()
                SongListTracker.reportChatEntryClick(v.context, "1")
            }
        }
    }
}
