/*
 * Binds one row of a member ranking list, either a team-room entry through
 * bindTeamRoom/bindTeamRoomRank or a member through bindMember, into views looked up once from the
 * wrapped BaseViewHolder. Both paths fill the rank area, avatar, name, nameplate and score texts.
 * The team-room path also shows a live-status label using the drawable in liveBackground, so
 * setLiveBackground or initLiveBackground has to run before binding for that drawable to be used.
 * The member path looks up the admin tag and rich-level views on its first bind and reuses them on
 * later binds of the same holder.
 */
package com.zaltatro.android.kuqun.kuqunMembers.adapter

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.beans.TeamRoomRankData
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunJoinHelper
import com.zaltatro.android.kuqun.nameplate.KuqunNameplateView
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder

/**
 *
 * 团成员排行榜数据holder
 *
 */
class KuqunMemberViewHolder(
    private val fragment: DelegateFragment,
    private val helper: BaseViewHolder
) {

    companion object

    private val itemImage: ImageView = helper.getView<ImageView>(KuqunResources.IdRes.kuqun_item_image)//头像
    private val nameView: TextView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_item_name)//名称
    private val nameplateView: KuqunNameplateView = helper.getView<KuqunNameplateView>(KuqunResources.IdRes.kuqun_nameplate_view)


    private val orderImage: ImageView = helper.getView<ImageView>(KuqunResources.IdRes.kuqun_order_image)//排名图片，范围1到3
    private val orderNumView: TextView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_order_num)//排名数字，范围4到99及以上

    private val primaryDescView: TextView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_primary_desc)//主要分数

    private val secondDescView: TextView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_second_desc)//次要分数

    private val liveStatusView: TextView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_live_status)

    /**
     * Looked up on the first bindMember call and kept for later binds, so the team-room path never
     * touches this view.
     */
    private var adminTagView: TextView? = null

    /**
     * Created on the first bindMember call around the kuqun_rich_level view and reused afterwards.
     */
    private var richLevelView: RichLevelMediumHolder? = null

    /**
     * Stays null until setLiveBackground or initLiveBackground is called; bindTeamRoomRank passes
     * whatever it holds to KuqunUtils.loadLiveStatus.
     */
    private var liveBackground: Drawable?=null

    fun setLiveBackground(drawable:Drawable?) {
        liveBackground = drawable
    }

    fun initLiveBackground() {
        // Builds a new solid drawable with a fixed color, replacing any drawable given earlier
        // through setLiveBackground.
        liveBackground = LevelStyleHelper.createSolidDrawable(0xFFFF6892.toInt(),8f)
    }

    /**
     * Uses the default limit, so here rank 100 shows as "99+".
     */
    fun bindTeamRoom(item: TeamRoomRankData.TeamRoomData, rank: Int) {
        bindTeamRoomRank(item, rank,false)
    }

    /**
     *
     * @param extendedLimit 为true时排名100也显示数字，否则只到99
     *
     */
    fun bindTeamRoomRank(item: TeamRoomRankData.TeamRoomData, rank: Int,extendedLimit: Boolean) {
        // Only rank 1 uses an image; every other rank, including 2 and 3, is shown as text, and
        // exactly one of the two views is visible.
        orderImage.visibility = if(rank == 1) View.VISIBLE else View.GONE//1单独图片
        orderNumView.visibility = if(rank == 1) View.GONE else View.VISIBLE

        if(rank == 1){
            orderImage.setImageResource(KuqunResources.DrawableRes.kuqun_team_room_rank_first)
        }else{
            // Upper bound for a plain number: with extendedLimit true, rank 100 prints "100" and
            // 101 prints "99+"; with false, 100 already prints "99+". A rank of 0 or below also
            // lands in the "99+" branch.
            val temp = if(extendedLimit) 100 else 99
            if(rank in 2..temp) {
                orderNumView.text = "${rank}"//数字
            }else{
                orderNumView.text = "99+"//特殊情况 如99+
            }
        }
        KuqunUtils.loadImage(itemImage, item.img, KuqunResources.DimenRes.kuqun_item_image_dimen)
        nameView.text = item.name
        nameplateView.setTitle(item.namePlate)
        nameplateView.setStatusIcon(true)

        // The intimacy value is widened to Long and shortened by KuqunUtils.formatCount before it
        // fills the format string.
        secondDescView.text = fragment.resources.getString(KuqunResources.StringRes.kuqun_team_room_intimacy, KuqunUtils.formatCount(item.intimacy.toLong()))//团成长值
        secondDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)

        // Team rooms show only the second description; the primary score view is hidden.
        primaryDescView.visibility = View.GONE

        KuqunUtils.loadLiveStatus(item.liveMode,liveStatusView,liveBackground)

    }

    fun bindMember(item: KuQunMember, rank: Int) {

        // Ranks 1 to 3 get images here, unlike bindTeamRoomRank, where only rank 1 does.
        bindOrderIcon(rank)

        KuqunUtils.loadImage(itemImage, item.img, KuqunResources.DimenRes.kuqun_item_image_dimen)

        nameView.text = KuQunMemberHelper.getDisplayName(item)//名称，昵称/团名片

        nameplateView.setCount(item.teamLevel)
        KuqunJoinHelper.refreshNameplate(nameplateView)

        primaryDescView.text = KuqunUtils.formatCount(item.intimacy.toLong())//团成长值
        // Today's contribution fills the format string as its raw toString value, without
        // formatCount.
        secondDescView.text = fragment.resources.getString(KuqunResources.StringRes.kuqun_member_today_intimacy, item.todayIntimacy.toString())//今日贡献

        //管理员显示标签
        if(adminTagView ==null)
            adminTagView = helper.getView<TextView>(KuqunResources.IdRes.kuqun_admin_tag)
        adminTagView?.let{
            // The tag is shown only for roles that KuQunRoles.isAdmin accepts; otherwise it is
            // hidden so a reused row does not keep a previous member's tag.
            if(KuQunRoles.isAdmin(item.role)){
                it.text = "管理员"
                LevelStyleHelper.applyBadgeStyle(fragment.getHostActivity(), it, 6f, .8f)
                it.setTextColor(-0x1)

                it.visibility = View.VISIBLE

            }else{
                it.visibility = View.GONE
            }
        }




        if(richLevelView == null){
            richLevelView = RichLevelMediumHolder(helper.getView<View>(KuqunResources.IdRes.kuqun_rich_level))
        }
        val supportRichLevel = KuqunUtils.isRichLevelEnabled()//是否支持等级情况
        // needHide is true only when rich levels are enabled and the member's richLevelBean is
        // inactive. For example, enabled plus inactive gives true, while disabled gives false
        // whatever the bean holds.
        val needHide = if(supportRichLevel && !item.richLevelBean.isActive){//支持等级的时候才继续走一步判断
            true
        }else{
            false
        }
        // The level passed is richLevelBean.richLevel when rich levels are enabled, otherwise
        // wealthLevel, along with the enabled flag and needHide.
        richLevelView?.showCompact(if(supportRichLevel){item.richLevelBean.richLevel}else{item.wealthLevel},supportRichLevel,needHide)

    }

    /**
     * Maps a rank to the rank area: 1, 2 and 3 each get their own image, 0 shows the
     * kuqun_member_no_rank string in the number view, and 4 or more show the number as text.
     */
    fun bindOrderIcon(rank: Int)
    {
        // These defaults treat 0 as an image rank, so the 0 branch below has to switch visibility
        // back to the number view.
        orderImage.visibility = if(rank <= 3) View.VISIBLE else View.GONE//1-3用图解决
        orderNumView.visibility = if(rank <= 3) View.GONE else View.VISIBLE//不用数字
        when(rank){
            0->{
                orderImage.visibility = View.GONE
                orderNumView.visibility = View.VISIBLE
                orderNumView.setText(KuqunResources.StringRes.kuqun_member_no_rank);
            }
            1->{
                orderImage.setImageResource(KuqunResources.DrawableRes.kuqun_rank_first);
            }
            2->{
                orderImage.setImageResource(KuqunResources.DrawableRes.kuqun_rank_second);
            }
            3->{
                orderImage.setImageResource(KuqunResources.DrawableRes.kuqun_rank_third);
            }
            else->{
                orderNumView.text = rank.toString()
            }
        }

    }
}
