/*
 * Renders member ranking rows. A member_id of 0 marks an empty slot, which shows a placeholder
 * head and the empty-info text instead of the name, nameplate and intimacy. Each row also gets a
 * one-based place from its adapter position, and only the first three places show a numbered badge
 * drawn with a gradient from rankColors.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunJoinHelper
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.common.utils.SystemUtils

class RankListAdapter(private val delegateFragment: DelegateFragment) : BaseQuickAdapter<KuQunMember, BaseViewHolder>(R.layout.kuqun_bottom_item_rank_list) {

    // Badge gradient colours for the top three places
    private val rankColors = arrayOf(
            intArrayOf(0x66FF6CB8, 0x66FF3A82),
            intArrayOf(0x66FB994F, 0x66F56027),
            intArrayOf(0x66FBCD4F, 0x66F59F27)
    )

    override fun convert(helper: BaseViewHolder, item: KuQunMember) {
        val itemLayout = helper.getView<View>(R.id.kuqun_list_layout)
        val ivHead = helper.getView<ImageView>(R.id.kuqun_rank_member_img)
        val tvName = helper.getView<TextView>(R.id.kuqun_rank_member_name)
        val nameplateView = helper.getView<KuqunNameplateView>(R.id.kuqun_header_nameplate_view)
        val tvRank = helper.getView<TextView>(R.id.kuqun_rank_member_order)
        val tvIntimacy = helper.getView<TextView>(R.id.kuqun_rank_member_intimacy)

        val noMemberView = helper.getView<View>(R.id.kuqun_member_empty_info_text)

        // A member_id of 0 is treated as an empty slot rather than a real member.
        if (item.member_id == 0L) {
            ivHead.setImageResource(R.drawable.kuqun_item_live_head_bg)
            LevelStyleHelper.hideViews(*arrayOf<View>(tvName, nameplateView, tvIntimacy))
            noMemberView.visibility = View.VISIBLE
        } else {
            KuqunUtils.loadImage(ivHead, item.img, R.dimen.kuqun_header_head_portrait_size)
            tvName.text = KuQunMemberHelper.getDisplayName(item)
            // Shown again explicitly because a recycled row may have been hidden earlier as an
            // empty slot.
            LevelStyleHelper.showViews(*arrayOf<View>(tvName, nameplateView, tvIntimacy))
            KuqunJoinHelper.refreshNameplate(nameplateView)
            nameplateView.setCount(item.teamLevel)
            tvIntimacy.text = delegateFragment.resources.getString(R.string.kuqun_bottom_rank_header_intimacy, KuqunUtils.formatCount(item.intimacy.toLong()))
            noMemberView.visibility = View.GONE
        }
        // Adapter position 0 becomes place 1.
        val position = helper.adapterPosition + 1
        setRankBadge(position, tvRank)
        LevelStyleHelper.setBackgroundSolid(itemLayout, Color.WHITE, 10f)
    }

    private fun setRankBadge(position: Int, tvRank: TextView) {
        // For example, place 2 shows the text "2" on a gradient from rankColors[1]; place 4 and
        // beyond hide the badge.
        if (position <= 3) {
            tvRank.text = position.toString()
            val radius = SystemUtils.dpToPx(10f).toFloat()
            val border = floatArrayOf(radius, radius, 0f, 0f, radius, radius, 0f, 0f)
            val drawable = LevelStyleHelper.createGradientRadii(3, rankColors[position - 1], border)
            LevelStyleHelper.setBackgroundCompat(tvRank, drawable)
            tvRank.visibility = View.VISIBLE
        } else {
            tvRank.visibility = View.GONE
        }
    }
}
