/*
 * Shows a row of small square member avatars in a RecyclerView, where every item but the first
 * overlaps its left neighbour. setMembers replaces the held list and redraws the whole row. bind
 * stores each member as its item view's tag and loads the avatar image. The click listener set in
 * onCreateViewHolder reads that tag back to report the tapped member to listener.
 */
package com.zaltatro.yusheng.partyroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.util.UrlUtil

class MemberAdapter(
    private val context: Context
) : RecyclerView.Adapter<MemberAdapter.MemberViewHolder>() {

    /**
     * Adapter-owned copy of the shown members; setMembers replaces its contents rather than
     * keeping the caller's list.
     */
    private val members: MutableList<KuQunMember> by lazy { ArrayList<KuQunMember>() }
    var listener: OnMemberClickListener? = null
    /**
     * Side length in pixels of each square avatar item, computed once from 15dp.
     */
    private val itemSize = SystemUtils.dpToPx(context, 15f)

    fun setMembers(members: List<KuQunMember>?) {
        // A null list is ignored and the current members stay shown, while an empty list clears
        // the row.
        if (members == null) {
            return
        }
        this.members.clear()
        this.members.addAll(members)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        // Inflated without a parent, so the layout params set just below are the only ones the
        // item gets.
        val view =
            LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.item_member_avatar, null)
        setItemLayoutParams(view, viewType)
        view.setOnClickListener {
            // The tag is only set in bind, so a view tapped before it is bound reports nothing.
            if (it.tag is KuQunMember) {
                listener?.onMemberClick(it.tag as KuQunMember)
            }
        }
        return MemberViewHolder(view)
    }

    // Square item of itemSize; every item except type 0 overlaps its left neighbour by 3dp
    private fun setItemLayoutParams(view: View?, viewType: Int) {
        if (view != null) {
            val params = ViewGroup.MarginLayoutParams(itemSize, itemSize)
            params.leftMargin = if (viewType == 0) {
                0
            } else {
                -SystemUtils.dpToPx(
                    context,
                    3f
                )
            }
            view.layoutParams = RecyclerView.LayoutParams(params)
        }
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        holder.bind(members[position])
    }

    override fun getItemCount(): Int = members.size

    /**
     * Only position 0 gets type 0, so it alone keeps a zero left margin; with 4 members, items 1
     * to 3 each shift 3dp left.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: ImageView? = itemView.findViewById(KuqunResources.IdRes.iv_member_avatar)

        fun bind(member: KuQunMember) {
            // Stores the member for the click listener created in onCreateViewHolder.
            itemView?.tag = member
            val url = ImageUrls.trimSizeSuffix(UrlUtil.formatUrl(member.img))
            ImageLoader.with2(itemView.context)
                .buildRequest(url)
                .defaultOptions()
                .override(SystemUtils.dpToPx(15f), -1)
                .placeholder(KuqunResources.DrawableRes.default_member_avatar)
                .into(avatar)
        }
    }

    interface OnMemberClickListener {
        fun onMemberClick(member: KuQunMember)
    }
}
