package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.R

class GameZoneEmptyViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): GameZoneEmptyViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.game_zone_empty_layout, parent, false)
            return GameZoneEmptyViewHolder(itemView)
        }
    }
}
