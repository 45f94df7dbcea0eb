/*
 * Fills a gift-wall entry with a member's avatar, name, a lit-count suffix and one image from the
 * member's gift list, and posts exposure and click statistics. bindData stores giftList and picks
 * a random gift. rotateGiftImage then steps through the same list using the shared currentIndex.
 * Both return true when more than one gift can be rotated through. A gift id set by
 * setPendingGiftId overrides the next pick once.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog.giftwall

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper as MemberInfoHelper
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.framework.stats.event.IndexedEvent
import kotlin.random.Random

/**
 * The views are found and the click listener attached as soon as the holder is built.
 */
class GiftWallEntryHolder(
    private val context: Context,
    contentView: View,
    private val clickListener: View.OnClickListener
) {
    private lateinit var mEntryView: View
    private lateinit var mHeadView: ImageView
    private lateinit var mNameView: TextView
    private lateinit var mNumView: TextView
    private lateinit var mStateView: View
    private lateinit var mGiftView: ImageView
    private lateinit var mLightTipView: TextView

    private var giftList: List<GiftWallResult.GiftWallInfo>? = null
    private var memberId: Long = 0
    /**
     * Index into giftList of the gift now shown; pickGiftIndex advances it cyclically.
     */
    private var currentIndex = 0
    /**
     * 0 means none; the next pickGiftIndex clears it, whether or not the id is found.
     */
    private var pendingGiftId = 0

    init {
        bindViews(contentView)
    }

    fun setPendingGiftId(giftId: Int) {
        pendingGiftId = giftId
    }

    fun bindData(data: GiftWallResult.Data): Boolean {
        // The entry is made visible before reporting, so the exposure event passes the visibility
        // check even if the member lookup fails.
        setEntryVisible(true)
        reportExposure(false)

        // An unknown member returns false before any view is updated.
        val member = MemberInfoHelper.getMember(data.useId) ?: return false
        memberId = member.member_id
        KuqunUtils.loadImage(mHeadView, member.img, KuqunResources.DimenRes.compact_size)

        val displayName = MemberInfoHelper.getDisplayName(member)
        val numString = SpannableStringBuilder("的礼物墙")
        data.lightInfo?.let { light ->
            val total = light.total
            val lit = light.lightedNum
            // The suffix appears only while some gifts are unlit, e.g. 3 of 10 gives "(3/10)", but
            // 10 of 10 and a total of 0 give none.
            if (total > 0 && total > lit) {
                numString.append("($lit/$total)")
            }
        }
        mNameView.text = displayName
        mNumView.text = numString

        giftList = data.giftList
        // An empty or null list hides the gift image and shows the empty tip instead.
        if (giftList.isNullOrEmpty()) {
            mGiftView.visibility = View.GONE
            mLightTipView.setText(KuqunResources.StringRes.gift_wall_empty_tip)
            adjustNameWidth()
            return false
        }

        val totalSize = giftList?.size ?: 0
        currentIndex = pickGiftIndex(random = true)
        if (currentIndex >= totalSize) {
            adjustNameWidth()
            return false
        }

        mGiftView.visibility = View.VISIBLE
        mLightTipView.setText(KuqunResources.StringRes.gift_wall_light_tip)
        giftList?.get(currentIndex)?.let { gift ->
            Glide.with(context).load(gift.giftUrl).into(mGiftView)
            adjustNameWidth()
            // A single gift returns false, since there is nothing to rotate to.
            return totalSize > 1
        }
        return true
    }

    fun isEntryVisible(): Boolean = mEntryView.visibility == View.VISIBLE

    fun setEntryVisible(visible: Boolean) {
        mEntryView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun reportExposure(clicked: Boolean) {
        if (!isEntryVisible()) {
            return
        }
        // The first matching group state decides the mode label sent with the event.
        val mode = when {
            GroupStatusManager.getInstance().isLiveLinkOne() -> "普通交友"
            GroupStatusManager.getInstance().isPageFour() -> "双人连麦"
            else -> "单人模式"
        }
        // The clicked flag selects the click event; otherwise the exposure event is sent.
        val event = if (clicked) {
            KuqunStatEvents.statEvent18530
        } else {
            KuqunStatEvents.statEvent18529
        }
        // The group id is passed as a string through setIntVar1.
        BiTraceSender.post(
            IndexedEvent(event)
            .setStringVar1(mode)
            .setIntVar1("${GroupStatusManager.getInstance().getGroupId()}")
        )
    }
    fun rotateGiftImage(): Boolean {
        if (giftList == null || giftList!!.isEmpty()) {
            return false
        }
        val totalSize = giftList?.size ?: 0
        // With size 3 and currentIndex 2, this moves to index 0; a pending gift id still takes
        // priority.
        currentIndex = pickGiftIndex(random = false)
        giftList?.get(currentIndex)?.let { gift ->
            Glide.with(context).load(gift.giftUrl).into(mGiftView)
            return totalSize > 1
        }
        return true
    }

    private fun bindViews(contentView: View) {
        mEntryView = contentView.findViewById(KuqunResources.IdRes.kuqun_gift_wall_entry_view)
        mHeadView = contentView.findViewById(KuqunResources.IdRes.kuqun_gift_wall_head_view)
        mNameView = contentView.findViewById(KuqunResources.IdRes.kuqun_gift_wall_name_view)
        mNumView = contentView.findViewById(KuqunResources.IdRes.kuqun_gift_wall_num_view)
        mStateView = contentView.findViewById(KuqunResources.IdRes.kuqun_gift_wall_state_view)
        mGiftView = contentView.findViewById(KuqunResources.IdRes.kuqun_gift_wall_gift_view)
        mLightTipView = contentView.findViewById(KuqunResources.IdRes.kuqun_gift_wall_light_tip_view)
        mEntryView.setOnClickListener(clickListener)
    }

    // A pending gift id wins once; otherwise pick a random index or advance cyclically
    private fun pickGiftIndex(random: Boolean): Int {
        val target = pendingGiftId
        // The id is cleared before the search, so an id missing from the list falls through to the
        // random or cyclic pick.
        if (target > 0) {
            pendingGiftId = 0
            giftList?.forEachIndexed { index, gift ->
                if (gift.giftId == target) {
                    return index
                }
            }
        }
        val size = giftList?.size ?: 0
        if (random) {
            // Random.nextInt throws for size 0. Both callers return early on an empty list before
            // reaching here.
            return Random.nextInt(size)
        }
        // This updates the field itself, and callers assign the same value back.
        currentIndex += 1
        if (currentIndex >= size) {
            currentIndex = 0
        }
        return currentIndex
    }

    // Limits the name width so the name, count and state views fit in the entry
    private fun adjustNameWidth() {
        // The name is hidden and reset to wrap-content so the state and count views are measured
        // without the old clamp.
        mNameView.visibility = View.GONE
        val params = mNameView.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT

        mEntryView.postDelayed({
            // For example, with an entry of 600px, state 60px, count 120px and 38dp at 114px, the
            // name may take at most 306px.
            val maxWidth = mEntryView.width - mStateView.width - mNumView.width - SystemUtils.dpToPx(38f)
            mNameView.visibility = View.VISIBLE
            mNameView.requestLayout()
            // Posting lets the now-visible name measure at wrap-content before its width is
            // compared and clamped.
            mNameView.post {
                if (mNameView.width > maxWidth) {
                    params.width = maxWidth
                    mNameView.layoutParams = params
                }
            }
        }, 200)
    }
}
