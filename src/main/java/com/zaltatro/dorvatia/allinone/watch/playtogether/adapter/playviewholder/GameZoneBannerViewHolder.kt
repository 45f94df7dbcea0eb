package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.config.SearchGameZoneParams
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.res.R

/**
 * 游戏专区条目 holder
 */
class GameZoneBannerViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val logoView: ImageView? = itemView.findViewById(R.id.game_zone_logo)
    private val nameText: TextView? = itemView.findViewById(R.id.game_zone_name)
    private val descText: TextView? = itemView.findViewById(R.id.game_zone_desc)

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): GameZoneBannerViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.game_zone_banner_layout, parent, false)
            return GameZoneBannerViewHolder(itemView)
        }
    }

    fun bind(params: SearchGameZoneParams?) {
        val context = itemView?.context ?: return
        if (params == null) return
        itemView.setOnClickListener {
            if (!ClickThrottle.tryAcquire1000ms()) return@setOnClickListener
            DorvatiaRouter.showMPMatchPage(
                context,
               params.gameCode,
                params.name,
                "6"
            )
            StatisticsEvents.onEvent(context, "", params.name)
        }
        ImageLoader.with2(context)
            .buildRequest(params.logo)
            .placeholder(R.color.image_placeholder)
            .into(logoView)
        nameText?.text = params.name
        descText?.text = params.desc
    }
}
