/*
 * Binds each KuQunMember into the member-list row layout by passing the row to a
 * KuqunMemberViewHolder, along with a one-based place, so the first row shows as 1.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember

class MemberListAdapter(private val delegateFragment: DelegateFragment) : BaseQuickAdapter<KuQunMember, BaseViewHolder>(R.layout.kuqun_bottom_item_member_list) {

    override fun convert(helper: BaseViewHolder, item: KuQunMember) {
        KuqunMemberViewHolder(delegateFragment, helper).bindMember(item, helper.adapterPosition + 1)
    }
}
