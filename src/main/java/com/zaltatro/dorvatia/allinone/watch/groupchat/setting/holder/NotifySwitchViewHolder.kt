/*
 * Binds a toggle setting row. The title comes from the keyword, and the switch reflects one flag
 * of the group detail chosen by the row's role. The switch ignores taps, so toggling goes through
 * a row click that reports the bound state to the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder

import android.view.View
import android.widget.TextView
import com.zaltatro.common.widget.Switch
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.model.GroupSettingState
import com.zaltatro.dorvatia.groupchat.GroupConfigManager

class NotifySwitchViewHolder(itemView:View,listener:Listener?):SettingViewHolder(itemView,listener) {

    private var nameView:TextView?=null
    private var switchView:Switch?=null

    companion object{
        val titleResId=AppResources.layout.group_setting_switch_item
    }

    init {
        nameView=itemView.findViewById(AppResources.id.group_setting_title)
        switchView=itemView.findViewById(AppResources.id.group_setting_switch)
        // Keeps the row as the only tap target; the switch's checked state changes only through
        // setData.
        switchView?.isClickable=false
        itemView.setOnClickListener {
            data?.let{
                listener?.onItemClick(data)
            }
        }

    }

    override fun setData(data: GroupSettingState) {
        super.setData(data)
        nameView?.text=data.keyword

        switchView?.let {
            val role=data.role
            val detail=data.detail
            // Each role reads its own flag, and the switch is checked only when that flag equals
            // 1. A null detail or any other value leaves it unchecked.
            if(role==GroupConfigManager.typeMsgNotNotice()){
                it.isChecked=detail!=null&&detail.msgNotNotice==1
            }else if(role==GroupConfigManager.typeNeedApprove()){
                it.isChecked=detail!=null&&detail.needApprove==1
            }else if(role==GroupConfigManager.typeLiveNotice()){
                it.isChecked=detail!=null&&detail.liveNotice==1
            }else if(role==GroupConfigManager.typeDynamicPublish()){
                it.isChecked=detail!=null&&detail.dynamicPublish==1
            }
        }
    }
}
