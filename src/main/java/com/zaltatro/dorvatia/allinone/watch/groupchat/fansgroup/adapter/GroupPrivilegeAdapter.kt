/*
 * Shows a list of member privileges, one row per item, with a title, a subtitle and an icon loaded
 * from the item's icon value. onCreateViewHolder inflates each row, and onBindViewHolder hands the
 * item at that position to the holder's bindData. The holder looks up its three views once when it
 * is created and reuses them on every bind.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.fansgroup.adapter

import androidx.core.content.ContextCompat
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.groupchat.GroupConfigManager

/**
 * @Description 成员特权Adapter.
 */
class GroupPrivilegeAdapter(private val dataList: List<GroupConfigManager.GroupPrivilegeEntity>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot false lets RecyclerView attach the row itself while the row still gets the
        // parent's layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.groupchat_privilege_item, parent, false)
        return PrivilegeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder is created as PrivilegeViewHolder, so this check always passes for holders
        // made by this adapter.
        if(holder is PrivilegeViewHolder) {
            holder.bindData(dataList[position])
        }
    }

    /**
     * Privilege item.
     * @param itemView
     */
    inner class PrivilegeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //Top icon
        private val icon: ImageView? = itemView.findViewById(R.id.groupchat_privilege_icon)
        //Title text
        private val title: TextView? = itemView.findViewById(R.id.groupchat_privilege_title)
        //Describe text
        private val subTitle: TextView? = itemView.findViewById(R.id.groupchat_privilege_sub_title)

        /**
         * Bind data to Item.
         * @param data [GroupConfigManager.GroupPrivilegeEntity]
         */
        fun bindData(data: GroupConfigManager.GroupPrivilegeEntity) {
            // Safe calls skip any of these views that the layout lacks instead of failing.
            this.title?.text = data.title
            this.subTitle?.text = data.subTitle

            // The icon value is passed to the loader unchanged, unlike the fans group logo, which
            // goes through ImageUrlHelper first. A placeholder color shows while loading and a
            // default image on error.
            ImageLoader.with2(itemView.context)
                .buildRequest(data.icon)
                .placeholder(ColorDrawable(ContextCompat.getColor(itemView.context, R.color.fx_image_placeholder)))
                .error(R.drawable.fx_image_default)
                .loadRequest(icon)
        }
    }
}
