package com.zaltatro.dorvatia.allinone.watch.dynamic.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.IdRes
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds.LayoutRes

/**
 * 动态列表项 ViewHolder
 */
class DynamicItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(LayoutRes.dynamicItem, parent, false)
) {

    interface ActionListener {
        fun onFirstAction()
        fun onSecondAction()
    }

    private val firstActionView: View? = itemView.findViewById(IdRes.dynamicFirstAction)
    private val secondActionView: View? = itemView.findViewById(IdRes.dynamicSecondAction)

    var listener: ActionListener? = null

    init {
        firstActionView?.setOnClickListener { listener?.onFirstAction() }
        secondActionView?.setOnClickListener { listener?.onSecondAction() }
    }
}
