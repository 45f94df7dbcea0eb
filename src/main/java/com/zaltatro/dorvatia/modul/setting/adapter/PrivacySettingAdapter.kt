/*
 * Lists privacy setting options in a RecyclerView and marks the option whose id equals selectedId
 * with the selected color and a visible check icon. A tap reports the adapter's type and the
 * tapped element's id to the listener. selectedId is fixed at construction and has no setter, so
 * this adapter never moves the highlight after a tap.
 */
package com.zaltatro.dorvatia.modul.setting.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingSelfEntity
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.setting.helper.PrivacyDialogHelper

class PrivacySettingAdapter(
    private val context: Context,
    private val setingConfigList: List<FollowSettingSelfEntity.SettingConfig?>,
    val type: Int,
    private val selectedId:Int,
    val listener: PrivacyDialogHelper.ListItemSelectListener
):RecyclerView.Adapter<PrivacySettingAdapter.PrivacyItemViewHolder>() {

    /**
     * Both views are looked up once per holder; if the layout lacks one, binding skips it.
     */
    class PrivacyItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        private val titleView: TextView? = itemView.findViewById(ResourceIds.ViewIds.privacy_item_title)
        private val checkView: ImageView? = itemView.findViewById(ResourceIds.ViewIds.privacy_item_check)
        fun getTitleView(): TextView? {
            return titleView
        }
        fun getCheckView(): ImageView? {
            return checkView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacyItemViewHolder {
        val itemView = View.inflate(context, ResourceIds.LayoutIds.privacy_item_layout, null)
        return PrivacyItemViewHolder(itemView)
    }

    override fun onBindViewHolder(privacyItemViewHolder: PrivacyItemViewHolder, position: Int) {
        // Entries may be null: they show null text, are never marked selected and report no click.
        val element = setingConfigList[position]
        privacyItemViewHolder.getTitleView()?.apply {
            text = element?.name
        }
        // Both branches set color and check visibility because holders are recycled. Without the
        // else, a reused row would keep the previous row's check.
        if (element != null && element.id == selectedId){
            // 已选中
            privacyItemViewHolder.getTitleView()?.apply {
                setTextColor(ContextCompat.getColor(context, ResourceIds.ResourceConfig.selected_text_color))
            }
            privacyItemViewHolder.getCheckView()?.apply {
                visibility = View.VISIBLE
            }
        }else{
            // 其余的都是未选中
            privacyItemViewHolder.getTitleView()?.apply {
                setTextColor(ContextCompat.getColor(context, ResourceIds.ResourceConfig.normal_text_color))
            }
            privacyItemViewHolder.getCheckView()?.apply {
                visibility = View.GONE
            }
        }
        // Set again on every bind so a click reports this position's element. A click on a null
        // element reports nothing, as the listener takes an id.
        privacyItemViewHolder.itemView.setOnClickListener {
            element?.let { listener.onItemSelected(type, it.id) }
        }
    }

    override fun getItemCount(): Int {
        // The count includes null entries, each of which still gets a row.
        return setingConfigList.size
    }
}
