package com.zaltatro.android.kuqun.richlevel.detail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.richlevel.detail.bean.KuqunWealthPrivilegeBean

class PrivilegeAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var selectedColor: Int = 0
    private var listener: PrivilegeAdapter.OnItemClickListener? = null
    private val items: ArrayList<KuqunWealthPrivilegeBean> = ArrayList()
    private val itemClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            if (view == null) return
            when (view.id) {
                KuqunResources.id.kuqun_wealth_privilege_item_icon -> {
                    val position = view.tag as Int
                    listener?.onItemClick(position, items)
                }
            }
        }
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
    }

    fun getListener(): OnItemClickListener? {
        return listener
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = PrivilegeViewHolder(LayoutInflater.from(context).inflate(KuqunResources.layout.kuqun_wealth_privilege_item_layout, viewGroup, false))
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as PrivilegeViewHolder
        val result = items[position]
        if (result != null) {
            holder.getNameView().text = result.name
            Glide.with(context).load(result.icon).into(holder.getIconView())
            holder.getIconView().setColorFilter(if (result.enabled == null || result.enabled != 1) Color.parseColor("") else selectedColor)
            holder.getIconView().setOnClickListener(itemClickListener)
            holder.getIconView().setTag(position)
        }
    }

    fun setItems(items: List<KuqunWealthPrivilegeBean>?) {
        if (items != null) {
            this.items.clear()
            if (!items.isEmpty()) {
                this.items.addAll(items)
            }
            notifyDataSetChanged()
        }
    }

    class PrivilegeViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        fun getIconView(): ImageView {
            return iconView
        }

        fun getNameView(): TextView {
            return nameView
        }

        private val iconView: ImageView = itemView.findViewById<View>(KuqunResources.id.kuqun_wealth_privilege_item_icon) as ImageView
        private val nameView: TextView = itemView.findViewById<View>(KuqunResources.id.kuqun_wealth_privilege_item_name) as TextView
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, data: ArrayList<KuqunWealthPrivilegeBean>)
    }
}
