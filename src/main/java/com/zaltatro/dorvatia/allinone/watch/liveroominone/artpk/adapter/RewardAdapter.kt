package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.Reward

class RewardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val rewards = ArrayList<Reward>()

    override fun getItemCount(): Int {
        return rewards.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as RewardViewHolder, position)

    }

    fun createHolder(parent: ViewGroup, viewType: Int): RewardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = inflater.inflate(R.layout.fa_screenchat_reward_item, parent, false)
        return RewardViewHolder(layout)
    }

    fun bindViewHolder(holder: RewardViewHolder, position: Int) {
        val reward = rewards[position]
        holder.bind(reward)
    }
}
