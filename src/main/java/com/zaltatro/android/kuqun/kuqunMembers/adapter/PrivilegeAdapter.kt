/*
 * Shows each privilege as an image, a name and a description in the privilege row layout. convert
 * wraps the row in a PrivilegeHolder to look up its views and then fills them from the item.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamPrivilegeData

class PrivilegeAdapter(fragment: DelegateFragment) : BaseQuickAdapter<TeamPrivilegeData.Privilege, BaseViewHolder>(R.layout.kuqun_bottom_item_privilege) {

    override fun convert(helper: BaseViewHolder, item: TeamPrivilegeData.Privilege) {
        // A new PrivilegeHolder is created on every bind, so the views are looked up through the
        // helper each time.
        val holder = PrivilegeHolder(helper)
        KuqunUtils.loadImage(holder.imageView, item.img, R.dimen.kuqun_header_head_portrait_size)
        holder.nameView.text = item.name
        holder.descriptionView.text = item.description
    }

    /**
     * Collects the views of one privilege row by ID; the fields are assigned once in init.
     */
    class PrivilegeHolder(helper: BaseViewHolder) {
        private val contentView: View
        val imageView: ImageView
        val nameView: TextView
        val descriptionView: TextView
        var labelView: ImageView
            private set

        init {
            contentView = helper.getView(R.id.kuqun_item_content)
            imageView = helper.getView(R.id.kuqun_item_img)
            nameView = helper.getView(R.id.kuqun_item_name)
            descriptionView = helper.getView(R.id.kuqun_item_description)
            labelView = helper.getView(R.id.kuqun_item_label)
        }
    }
}
