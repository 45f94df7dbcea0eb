package com.zaltatro.dorvatia.allinone.watch.interactive.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.IgRewardResult

class SimpleRewardAdapter : RecyclerView.Adapter<SimpleRewardViewHolder>() {
    val items: ArrayList<IgRewardResult> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRewardViewHolder {
        val root: View = LayoutInflater.from(parent.context).inflate(AppResources.LayoutRes.simple_reward_item, parent, false)
        return SimpleRewardViewHolder(root)
    }

    override fun onBindViewHolder(holder: SimpleRewardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
