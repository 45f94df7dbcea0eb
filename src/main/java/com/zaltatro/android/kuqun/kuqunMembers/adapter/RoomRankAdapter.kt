/*
 * Lists ranked rooms in the member-list row layout, reusing KuqunMemberViewHolder for binding.
 * Each row gets the adapter's pink rounded live background and a one-based place.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter

import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRoomRankData
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper

class RoomRankAdapter(private val fragment: DelegateFragment)
    : BaseQuickAdapter<TeamRoomRankData.TeamRoomData, BaseViewHolder>(R.layout.kuqun_bottom_item_member_list) {

    /**
     * Created once per adapter and passed to every row's holder.
     */
    private var background: Drawable = LevelStyleHelper.createSolidDrawable(0xFFFF6892.toInt(), 8f)

    override fun convert(helper: BaseViewHolder, item: TeamRoomRankData.TeamRoomData) {
        val holder = KuqunMemberViewHolder(fragment, helper)
        holder.setLiveBackground(background)
        holder.bindTeamRoomRank(item, helper.adapterPosition + 1, true)
    }
}
