/*
 * Shows a ranking list in a RecyclerView where each row is either a hot-rank row or an anchor-rank
 * row, chosen per item by its runtime type. updateData replaces the backing list and lets DiffUtil
 * compute and dispatch the row changes. Each view holder gets one click listener when it is
 * created. Binding stores the current entity in the root view's tag, and the listener reads that
 * tag back, so a recycled row reports the entity it was bound to last. Hot rows are filled by the
 * companion's bindHotRank, and anchor rows by bindAnchorRank, which also depends on rankType.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.common.activity.AbsBaseActivity
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.drawable.ViewUtil
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelAnchorRankEntity
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankEntity
import com.zaltatro.android.kuqun.main.mykuqun.setting.NobleSettingManager
import com.zaltatro.android.kuqun.richlevel.RichLevelLargeHolder
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder
import com.zaltatro.android.kuqun.richlevel.RichLevelSmallHolder
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.skinpro.util.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.yusheng.pr.util.LoginChecker

/**
 * rankType only affects anchor rows: 4 and 5 pick the status label, and only 4 shows the action
 * icon. A null clickListener leaves every row without click handling.
 */
class RankAdapter(
    private val activity: AbsBaseActivity,
    private val rankType: Int,
    private val clickListener: RankClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every position lookup; writing to it directly instead of through updateData
     * sends the RecyclerView no change notification.
     */
    val dataList: ArrayList<BaseEntity> = ArrayList()

    fun updateData(temList: List<BaseEntity>) {
        // A fresh callback is made per call; because its areContentsTheSame is always false, every
        // item matched by id is still rebound, and the diff mainly decides moves, inserts and
        // removals.
        val diffCallback = RankDiffCallback()
        // snapshot, since dataList itself is refilled below
        diffCallback.setOldList(ArrayList(dataList))

        dataList.clear()
        dataList.addAll(temList)

        // The new list is dataList itself, so it must already hold temList's items before
        // calculateDiff runs.
        diffCallback.setNewList(dataList)
        // The diff is computed synchronously on the calling thread, and dispatching after the swap
        // keeps getItemCount in line with the notifications sent.
        val result = DiffUtil.calculateDiff(diffCallback)
        result.dispatchUpdatesTo(this)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any other viewType falls through to the anchor layout below.
        if (viewType == ITEM_HOT_RANK) {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(KuqunResources.LayoutRes.channel_rank_item_hot, viewGroup, false)
            val holder = HotRankViewHolder(itemView)

            // Attached once per holder rather than per bind; clicks are dropped unless the user is
            // logged in, and a tag of any other type is ignored.
            if (clickListener != null) {
                holder.rootView?.setOnClickListener(View.OnClickListener {
                    if (!LoginChecker.isLogin()) {
                        return@OnClickListener
                    }
                    val tag = holder.rootView?.tag
                    if (tag is YsChannelHotRankEntity.Rank) {
                        // Hot-rank clicks always pass false for showLiveInfo.
                        clickListener.onHotRankClick(tag, false)
                    }
                })
            }

            return holder
        }

        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(KuqunResources.LayoutRes.channel_rank_item_anchor, viewGroup, false)
        val holder = AnchorRankViewHolder(itemView)

        if (clickListener != null) {
            holder.rootView?.setOnClickListener(View.OnClickListener {
                if (!LoginChecker.isLogin()) {
                    return@OnClickListener
                }
                val tag = holder.rootView?.tag
                if (tag is YsChannelAnchorRankEntity.Rank) {
                    // groupId is converted to Long before being handed to onGroupClick.
                    clickListener.onGroupClick(tag.groupId.toLong())
                }
            })
        }

        return holder
    }

    /**
     * Items of neither rank type bind nothing; each cast matches because getItemViewType picked
     * the holder from the same item type.
     */
    override fun onBindViewHolder(viewholder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        if (item is YsChannelHotRankEntity.Rank) {
            // useRank is false here, so hot rows are numbered by list position, not by the
            // entity's own rank.
            bindHotRank(false, position, item, viewholder as HotRankViewHolder)
        } else if (item is YsChannelAnchorRankEntity.Rank) {
            bindAnchorRank(position, item, viewholder as AnchorRankViewHolder)
        }
    }

    /**
     * 填充主播榜条目
     */
    private fun bindAnchorRank(position: Int, rank: YsChannelAnchorRankEntity.Rank, holder: AnchorRankViewHolder) {
        // Read back by the click listener set up in onCreateViewHolder.
        holder.rootView?.setTag(rank)

        // Position 0 shows as rank 1. Ranks 1 to 3 each parse their own colour string, passing
        // half-transparent white as the other argument, and every later rank uses that
        // half-transparent white directly.
        val rankNum = position + 1
        if (rankNum == 1) {
            holder.rankText
                ?.setTextColor(
                    ColorUtils2
                        .parseColorOr("#F52771", ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
                )
        } else if (rankNum == 2) {
            holder.rankText
                ?.setTextColor(
                    ColorUtils2
                        .parseColorOr("#F56027", ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
                )
        } else if (rankNum == 3) {
            holder.rankText
                ?.setTextColor(
                    ColorUtils2
                        .parseColorOr("#F59F27", ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
                )
        } else {
            holder.rankText?.setTextColor(ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
        }
        holder.rankText?.setText(rankNum.toString())

        // The avatar tag caches the last loaded url so a rebind with the same logo skips
        // reloading. The first branch runs whenever no url is cached or a different non-empty logo
        // arrives: cached a.png with new b.png reloads, cached a.png with new a.png does nothing.
        // The second branch is reached only with a cached url and an empty logo, and it shows the
        // default avatar and clears the cache.
        val tag = holder.avatarView?.tag
        val oldUrl = if (tag is String) tag else ""
        if (TextUtils.isEmpty(oldUrl) || (!TextUtils.isEmpty(rank.userLogo) && rank.userLogo != oldUrl)) {
            KuqunUtils.loadImage(
                holder.avatarView,
                rank.userLogo,
                KuqunResources.DimenRes.rank_avatar_size
            )
            holder.avatarView?.setTag(rank.userLogo)
        } else if (TextUtils.isEmpty(rank.userLogo)) {
            holder.avatarView?.setImageResource(KuqunResources.DrawableRes.default_avatar)
            holder.avatarView?.setTag(null)
        }

        holder.nameText?.setText(if (!TextUtils.isEmpty(rank.nickName)) rank.nickName else "")

        // A missing richInfo or starGrade gives badge level 0.
        val grade = if (rank.richInfo == null) 0 else rank.richInfo?.starGrade ?: 0
        holder.richLevelView.showSmallBadge(grade)

        // For any other rankType the status text keeps whatever an earlier bind left in it.
        when (rankType) {
            4 -> holder.statusText?.setText("获得")
            5 -> holder.statusText?.setText("新关注")
        }

        holder.numText?.setText(KuqunUtils.formatCount(rank.num))

        // The action icon is visible only when rankType is 4.
        if (rankType == 4) ViewUtil.showViews(holder.actionIcon) else ViewUtil.hideViews(holder.actionIcon)

        // Any positive liveMode counts as live; INVISIBLE rather than GONE keeps the label's space
        // in the row layout.
        if (rank.liveMode > 0) {
            holder.liveText?.setVisibility(View.VISIBLE)
            holder.liveText?.setText("直播中")
            holder.liveText?.setBackgroundDrawable(liveBadgeDrawable)
        } else {
            holder.liveText?.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Items of neither rank type also map to ITEM_HOT_RANK.
     */
    override fun getItemViewType(position: Int): Int {
        if (dataList[position] is YsChannelHotRankEntity.Rank) {
            return ITEM_HOT_RANK
        } else if (dataList[position] is YsChannelAnchorRankEntity.Rank) {
            return ITEM_ANCHOR_RANK
        }
        return ITEM_HOT_RANK
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Callbacks arrive only from rows whose tag holds the matching entity type, and only for
     * logged-in users.
     */
    interface RankClickListener {
        fun onHotRankClick(rank: YsChannelHotRankEntity.Rank?, showLiveInfo: Boolean)

        fun onGroupClick(groupId: Long?)
    }

    /**
     * All view lookups happen once here; the fields are declared nullable so a missing id leaves a
     * null field rather than failing.
     */
    class HotRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View?
        val rankText: TextView?
        val avatarView: ImageView?
        val nameText: TextView?
        private val container: LinearLayout?
        val richLevelView: RichLevelMediumHolder
        /**
         * Driven only by bindHotRank's check on the item's mystical value.
         */
        val starLevelView: RichLevelLargeHolder
        val numText: TextView?

        init {
            rootView = itemView.findViewById(KuqunResources.IdRes.hot_rank_item_root)
            rankText = itemView.findViewById(KuqunResources.IdRes.hot_rank_item_rank)
            avatarView = itemView.findViewById(KuqunResources.IdRes.hot_rank_item_avatar)
            nameText = itemView.findViewById(KuqunResources.IdRes.hot_rank_item_name)
            container = itemView.findViewById(KuqunResources.IdRes.hot_rank_item_container)
            richLevelView = RichLevelMediumHolder(itemView.findViewById(KuqunResources.IdRes.hot_rank_item_rich_level))
            starLevelView = RichLevelLargeHolder(itemView.findViewById(KuqunResources.IdRes.hot_rank_item_star_level))
            numText = itemView.findViewById(KuqunResources.IdRes.hot_rank_item_num)
        }
    }

    /**
     * Same pattern for the anchor layout; liveText and actionIcon are toggled on each bind by
     * bindAnchorRank.
     */
    class AnchorRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View?
        val rankText: TextView?
        val avatarView: ImageView?
        val nameText: TextView?
        val statusText: TextView?
        val numText: TextView?
        val actionIcon: ImageView?
        val liveText: TextView?
        val richLevelView: RichLevelSmallHolder

        init {
            rootView = itemView.findViewById(KuqunResources.IdRes.anchor_rank_item_root)
            rankText = itemView.findViewById(KuqunResources.IdRes.anchor_rank_item_rank)
            avatarView = itemView.findViewById(KuqunResources.IdRes.anchor_rank_item_avatar)
            nameText = itemView.findViewById(KuqunResources.IdRes.anchor_rank_item_name)
            statusText = itemView.findViewById(KuqunResources.IdRes.anchor_rank_item_status)
            numText = itemView.findViewById(KuqunResources.IdRes.anchor_rank_item_num)
            actionIcon = itemView.findViewById(KuqunResources.IdRes.anchor_rank_item_icon)
            liveText = itemView.findViewById(KuqunResources.IdRes.anchor_rank_item_live)
            richLevelView = RichLevelSmallHolder(itemView.findViewById(KuqunResources.IdRes.anchor_rank_item_rich_level))
        }
    }

    /**
     * Compares the snapshot taken in updateData with the refilled dataList.
     */
    class RankDiffCallback : DiffUtil.Callback() {
        private var oldList: List<BaseEntity?> = ArrayList()
        private var newList: List<BaseEntity?> = ArrayList()

        fun setOldList(mOldList: List<BaseEntity?>) {
            this.oldList = mOldList
        }

        fun setNewList(mNewList: List<BaseEntity?>) {
            this.newList = mNewList
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Out-of-range positions, mixed types and items of neither rank type all count as
            // different items.
            if (0 <= oldItemPosition && oldItemPosition <= oldList.size - 1 && 0 <= newItemPosition && newItemPosition <= newList.size - 1) {
                val oldEntity: BaseEntity? = oldList[oldItemPosition]
                val newEntity: BaseEntity? = newList[newItemPosition]

                if (oldEntity is YsChannelHotRankEntity.Rank && newEntity is YsChannelHotRankEntity.Rank) {
                    // Two rows are the same item when both have the same rank type and equal ids,
                    // so an entry that moves up the list is reported as a move, not a remove plus
                    // insert.
                    return oldEntity.kugouId == newEntity.kugouId
                } else if (oldEntity is YsChannelAnchorRankEntity.Rank && newEntity is YsChannelAnchorRankEntity.Rank) {
                    return oldEntity.kugouId == newEntity.kugouId
                }
            }

            return false
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            //for RankList, please refresh all data when there are data updating.
            return false
        }
    }

    companion object {
        /**
         * Created once and shared by the live label of every anchor row.
         */
        private val liveBadgeDrawable: Drawable =
            LevelStyleHelper.createSolidDrawable(0xFFFE5C8A.toInt(), 80f)

        private const val ITEM_HOT_RANK = 1

        private const val ITEM_ANCHOR_RANK = 2

        /**
         * Uses only its arguments and no adapter state, which is why it can live in the companion.
         * With useRank false the number shown comes from position; with useRank true it comes from
         * item.rank.
         */
        fun bindHotRank(
            useRank: Boolean, position: Int, item: YsChannelHotRankEntity.Rank,
            viewHolder: HotRankViewHolder
        ) {
            viewHolder.rootView?.setTag(item)
            var rankNum = 0
            // && binds tighter than ||, so the unranked label is shown when item.rank <= 0, or
            // when the item belongs to the logged-in user and NobleSettingManager.isMysticRank()
            // returns true; rankNum then stays 0.
            if (!useRank) {
                rankNum = position + 1
                viewHolder.rankText?.setText(rankNum.toString())
            } else if (item.rank <= 0
                || item.kugouId == UserInfoHelper.getUserId()
                && NobleSettingManager.isMysticRank()
            ) {
                viewHolder.rankText?.setText("未上榜")
            } else {
                rankNum = item.rank
                // Ranks of 99 and above show as 99+: rank 5 shows 5, rank 150 shows 99+.
                viewHolder.rankText?.setText(if (rankNum < 99) rankNum.toString() else "99+")
            }

            // Same colour choice as the anchor rows; an unranked rankNum of 0 takes the plain
            // half-transparent white.
            if (rankNum == 1) {
                viewHolder.rankText
                    ?.setTextColor(
                        ColorUtils2
                            .parseColorOr("#F52771", ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
                    )
            } else if (rankNum == 2) {
                viewHolder.rankText
                    ?.setTextColor(
                        ColorUtils2
                            .parseColorOr("#F56027", ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
                    )
            } else if (rankNum == 3) {
                viewHolder.rankText
                    ?.setTextColor(
                        ColorUtils2
                            .parseColorOr("#F59F27", ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
                    )
            } else {
                viewHolder.rankText?.setTextColor(ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
            }

            // Worked sizes: by position, rows 1 to 3 get 15dip and later rows 12dip; by rank, the
            // unranked label gets 10dip and any shown rank 15dip.
            val textSize = if (useRank) if (rankNum <= 0) 10f else 15f else if (rankNum <= 3) 15f else 12f
            viewHolder.rankText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)

            // Same url-cache rule as in bindAnchorRank.
            val tag = viewHolder.avatarView?.getTag()
            val oldUrl = if (tag is String) tag else ""
            if (TextUtils.isEmpty(oldUrl) || (!TextUtils.isEmpty(item.userLogo) && item.userLogo != oldUrl)) {
                KuqunUtils.loadImage(
                    viewHolder.avatarView,
                    item.userLogo,
                    KuqunResources.DimenRes.rank_avatar_size
                )
                viewHolder.avatarView?.setTag(item.userLogo)
            } else if (TextUtils.isEmpty(item.userLogo)) {
                viewHolder.avatarView?.setImageResource(KuqunResources.DrawableRes.default_avatar)
                viewHolder.avatarView?.setTag(null)
            }

            //设置名字
            viewHolder.nameText?.setText(if (!TextUtils.isEmpty(item.nickName)) item.nickName else "")

            // 神秘人不显示财富等级
            val isHidingStarLevel = !useRank && item.mystical > 0
            // An active value of 1 passes false as the last showCompact argument; anything else,
            // including a missing richInfo, passes true.
            val avatarVisi = item.richInfo?.active ?: 0
            viewHolder.richLevelView.showCompact(
                if (item.richInfo == null) 0 else item.richInfo?.richGrade ?: 0,
                true, avatarVisi != 1
            )

            // For a mystical item the rich level is redrawn at 0 and the star holder gets level 1
            // with its flag set. Otherwise the star holder is reset to 0 with the flag cleared, so
            // a recycled row never keeps an earlier mystical state.
            if (isHidingStarLevel) {
                viewHolder.richLevelView.showCompact(0, true, avatarVisi != 1)
                viewHolder.starLevelView.showBadge(1, "", true)
            } else {
                viewHolder.starLevelView.showBadge(0, "", false)
            }

            viewHolder.numText?.setText(KuqunUtils.formatCount(item.num))
        }
    }
}
