/*
 * Shows a capped preview of group members in a five-column grid, with a link to see more. setData
 * works out how many members to show from the page index and the reported total. It copies that
 * many from the loaded list into a reused buffer and hands the buffer to the adapter. The link and
 * the grid's clicks both reach the same listener.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.adapter.MemberAdapter
import com.zaltatro.dorvatia.allinone.watch.groupchat.setting.model.GroupSettingState
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupMemberEntity

class MemberListViewHolder(itemView:View,listener:Listener?):SettingViewHolder(itemView,listener) {

    private val members= mutableListOf<GroupMemberEntity>()
    private var recyclerView:RecyclerView?=null
    private var adapter:MemberAdapter?=null
    private var moreText:TextView?=null

    companion object{
        /**
         * Layout resource id for this row type, not a count.
         */
        val fixedLimit=AppResources.layout.group_setting_member_item
        /**
         * Cap on shown members; in five columns, 20 fills four rows. Only this class can change
         * it.
         */
        var limit=20
            private set
    }

    init {
        recyclerView=itemView.findViewById(AppResources.id.group_setting_member_list)
        val layoutManager= FixGridLayoutManager(itemView.context,5)
        recyclerView?.layoutManager=layoutManager
        adapter= MemberAdapter()
        adapter?.setListener(listener)
        recyclerView?.adapter=adapter

        moreText=itemView.findViewById(AppResources.id.group_setting_more_members)
        moreText?.setOnClickListener {
            listener?.onMoreClick()
        }
    }

    override fun setData(data: GroupSettingState) {
        super.setData(data)

        var memberCount=0

        // page 3 shows members only, the other pages leave two cells for extra entries
        if(data.pageIndex==3){
            // For example, with total 25, page 3 shows 20 and the link, and other pages show 18.
            // With total 15, all 15 are shown and the link is hidden.
            if(data.memberList.total>limit){
                moreText?.visibility=View.VISIBLE
                moreText?.text="查看更多群成员"
                memberCount=limit
            }else{
                moreText?.visibility=View.GONE
                memberCount=data.memberList.total
            }
        }else{
            if(data.memberList.total>limit-2){
                moreText?.visibility=View.VISIBLE
                moreText?.text="查看更多群成员"
                memberCount=limit-2
            }else{
                moreText?.visibility=View.GONE
                memberCount=data.memberList.total
            }
        }

        // Cleared on each bind because the holder and its buffer are reused across rows.
        members.clear()
        for(i in 0 until memberCount){
            // Stops when fewer members are loaded than the total implies; with total 30 but only
            // 10 loaded, 10 are added.
            if(i==data.memberList.list.size){
                break
            }
            members.add(data.memberList.list[i])
        }

        adapter?.setScene(data.pageIndex)
        adapter?.setMembers(members)
        adapter?.notifyDataSetChanged()
    }

}
