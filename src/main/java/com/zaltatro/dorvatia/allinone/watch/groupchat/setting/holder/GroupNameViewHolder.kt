/*
 * Binds one group setting row. The title comes from the state's keyword. The info text depends on
 * the row's role: the group name, a composed follow-condition summary, or blank for page,
 * dissolve, report and quit rows. Tapping the row passes the bound state to the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder

import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.model.GroupSettingState
import com.zaltatro.dorvatia.groupchat.GroupConfigManager
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity

class GroupNameViewHolder(itemView:View,listener:Listener?):SettingViewHolder(itemView,listener) {

    companion object{
        /**
         * Layout resource for this row type; the ids looked up in init must exist in it.
         */
        val titleResId=AppResources.layout.group_setting_name_item
    }

    private var nameView:TextView?=null
    private var infoView:TextView?=null

    init {
        nameView=itemView.findViewById(AppResources.id.group_setting_title)
        infoView=itemView.findViewById(AppResources.id.group_setting_info)
        itemView.setOnClickListener {
            // Reads data at click time, so it reports whatever setData bound last, or null before
            // the first bind.
            listener?.onItemClick(data)
        }
    }

    override fun setData(data: GroupSettingState) {
        super.setData(data)
        nameView?.text=data.keyword
        val role=data.role
        if(role==GroupConfigManager.typeGroupName()){
            infoView?.text=data.detail.groupName
        }else if(role==GroupConfigManager.typeFollowCondition()){
            infoView?.text=formatFollowText(data.detail)
        }else if(role==GroupConfigManager.typeGroupPage()
                ||role==GroupConfigManager.typeDissolve()
                ||role==GroupConfigManager.typeReport()
                ||role==GroupConfigManager.typeQuit()){
            infoView?.text=""
        }
    }

    /**
     * Joins the follow label and the fan-level part with " | ". For example, followCondition 1
     * with fansLevel 5 gives the 7-day label plus a level-5 threshold, and fansLevel 0 gives the
     * all-fans label. Values outside 0..2 add no label.
     */
    private fun formatFollowText(detail:GroupDetailEntity):String{
        val builder=StringBuilder()
        when(detail.followCondition){
            0->builder.append("仅关注")
            1->builder.append("关注7天以上")
            2->builder.append("关注30天以上")
        }

        if(detail.fansLevel!=0){
            builder.append(" | 粉丝等级≥"+detail.fansLevel)
        }else{
            builder.append(" | 全部粉丝")
        }

        return builder.toString()
    }
}
