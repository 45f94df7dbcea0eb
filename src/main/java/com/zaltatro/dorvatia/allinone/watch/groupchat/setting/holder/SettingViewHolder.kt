/*
 * Base holder for group setting rows. It remembers the last state passed to setData, which
 * subclasses call through super so their click handlers see current data. It also declares the
 * shared Listener callbacks.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.model.GroupSettingState
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity

open class SettingViewHolder(itemView:View,protected val listener:Listener?):RecyclerView.ViewHolder(itemView) {
    private var stateData:GroupSettingState?=null

    protected val data:GroupSettingState?
        get() = stateData

    open fun setData(data:GroupSettingState){
        stateData=data
    }


    interface Listener{
        fun onItemClick(data:GroupSettingState?)

        fun onMemberClick(member:GroupMemberEntity?)

        fun onAddClick()

        fun onMoreClick()

        fun onHeaderClick()
    }

}
