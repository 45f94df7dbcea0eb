/*
 * Binds one followed user's row in a RecyclerView list. The constructor looks up the shared child
 * views once, inflates an optional right-side layout, wires throttled click handlers and places
 * the nickname attachment according to the layout mode. bind fills the avatar, the live-status
 * badge, the nickname and the tag area in that order, then stores the position that the click
 * handlers fall back on. The tag area shows a channel-room, intimacy-nameplate, star-level or
 * rich-level presentation, chosen from the data and from three overridable switches that
 * subclasses set. The listener, the display flags and the position are per-holder state, and the
 * adapter sets them before or during binding.
 */
package com.zaltatro.dorvatia.follow.inone.viewholder

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALiveStatusAvatarView
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowUserInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches
import com.zaltatro.dorvatia.follow.helper.FollowListHelper
import com.zaltatro.dorvatia.follow.helper.IntimacySortPopup
import com.zaltatro.dorvatia.follow.inone.FollowActionListener
import com.zaltatro.dorvatia.follow.inone.ViewEventListener
import com.zaltatro.dorvatia.follow.inone.skin.SkinColorHelper
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity

/**
 * 关注列表基础 ViewHolder
 * 抽取共用的头像、昵称、关注按钮、标签逻辑
 *
 * @param[T] 支持的数据类型，必须继承 FollowUserInfo
 */
open class FollowHostViewHolder<T : FollowUserInfo>(
    itemView: View,
    rightLayoutResId: Int
) : RecyclerView.ViewHolder(itemView) {


    /**
     * Every click from this row is routed here. While it is null, a tap passes the throttle check
     * and then does nothing.
     */
    private var mListener: FollowActionListener? = null

    /**
     * Holds the position last passed to bind and stays -1 until the first bind. Click handlers use
     * it when adapterPosition is negative.
     */
    private var mPosition = -1

    private var mAvatarView: FALiveStatusAvatarView? = null
    private var mNicknameView: TextView? = null
    private var mIntimacyTipView: TextView? = null
    private var mStarTagView: TextView? = null
    private var mLevelIconView: ImageView? = null
    private var mAccessoryIconView: ImageView? = null
    private var mFollowingIconView: View? = null
    private var mFollowingNameplateView: TextView? = null
    private var mIntimacyBgView: View? = null
    private var mIntimacyTxtView: TextView? = null
    private var mIntimacyStarIconView: ImageView? = null
    private var mPreviewInfoView: View? = null
    private var mPreviewTimeTxtView: TextView? = null
    private var mArrowView: ImageView? = null
    private var mChannelRoomLabelView: TextView? = null
    private var mRoomLabelView: TextView? = null
    private var mStarDiamondKingVip: FaStarDiamondKingView? = null

    private var mChannelLabelLayout: View? = null
    private var mSpecialFollowView: TextView? = null

    /**
     * Read only by updateFollowState. When false, a followed user gets the followed button hidden
     * and that method returns false.
     */
    private var mShowFollowStatus = false
    private var mIsRoomMode = false
    /**
     * Passed to setKingInfo in rich mode. It must be set before bind to affect the row being
     * bound.
     */
    private var mShowStarKingVip = false

    private var mNicknameAttachContent: View? = null
    private var mRightLayout: FrameLayout? = null

    private var mCurrentData: T? = null


    init {
        // 初始化共用视图
        mAvatarView = itemView.findViewById(ResourceIds.IdRes.follow_avatar)
        mNicknameView = itemView.findViewById(ResourceIds.IdRes.follow_nickname)
        mNicknameView?.setTextColor(SkinColorHelper.getDefaultTextColor(itemView.context))
        mIntimacyTipView = itemView.findViewById(ResourceIds.IdRes.follow_intimacy_tip)
        mStarTagView = itemView.findViewById(ResourceIds.IdRes.follow_star_tag)
        mLevelIconView = itemView.findViewById(ResourceIds.IdRes.follow_level_icon)
        mAccessoryIconView = itemView.findViewById(ResourceIds.IdRes.follow_accessory_icon)
        mFollowingIconView = itemView.findViewById(ResourceIds.IdRes.follow_following_icon)
        mFollowingNameplateView = itemView.findViewById(ResourceIds.IdRes.follow_following_nameplate)
        mIntimacyBgView = itemView.findViewById(ResourceIds.IdRes.follow_intimacy_bg)
        mIntimacyTxtView = itemView.findViewById(ResourceIds.IdRes.follow_intimacy_text)
        mIntimacyStarIconView = itemView.findViewById(ResourceIds.IdRes.follow_intimacy_star_icon)
        mPreviewInfoView = itemView.findViewById(ResourceIds.IdRes.follow_preview_info)
        mPreviewTimeTxtView = itemView.findViewById(ResourceIds.IdRes.follow_preview_time)
        mArrowView = itemView.findViewById(ResourceIds.IdRes.follow_arrow)
        // The arrow is tinted once here. The tint is skipped when the context gives no resources.
        val resources = itemView.context?.resources
        if (resources != null) {
            val tagColor = resources.getColor(ResourceIds.ColorIds.follow_arrow_color)
            mArrowView?.setColorFilter(tagColor)
        }
        // 设置点击监听
        mFollowingIconView?.setOnClickListener { v: View ->
            if (!ClickThrottle.tryAcquire500ms()) {
                return@setOnClickListener
            }
            // adapterPosition is negative (NO_POSITION) while the adapter has pending updates or
            // the holder is detached. In that case the last bound position is sent instead, so the
            // listener still gets an index.
            var adapterPos: Int = adapterPosition
            if (adapterPos < 0) {
                adapterPos = getBindPosition()
            }
            val l: FollowActionListener? = getListener()
            // Following-icon (nameplate tag) clicks reach only listeners that also implement
            // ViewEventListener.
            if (l is ViewEventListener) {
                l.onTagClick(v, adapterPos)
            }
        }
        mRoomLabelView = itemView.findViewById<TextView?>(ResourceIds.IdRes.follow_room_label)
        mStarDiamondKingVip = itemView.findViewById<FaStarDiamondKingView?>(ResourceIds.IdRes.star_diamond_king_view)
        mChannelRoomLabelView = itemView.findViewById<TextView?>(ResourceIds.IdRes.follow_channel_room_label)
        mChannelRoomLabelView?.setTextColor(
            SkinColorHelper.getHeadlineTextColor(itemView.context)
        )
        mChannelLabelLayout = itemView.findViewById(ResourceIds.IdRes.follow_channel_label_layout)
        mRightLayout = itemView.findViewById(ResourceIds.IdRes.follow_right_layout)
        mSpecialFollowView = itemView.findViewById(ResourceIds.IdRes.follow_special_follow)
        val specialFollowViewStrokeDrawable: Drawable? =
            ContextCompat.getDrawable(itemView.context, ResourceIds.DrawableRes.follow_special_follow_bg)
        if (specialFollowViewStrokeDrawable != null) {
            // mutate() gives this view its own drawable state, so changing the corner radius does
            // not alter other users of the same drawable resource. The background is replaced only
            // when the drawable is a GradientDrawable.
            val specialFollowViewDrawable: Drawable = specialFollowViewStrokeDrawable.mutate()
            if (specialFollowViewDrawable is GradientDrawable) {
                specialFollowViewDrawable.setCornerRadius(
                    DisplayUtils.dip2px(
                        itemView.context,
                        2.0f
                    ).toFloat()
                )
                mSpecialFollowView?.background = specialFollowViewDrawable
            }
        }
        // A resource id of 0 or less means no right view. The view is inflated with mRightLayout
        // as parent so that it gets matching layout params, but attachToRoot is false so that
        // addView attaches it exactly once.
        if (rightLayoutResId > 0) {
            val rightView: View? =
                LayoutInflater.from(itemView.context).inflate(rightLayoutResId, mRightLayout, false)
            if (rightView != null) {
                mRightLayout?.addView(rightView)
            }
        }
        // An avatar tap, once throttled, reports the resolved position to the listener's
        // onItemRemoved.
        mAvatarView?.setOnClickListener { v: View? ->
            if (!ClickThrottle.tryAcquire500ms()) {
                return@setOnClickListener
            }
            var adapterPos: Int = adapterPosition
            if (adapterPos < 0) {
                adapterPos = getBindPosition()
            }
            getListener()?.onItemRemoved(adapterPos)
        }
        // A tap on the row itself reports the tapped view and the resolved position to
        // onFollowClick.
        itemView.setOnClickListener { v: View? ->
            if (!ClickThrottle.tryAcquire500ms()) {
                return@setOnClickListener
            }
            var adapterPos: Int = adapterPosition
            if (adapterPos < 0) {
                adapterPos = getBindPosition()
            }
            val l: FollowActionListener? = getListener()
            l?.onFollowClick(v, adapterPos)
        }
        // A long press calls onDataChanged without throttling. Returning true consumes the press,
        // so no click follows it.
        itemView.setOnLongClickListener {
            getListener()?.onDataChanged()
            true
        }

        // 处理布局
        mNicknameAttachContent = itemView.findViewById<View>(ResourceIds.IdRes.follow_nickname_attach_content)
        val lp = mNicknameAttachContent?.layoutParams
        // This cast requires the attachment view to exist and to sit inside a RelativeLayout;
        // otherwise construction throws.
        val layoutParams = lp as RelativeLayout.LayoutParams

        // isCompactLayout is called during construction, so an override must answer without
        // relying on subclass fields, which are not yet initialized. Compact mode puts the
        // attachment right of the nickname layout and caps the nickname at 150dp. The other mode
        // puts it below with a 6dp margin and no width cap.
        if (isCompactLayout()) {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds.IdRes.follow_nickname_layout)
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, ResourceIds.IdRes.follow_nickname_layout)
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ResourceIds.IdRes.follow_nickname_layout)
            // Passing 0 as the anchor clears that rule. Both branches clear the rules of the other
            // mode.
            layoutParams.addRule(RelativeLayout.BELOW, 0)
            layoutParams.topMargin = 0
            mNicknameView?.setMaxWidth(DisplayUtil.dpToPx(150))
        } else {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 0)
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, 0)
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
            layoutParams.addRule(RelativeLayout.BELOW, ResourceIds.IdRes.follow_nickname_layout)
            layoutParams.topMargin = DisplayUtil.dpToPx(6)
            mNicknameView?.setMaxWidth(Int.MAX_VALUE)
        }
    }

    /**
     * 获取位置
     */
    open fun getBindPosition(): Int = mPosition


    /**
     * 设置位置
     */
    open fun setBindPosition(position: Int) {
        mPosition = position
    }

    /**
     * 设置是否显示已关注状态
     */
    fun setShowFollowStatus(show: Boolean) {
        mShowFollowStatus = show
    }


    /**
     * 获取是否显示已关注状态
     */
    fun isShowFollowStatus(): Boolean = mShowFollowStatus


    fun setRoomListMode(roomListMode: Boolean) {
        mIsRoomMode = roomListMode
    }

    /**
     * 设置是否显示星钻王冠
     */
    fun setStarKingVisible(visible: Boolean) {
        mShowStarKingVip = visible
    }

    fun setListener(listener: FollowActionListener?) {
        mListener = listener
    }

    fun getListener(): FollowActionListener? = mListener


    /**
     * 更新关注状态
     *
     * @param data 主播数据
     * @param followButton V2 关注按钮容器
     * @param followedButton V2 已关注按钮容器
     * @param followedText 已关注文本
     * @param unFollowButton 普通关注按钮
     * @return 未关注或显示已关注状态时返回 true
     */
    protected open fun updateFollowState(
        data: T,
        followButton: View?,
        followedButton: View?,
        followedText: TextView?,
        unFollowButton: TextView?
    ): Boolean {
        // Not followed: only the plain follow button shows, and the method returns true. Followed
        // with mShowFollowStatus true: the followed button shows with the special-follow label
        // when isSpecialFollow holds, and the method returns true. Followed otherwise: the method
        // returns false, and followButton's visibility is left as it was.
        if (!data.isFollowV2()) {
            // 未关注
            followButton?.setVisibility(View.GONE)
            followedButton?.setVisibility(View.GONE)
            unFollowButton?.setVisibility(View.VISIBLE)
            return true
        }
        // 已关注
        unFollowButton?.setVisibility(View.GONE)
        if (mShowFollowStatus) {
            followButton?.setVisibility(View.GONE)
            followedButton?.setVisibility(View.VISIBLE)
            val followText: String =
                if (data.isSpecialFollow()) "特别关注" else "已关注"
            followedText?.setText(followText)
            return true
        } else {
            followedButton?.setVisibility(View.GONE)
            return false
        }
    }

    /**
     * 通用绑定方法
     */
    open fun bind(position: Int, data: T?) {
        // Null data returns before anything else, so neither the views nor the stored position
        // change.
        data ?: return
        // 头像
        bindAvatar(data)

        // Live status is set right after the avatar loads and is recomputed on every bind.
        updateLiveStatus(data)

        bindNickname(data)
        // bindRoomTags resets and decides the visibility of every tag view, so it must run on each
        // bind to clear state left by a recycled row.
        bindRoomTags(data)
        // 位置/数据
        setPositionAndInfo(position, data)
    }

    /**
     * 检查是否应该启用关注列表帮助器
     */
    fun isFollowHelperEnabled(): Boolean {
        // Both conditions must hold: the subclass must support intimacy and the global intimacy
        // flag must be on. The base class returns false.
        return supportsIntimacy() && FollowListHelper.isIntimacyEnabled
    }

    /**
     * 检查是否应该启用订阅功能
     */
    fun isSubscribeEnabled(): Boolean {
        // Like isFollowHelperEnabled, but gated by the follow-list subscribe switch. It decides
        // whether the preview time may appear.
        return supportsIntimacy() && SubscribeSwitches.isFollowListEnabled()
    }

    private fun setPositionAndInfo(position: Int, data: T) {
        setBindPosition(position)
        mCurrentData = data
    }

    private fun updateLiveStatus(data: T) {
        val partyRoomStatus = data.getPartyRoomStatus()
        val videoPartyRoomStatus = data.getVideoPartyRoomStatus()

        val isLiving = data.isLiving()
        val isRadioRoom = data.isRadioRoom()

        // 头像直播状态类型
        val type =
            if (videoPartyRoomStatus != null && videoPartyRoomStatus.isPartting) 2
            else if (partyRoomStatus != null && partyRoomStatus.isPartting) 3
            else if (isRadioRoom) 4
            else if (isLiving) {
                if (data.isYSRoom()) 5 else 1
            } else 0

        // Checks run in priority order: video party room, then party room, then radio room, then
        // living (where isYSRoom picks the code), and otherwise 0. For example, a living user with
        // an active party room gets 3, not 1.
        mAvatarView?.setLiveStatus(type)
    }

    private fun bindAvatar(data: T) {
        // The logo URL is requested at the "100x100" size before loading. A null result is passed
        // on to loadAvatar as is.
        val avatarUrl: String? = ImageUrlHelper.resizeUrl(
            data.getUserLogo(),
            "100x100"
        )
        mAvatarView?.loadAvatar(avatarUrl)
    }

    private fun bindNickname(data: T) {
        bindSingerName(
            mNicknameView,
            data.getNickname(),
            data.isOfficialSinger(),
            data.getSingerExtEntity()
        )
    }

    private fun bindRoomTags(data: T) {
        // Starts from a clean state: every optional label, the preview block and the following
        // icon are hidden. A branch below that does not reshow a view leaves it hidden.
        setVisibilityAll(
            View.GONE,
            mRoomLabelView,
            mChannelLabelLayout,
            mChannelRoomLabelView,
            mFollowingIconView,
            mPreviewInfoView,
            mIntimacyTipView
        )

        val roomLabel = data.getRoomLabel()
        // 频道房间标签逻辑 (优先)
        if (!TextUtils.isEmpty(roomLabel) && data.isChannelRoom()) {
            mChannelRoomLabelView?.setText(roomLabel)
            setVisibilityAll(View.VISIBLE, mChannelRoomLabelView)
            setVisibilityAll(
                View.GONE, mStarTagView, mAccessoryIconView, mLevelIconView, mStarDiamondKingVip
            )
            updateSpecialFollowBadge(data)
            return
        }

        // 普通房间标签逻辑
        if (!TextUtils.isEmpty(roomLabel)) {
            mRoomLabelView?.setText(roomLabel)
            mRoomLabelView?.setVisibility(View.VISIBLE)
        } else {
            mRoomLabelView?.setVisibility(View.GONE)
        }

        // 预告逻辑
        if (!data.isLiving() && isSubscribeEnabled()) {
            val info = data.getLivePreviewInfo()
            if (info != null && info.isValid && !TextUtils.isEmpty(info.previewTime)) {
                mPreviewInfoView?.setVisibility(View.VISIBLE)
                mPreviewTimeTxtView?.setText(info.previewTime)
            }
        }

        // Compact layout plus a star user fills the intimacy tip. The same sort-type check then
        // decides whether a nameplate replaces the star-level icon further down.
        val isNewIntimacyMode =
            isCompactLayout() && data.isStar()
        var showNameplate = false
        if (isNewIntimacyMode) {
            bindIntimacyText(data)
            showNameplate = IntimacySortPopup.isFilterSortType(4)
        }

        // The star path needs supportsStarLevel from the subclass. Non-star users and the base
        // class always take the rich branch.
        val useNewIntimacyList: Boolean = supportsStarLevel() && data.isStar()

        // 重置UI为默认状态
        setVisibilityAll(View.VISIBLE, mChannelLabelLayout)
        setVisibilityAll(View.GONE, mStarTagView, mAccessoryIconView, mLevelIconView, mStarDiamondKingVip)
        setVisibilityAll(View.GONE, mFollowingIconView)

        // Logic for New Intimacy Scheme
        if (useNewIntimacyList) {
            // With the intimacy helper on, the following icon carries the nameplate and the
            // intimacy text block replaces the star tag.
            if (isFollowHelperEnabled()) {
                // Configuration-driven: New Intimacy Scheme
                setVisibilityAll(View.GONE, mStarTagView)
                setVisibilityAll(View.GONE, mIntimacyTipView)
                setVisibilityAll(View.VISIBLE, mFollowingIconView)
                bindNameplate(data, mFollowingNameplateView)

                // An empty or missing total intimacy text hides both the text and its star icon.
                val totalIntimacyText = data.getIntimacyInfo()?.totalIntimacyText
                if (TextUtils.isEmpty(totalIntimacyText)) {
                    setVisibilityAll(View.GONE, mIntimacyTxtView)
                    setVisibilityAll(View.GONE, mIntimacyStarIconView)
                } else {
                    setVisibilityAll(View.VISIBLE, mIntimacyTxtView)
                    setVisibilityAll(View.VISIBLE, mIntimacyStarIconView)
                    mIntimacyTxtView?.setText(totalIntimacyText)

                    // A missing intimacy object counts as lit up.
                    val isLightUp = data.getIntimacyVo()?.isLightUp ?: true
                    if (isLightUp) {
                        // The lit and dim drawables and color filters are built once per holder
                        // and then reused on later binds.
                        if (lightUpBackground == null) {
                            lightUpBackground = SkinColorHelper.getBackgroundDrawable(itemView.context, true)
                        }
                        mIntimacyBgView?.background = lightUpBackground
                        if (lightUpColorFilter == null) {
                            lightUpColorFilter = SkinColorHelper.getCommentColorFilter(itemView.context, true)
                        }
                        mIntimacyStarIconView?.colorFilter = lightUpColorFilter
                        mIntimacyTxtView?.setTextColor(SkinColorHelper.getCommentColor(itemView.context, true))
                    } else {
                        if (dimBackground == null) {
                            dimBackground = SkinColorHelper.getBackgroundDrawable(itemView.context, false)
                        }
                        mIntimacyBgView?.background = dimBackground
                        if (dimColorFilter == null) {
                            dimColorFilter = SkinColorHelper.getCommentColorFilter(itemView.context, false)
                        }
                        mIntimacyStarIconView?.colorFilter = dimColorFilter
                        mIntimacyTxtView?.setTextColor(SkinColorHelper.getCommentColor(itemView.context, false))
                    }
                }
            } else {
                // Star Mode (Configuration-driven off)
                if (isNewIntimacyMode) {
                    // Compact star rows show either the nameplate or the star-level icon, never
                    // both. Non-compact star rows show both.
                    if (showNameplate) {
                        setVisibilityAll(View.VISIBLE, mStarTagView)
                        bindNameplate(data, mStarTagView)
                    } else {
                        setVisibilityAll(View.VISIBLE, mAccessoryIconView)
                        RichLevelUtils.setStarLevelIcon(itemView.context, data.getStarLevel(), mAccessoryIconView)
                    }
                } else {
                    setVisibilityAll(View.VISIBLE, mStarTagView)
                    bindNameplate(data, mStarTagView)
                    setVisibilityAll(View.VISIBLE, mAccessoryIconView)
                    RichLevelUtils.setStarLevelIcon(itemView.context, data.getStarLevel(), mAccessoryIconView)
                }
            }
        } else {
            // Rich Mode
            setVisibilityAll(View.VISIBLE, mAccessoryIconView, mLevelIconView, mStarDiamondKingVip)
            // Rich mode shows the rich-level icon, the star-level icon and the king view together.
            // The king view is hidden again below when there is no star king entity.
            RichLevelUtils.setRichLevelIcon(itemView.context, data.getRichLevel(), mLevelIconView)
            RichLevelUtils.setStarLevelIcon(itemView.context, data.getStarLevel(), mAccessoryIconView)

            val starKingEntity = data.getStarKingEntity()
            // With an entity present, the king view's final state is left to setKingInfo, which
            // receives mShowStarKingVip.
            if (starKingEntity != null) {
                val kingUi = mStarDiamondKingVip
                if (kingUi != null) {
                    kingUi.setKingInfo(starKingEntity.starvipType, starKingEntity.starvipLevel, mShowStarKingVip, starKingEntity.kingName)
                } else {
                    setVisibilityAll(View.GONE, mStarDiamondKingVip)
                }
            } else {
                setVisibilityAll(View.GONE, mStarDiamondKingVip)
            }
        }

        // Every path outside the channel-room return ends here, so the badge always matches the
        // current data.
        updateSpecialFollowBadge(data)
    }

    /**
     * 根据开关动态限制昵称的最大宽度，防止溢出导致重叠
     */
    protected fun updateNicknameWidth(totalIntimacy: Int) {
        // With the tag-fix switch off, the width set in the constructor is kept. With it on, the
        // width is first uncapped, and non-compact rows stop there.
        if (!FollowListHelper.tagFixEnable) {
            return
        }
        mNicknameView?.setMaxWidth(Int.MAX_VALUE)
        if (!isCompactLayout()) {
            return
        }
        
        val screenWidth = DisplayUtils.getScreenWidth(itemView.context)
        // totalIntimacy is added as pixels. Example at density 3: 104dp + 4dp is 324px, plus 100
        // gives 424. With the star tag visible, add 135 for 559. On a 1080px screen the nickname
        // is capped at 521px.
        var consumedWidth = DisplayUtil.dpToPx(104) + totalIntimacy + DisplayUtil.dpToPx(4)
        
        if (mStarTagView?.visibility == View.VISIBLE) {
            consumedWidth += DisplayUtil.dpToPx(45)
        }
        if (mAccessoryIconView?.visibility == View.VISIBLE) {
            consumedWidth += DisplayUtil.dpToPx(34)
        }
        if (mSpecialFollowView?.visibility == View.VISIBLE) {
            consumedWidth += DisplayUtil.dpToPx(46)
        }
        
        val nicknameMaxWidth = screenWidth - consumedWidth
        // If the fixed parts take the whole screen, the cap falls back to 150dp rather than a zero
        // or negative width.
        if (nicknameMaxWidth <= 0) {
            mNicknameView?.setMaxWidth(DisplayUtil.dpToPx(150))
        } else {
            mNicknameView?.setMaxWidth(nicknameMaxWidth)
        }
    }

    /**
     * Null entries are skipped, so views missing from a layout can be passed freely.
     */
    private fun setVisibilityAll(visibility: Int, vararg views: View?) {
        for (view in views) {
            if (view != null) {
                view.visibility = visibility
            }
        }
    }

    private fun updateSpecialFollowBadge(
        data: T
    ) {
        // The badge needs both special-follow and a followed state. A stale special flag on an
        // unfollowed user shows nothing.
        val showBadge = data.isSpecialFollow() && data.isFollowV2()
        mSpecialFollowView?.setVisibility(if (showBadge) View.VISIBLE else View.GONE)
    }

    /**
     * Subclass hook that enables the star and intimacy branch in bindRoomTags.
     */
    open fun supportsStarLevel(): Boolean = false

    /**
     * Subclass hook read once in the constructor and again on each bind and width update.
     */
    open fun isCompactLayout(): Boolean = false

    /**
     * Subclass hook that gates both isFollowHelperEnabled and isSubscribeEnabled.
     */
    open fun supportsIntimacy(): Boolean = false

    private fun bindIntimacyText(
        data: T
    ) {
        // In nameplate sort mode the tip shows the total intimacy text with no icon. Otherwise it
        // shows the rise tips with the rise icon at the start. Either text, when empty, hides the
        // tip.
        val isNameplate = IntimacySortPopup.isFilterSortType(4)
        if (isNameplate) {
            val fullText = data.getIntimacyInfo()?.totalIntimacyText
            mIntimacyTipView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            if (TextUtils.isEmpty(fullText)) {
                setVisibilityAll(View.GONE, mIntimacyTipView)
            } else {
                setVisibilityAll(View.VISIBLE, mIntimacyTipView)
                mIntimacyTipView?.setText(fullText)
            }
        } else {
            val tips = data.getIntimacyInfo()?.getRiseTips()
            if (TextUtils.isEmpty(tips)) {
                setVisibilityAll(View.GONE, mIntimacyTipView)
            } else {
                setVisibilityAll(View.VISIBLE, mIntimacyTipView)
                mIntimacyTipView?.setText(tips)
                mIntimacyTipView?.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.DrawableRes.follow_intimacy_rise_icon, 0, 0, 0)
            }
        }
    }

    private fun bindNameplate(
        data: T,
        targetTextView: TextView?
    ) {
        // The target is hidden and its nameplate tag cleared first, so a recycled row never keeps
        // an earlier nameplate when this one has none.
        targetTextView?.setVisibility(View.GONE)
        val intimacyVo = data.getIntimacyVo()
        targetTextView?.setTag(ResourceIds.IdRes.nameplate_tag, null)
        // A missing intimacy object or a level of 0 or less means no nameplate.
        if (intimacyVo == null || intimacyVo.level <= 0) {
            return
        }

        val isKucy = intimacyVo.isKucyRoom
        // Kucy rooms use guardLevel directly. Other rooms derive the level from the little, month
        // and year guard flags.
        val starLevel =
            if (isKucy) intimacyVo.guardLevel else FansStatHelper.getGuardLevel(
                intimacyVo.isLittleGuard,
                intimacyVo.isMonthGuard,
                intimacyVo.isYearGuard
            )

        // The request marks the plate as VIP for Kucy rooms and as lit according to isLightUp. The
        // text appears only when the callback delivers its span.
        FansPlateHelper.createRequest(
            itemView.context,
            intimacyVo.plateId,
            intimacyVo.level,
            starLevel,
            intimacyVo.nameplate,
            targetTextView
        )
            .setVip(isKucy)
            .setLighted(intimacyVo.isLightUp)
            .load(NameplateCallback(targetTextView))
    }

    /**
     * Sets the delivered span on the target view and makes the view visible. The view stays hidden
     * until then.
     */
    private class NameplateCallback constructor(private val textView: TextView?) :
        FansPlateHelper.SpanCallback {
        override fun onSpanReady(text: SpannableStringBuilder?) {
            textView?.setText(text)
            textView?.setVisibility(View.VISIBLE)
        }
    }

    private fun bindSingerName(
        textView: TextView?,
        name: String?,
        isMusician: Boolean,
        extEntity: SingerExtEntity?
    ) {
        // The singer icon needs all four conditions: official singer, an extension entity,
        // isSinger on it, and a level above 0.
        val showTween = isMusician && extEntity != null && extEntity.isSinger() && extEntity.getLevel() > 0

        if (textView == null) return

        // A null name is shown as empty text. An empty name never gets the singer icon.
        val safeName = name ?: ""
        if (safeName.isNotEmpty() && showTween) {
            if (CoreProvider.isDorvatiaMode()) {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, ResourceIds.DrawableRes.singer_icon_dorvatia, 0
                )
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, ResourceIds.DrawableRes.singer_icon, 0
                )
            }
        } else {
            // Compound drawables are cleared explicitly so that a recycled row drops an earlier
            // singer icon.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        textView.setText(safeName)
        if (textView.visibility != View.VISIBLE) {
            textView.visibility = View.VISIBLE
        }
    }

    /**
     * Lazily filled cache for the lit intimacy background, shared by all later binds of this
     * holder.
     */
    private var lightUpBackground: Drawable? = null

    private var dimBackground: Drawable? = null

    /**
     * Lazily filled cache for the lit star-icon filter. The dim filter below works the same way.
     */
    private var lightUpColorFilter: android.graphics.ColorFilter? = null

    private var dimColorFilter: android.graphics.ColorFilter? = null
}
