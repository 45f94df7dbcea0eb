package com.zaltatro.dorvatia.allinone.watch.interactive.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult

class RewardAdapter(private val isStar: Boolean) : RecyclerView.Adapter<RewardViewHolder>() {
    private val rewards: ArrayList<IgRewardResult> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder {
        val root: View = LayoutInflater.from(parent.context).inflate(AppResources.LayoutRes.reward_item, parent, false)
        return RewardViewHolder(root, isStar)
    }

    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        holder.bind(rewards[position])
    }

    override fun getItemCount(): Int {
        return rewards.size
    }

    fun setRewards(data: List<IgRewardResult>?) {
        if (data.isNullOrEmpty()) return
        rewards.clear()
        rewards.addAll(data)
        notifyDataSetChanged()
    }
}
