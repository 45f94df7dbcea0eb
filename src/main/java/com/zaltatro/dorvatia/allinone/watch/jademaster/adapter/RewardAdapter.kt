package com.zaltatro.dorvatia.allinone.watch.jademaster.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.jademaster.protocol.RewardResult

class RewardAdapter : RecyclerView.Adapter<RewardViewHolder>() {

    var rewards = ArrayList<RewardResult>()
        private set
    var showBgImage = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(AppResources.ResourceIds.LayoutRes.itemJadeReward, parent, false)
        return RewardViewHolder(v)
    }

    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        holder.bind(showBgImage, rewards[position])
    }

    override fun getItemCount(): Int {
        return rewards.size
    }
}
