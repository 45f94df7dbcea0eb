package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CombatPower

class CombatPowerAdapter(private val mType: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mList = arrayListOf<CombatPower>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as CombatPowerViewHolder, position)

    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun createHolder(parent: ViewGroup, viewType: Int): CombatPowerViewHolder {
        val layoutId = if (mType) R.layout.fa_landscape_combat_power_item else R.layout.fa_portrait_combat_power_item
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return CombatPowerViewHolder(itemView)
    }

    fun bindViewHolder(holder: CombatPowerViewHolder, position: Int) {
        holder.bind(mList[position], position, mList.size, mType)

    }

    fun setPowers(powers: Array<CombatPower>?) {
        if (powers != null && powers.isNotEmpty()) {
            mList.clear()
            mList.addAll(powers)
            notifyDataSetChanged()
        }
    }
}
