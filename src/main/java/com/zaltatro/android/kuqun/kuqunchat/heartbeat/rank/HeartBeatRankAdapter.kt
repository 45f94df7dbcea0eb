/*
 * Shows a heartbeat ranking as a list with one row per HeartBeadRankInfo. For each row, convert
 * wraps the row's views in a fresh RankItemViewHolder. It then fills the rank badge from the row
 * position, the first two users' avatars and names, and the total value. Last, it passes the total
 * value view to HeartBeatManager2.applyViewBorder. Each bound avatar carries its HeartBeadUserInfo
 * as the view tag, and the listener from setClickListener reads that tag.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult.HeartBeadUserInfo
import com.zaltatro.common.utils.NetworkUtils

class HeartBeatRankAdapter(mContext: Context) : BaseQuickAdapter<HeartBeatRankResult.HeartBeadRankInfo, BaseViewHolder>(KuqunResources.LayoutRes.heartBeatRankItem) {

    /**
     * Stays null until setClickListener is called; rows bound while it is null get no avatar click
     * handling.
     */
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    /** Replaces the rows with the given ranking. */
    fun setRankList(rankList: List<HeartBeatRankResult.HeartBeadRankInfo>) {
        setNewData(rankList)
    }

    /**
     * The holder is rebuilt on every bind and never stored, so all state lives in the row views:
     * the text, visibility, image, tag and listener set here stay on the recycled view until the
     * next bind overwrites them.
     */
    override fun convert(helper: BaseViewHolder, item: HeartBeatRankResult.HeartBeadRankInfo) {
        val viewHolder = RankItemViewHolder(mContext, clickListener).apply {
            setRankIcon(helper.getView<View>(KuqunResources.IdRes.rankIcon) as ImageView)
            setRankText(helper.getView<View>(KuqunResources.IdRes.rankText) as TextView)
            setFirstAvatar(helper.getView<View>(KuqunResources.IdRes.firstAvatar) as ImageView)
            setFirstName(helper.getView<View>(KuqunResources.IdRes.firstName) as TextView)
            setCrownIcon(helper.getView<View>(KuqunResources.IdRes.crownIcon) as ImageView)
            setSecondAvatar(helper.getView<View>(KuqunResources.IdRes.secondAvatar) as ImageView)
            setSecondName(helper.getView<View>(KuqunResources.IdRes.secondName) as TextView)
            setTotalValueText(helper.getView<View>(KuqunResources.IdRes.totalValue) as TextView)
            // adapterPosition is zero-based, so the top row gets rank 1. If the holder has no
            // position (RecyclerView.NO_POSITION, -1), the rank becomes 0 and bindRank shows the
            // not-on-rank text.
            bindRank(helper.adapterPosition + 1)
            bindUsers(item.users)
            // totalValue is a Long shown as plain digits, so 12345 becomes "12345".
            getTotalValueText()?.text = item.totalValue.toString()
        }

        // Runs after the apply block, so the border goes on a view that already holds the new
        // value.
        HeartBeatManager2.applyViewBorder(viewHolder.getTotalValueText(), 10)

    }


    /**
     * Holds one row's views only for the span of a single bind. Each setter just stores a view, so
     * bindRank and bindUsers must come after the setters, because they skip or null-check the
     * views they need.
     */
    class RankItemViewHolder(private val context: Context, private val clickListener: View.OnClickListener?) {
        private var rankIcon: ImageView? = null
        private var rankText: TextView? = null
        private var firstAvatar: ImageView? = null
        private var firstName: TextView? = null
        private var crownIcon: ImageView? = null
        private var secondAvatar: ImageView? = null
        private var secondName: TextView? = null
        private var totalValueText: TextView? = null
        private val avatarClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NetworkUtils.checkNetworkWithToast(context)) {
                    return
                }
                val tag = view.tag
                if (tag is HeartBeadUserInfo) {
                    val info = tag
                    if (info.userId > 0L) {
                        KuqunNavigationUtils.openFamilyFromActivity(info.userId, info.img, info.nickName, 0)
                        return
                    }
                }
            }
        }

        fun setRankIcon(imageView: ImageView?) {
            rankIcon = imageView
        }

        fun setRankText(textView: TextView?) {
            rankText = textView
        }

        fun setFirstAvatar(imageView: ImageView?) {
            firstAvatar = imageView
        }

        fun setFirstName(textView: TextView?) {
            firstName = textView
        }

        fun setCrownIcon(imageView: ImageView?) {
            crownIcon = imageView
        }

        fun setSecondAvatar(imageView: ImageView?) {
            secondAvatar = imageView
        }

        fun setSecondName(textView: TextView?) {
            secondName = textView
        }

        fun setTotalValueText(textView: TextView?) {
            totalValueText = textView
        }

        fun getTotalValueText(): TextView? {
            return totalValueText
        }

        /**
         * Ranks 1 to 3 show a medal image, higher ranks show the number as text, and rank 0 or
         * below shows the not-on-rank string. If either view is missing, nothing changes.
         */
        fun bindRank(rank: Int) {
            if (rankIcon == null || rankText == null) {
                return
            }
            // Worked cases: rank 2 shows the icon, hides the text and loads the second-place
            // drawable. Rank 7 hides the icon and sets the text to "7". Rank 0 first counts as a
            // medal here, then the branch below turns the icon off again.
            var isMedal = rank <= 3
            rankIcon!!.visibility = if (isMedal) View.VISIBLE else View.GONE
            rankText!!.visibility = if (isMedal) View.GONE else View.VISIBLE
            if (rank <= 0) {
                rankIcon!!.visibility = View.GONE
                rankText!!.visibility = View.VISIBLE
                rankText!!.setText(KuqunResources.StringRes.notOnRank)
                return
            } else if (rank == 1) {
                rankIcon!!.setImageResource(KuqunResources.DrawableRes.rankFirst)
                return
            } else if (rank == 2) {
                rankIcon!!.setImageResource(KuqunResources.DrawableRes.rankSecond)
                return
            } else if (rank == 3) {
                rankIcon!!.setImageResource(KuqunResources.DrawableRes.rankThird)
                return
            } else {
                rankText!!.setText(rank.toString())
                // This size is 13dp, not sp.
                rankText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
                return
            }
        }

        /**
         * Only the first two entries are used and extra users are ignored. A null or empty list,
         * or a null entry, takes the null path for its slot. For example, a one-user list fills
         * the first slot and clears the second.
         */
        fun bindUsers(users: List<HeartBeadUserInfo?>?) {
            if (users == null || users.isEmpty()) {
                bindFirstUser(null)
                bindSecondUser(null)
            } else {
                bindFirstUser(users[0])
                bindSecondUser(if (users.size > 1) users[1] else null)
            }
        }

        private fun bindFirstUser(info: HeartBeadUserInfo?) {
            if (info == null) {
                KuqunUtils.loadImage(this.firstAvatar, "", KuqunResources.DimenRes.avatarSize)
                this.firstName?.text = ""
            } else {
                KuqunUtils.loadImage(this.firstAvatar, info.img, KuqunResources.DimenRes.avatarSize)
                this.firstName?.text = info.nickName
                // Tag and listener are attached only when the adapter had a listener at bind time;
                // the tag is how that listener finds the user.
                if (clickListener != null) {
                    this.firstAvatar?.tag = info
                    this.firstAvatar?.setOnClickListener(this.clickListener)
                }
            }
        }

        private fun bindSecondUser(info: HeartBeadUserInfo?) {
            if (info == null) {
                KuqunUtils.loadImage(this.secondAvatar, "", KuqunResources.DimenRes.avatarSize)
                this.secondName?.text = ""
                // Clearing the tag and listener stops a reused row from opening the user it showed
                // before.
                this.secondAvatar?.tag = null
                this.secondAvatar?.setOnClickListener(null)
            } else {
                KuqunUtils.loadImage(this.secondAvatar, info.img, KuqunResources.DimenRes.avatarSize)
                this.secondName?.text = info.nickName
                if (clickListener != null) {
                    this.secondAvatar?.tag = info
                    this.secondAvatar?.setOnClickListener(this.clickListener)
                }
            }
        }

    }

    companion object
}
