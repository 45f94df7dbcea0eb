/*
 * Shows a list of group entry conditions, one row per item, each with the condition text and an
 * icon marking whether it is met. The RecyclerView calls onCreateViewHolder to inflate a row, then
 * onBindViewHolder passes the item at that position to the holder's bindData. bindData sets the
 * text, a text color chosen by night mode, and the met or unmet icon.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.groupchat.entity.FansGroupEntity

/**
 * @Description 入群条件Adapter.
 */
class EnterConditionAdapter(private val dataList: List<FansGroupEntity.EnterCondition>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.groupchat_enter_condition_item, parent, false)
        return EnterConditionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so this check always passes here; a holder
        // of any other type would be left unbound.
        if (holder is EnterConditionViewHolder) {
            holder.bindData(dataList[position])
        }
    }

    /**
     * Enter condition item.
     * @param itemView View
     */
    inner class EnterConditionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //Condition icon
        private val icon: ImageView? = itemView.findViewById(R.id.groupchat_status_icon)
        //Condition desc.
        private val desc: TextView? = itemView.findViewById(R.id.groupchat_status_desc)

        /**
         * Bind data to item.
         * @param data [FansGroupEntity.EnterCondition]
         */
        fun bindData(data: FansGroupEntity.EnterCondition) {
            desc?.text = data.desc
            // Color and icon are both set on every branch, so a recycled row never keeps the look
            // of the item it showed before.
            if (NightModeManager.getInstance().isNightMode) {
                desc?.setTextColor(itemView.context.resources.getColor(R.color.fx_a))
            } else {
                desc?.setTextColor(itemView.context.resources.getColor(R.color.fx_cA))
            }
            if (data.isMeet) {
                icon?.setImageResource(R.drawable.groupchat_condition_met)
            } else {
                icon?.setImageResource(R.drawable.groupchat_condition_unmet)
            }
        }
    }
}
