/*
 * A RecyclerView row holder for followed users. It looks up its child views once in the
 * constructor, then on each bind fills the avatar, live status, nickname and right-side info area
 * from a FollowUserInfo item. Subclasses steer the layout through open flags: isNicknameInline
 * sets where the info block sits, and isStarEnabled and isFollowMode choose which right-side
 * branch runs. The owner assigns click callbacks as properties; the row and the follow button
 * report adapterPosition, or the last bound position when that is negative. Fans-plate text
 * arrives through SpanTextCallback, which writes the span and reveals its view.
 */
package com.zaltatro.dorvatia.modul.follow

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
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
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity

open class FollowViewHolder<T : FollowUserInfo>(itemView: View, rightLayoutResId: Int) : RecyclerView.ViewHolder(itemView) {
    /**
     * Receives the finished plate span and makes the view visible again, which undoes the GONE
     * that bindIntimacyPlate sets before each request; a null view makes both writes no-ops.
     */
    private class SpanTextCallback(private val view: TextView?) : FansPlateHelper.SpanCallback {
        override fun onSpanReady(spannableStringBuilder: SpannableStringBuilder) {
            view?.text = spannableStringBuilder
            view?.visibility = View.VISIBLE
        }
    }

    private var avatarView: FALiveStatusAvatarView? = null
    private var nicknameView: TextView? = null
    private var rankTextView: TextView? = null
    private var richLevelView: ImageView? = null
    private var starLevelView: ImageView? = null
    private var followButton: View? = null
    private var intimacyLabelView: TextView? = null
    private var intimacyBackground: View? = null
    private var intimacyText: TextView? = null
    private var intimacyIcon: ImageView? = null
    /**
     * Built once in init with zero saturation; bindRightInfo applies it to the intimacy icon when
     * the item is not lit and sets the filter back to null when it is.
     */
    private var grayFilter: ColorMatrixColorFilter? = null
    private var infoLayout: View? = null
    private var badgeView: TextView? = null
    private var previewContainer: View? = null
    private var previewTimeText: TextView? = null
    private var onlineIcon: ImageView? = null
    private var roomLabelView: TextView? = null
    private var channelLabelView: TextView? = null
    private var partyView: View? = null
    private var rightContainer: FrameLayout? = null
    private var specialFollowView: TextView? = null
    private var starKingView: FaStarDiamondKingView? = null
    /**
     * Passed as the third argument to setKingInfo on every bind; nothing in this class assigns it
     * after its initial false.
     */
    private var starKingVisible: Boolean = false
    /**
     * The expanded and pending flags are only stored and read back through the accessors below;
     * bind neither reads nor resets them.
     */
    private var isExpanded = false
    private var hasPending = false
    private var item: T? = null
    /**
     * Stays -1 until the first non-null bind; the click handlers fall back to it when
     * adapterPosition is negative, as RecyclerView.NO_POSITION (-1) is.
     */
    open var itemPosition = -1
    var itemClickListener: ((View, Int) -> Unit)? = null
    var longClickListener: (() -> Unit)? = null
        private set
    var secondaryClickListener: ((View, Int) -> Unit)? = null
    var followButtonClickListener: ((View, Int) -> Unit)? = null
        private set
    var rightClickListener: ((View, Int) -> Unit)? = null
    var moreClickListener: ((View, Int) -> Unit)? = null

    init {
        avatarView = itemView.findViewById(ResourceIds.ViewIds.avatar)
        nicknameView = itemView.findViewById(ResourceIds.ViewIds.nickname)
        rankTextView = itemView.findViewById(ResourceIds.ViewIds.rank_text)
        badgeView = itemView.findViewById(ResourceIds.ViewIds.badge)
        richLevelView = itemView.findViewById(ResourceIds.ViewIds.rich_level)
        starLevelView = itemView.findViewById(ResourceIds.ViewIds.star_level)
        followButton = itemView.findViewById(ResourceIds.ViewIds.follow_button)
        intimacyLabelView = itemView.findViewById(ResourceIds.ViewIds.intimacy_label)
        intimacyBackground = itemView.findViewById(ResourceIds.ViewIds.intimacy_background)
        intimacyText = itemView.findViewById(ResourceIds.ViewIds.intimacy_text)
        intimacyIcon = itemView.findViewById(ResourceIds.ViewIds.intimacy_icon)
        val colorMatrix = ColorMatrix()
        // Saturation 0 removes all colour, so every pixel of a filtered drawable is drawn in gray.
        colorMatrix.setSaturation(0F)
        grayFilter = ColorMatrixColorFilter(colorMatrix)
        previewContainer = itemView.findViewById(ResourceIds.ViewIds.preview_container)
        previewTimeText = itemView.findViewById(ResourceIds.ViewIds.preview_time)
        onlineIcon = itemView.findViewById(ResourceIds.ViewIds.online_icon)
        // The tint is fixed for the holder's whole life, so it is applied here once instead of on
        // every bind.
        val color = itemView.context?.resources?.getColor(ResourceIds.ResourceConfig.online_icon_color)
        color?.let {
            onlineIcon?.setColorFilter(it)
        }
        // When the throttle refuses, the tap is dropped and no listener runs, so a fast double tap
        // triggers the follow action once.
        followButton?.setOnClickListener { v ->
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            var pos = adapterPosition
            if (pos < 0) pos = itemPosition
            followButtonClickListener?.invoke(v, pos)
        }
        roomLabelView = itemView.findViewById(ResourceIds.ViewIds.room_label)
        starKingView = itemView.findViewById(ResourceIds.ViewIds.star_king)
        channelLabelView = itemView.findViewById(ResourceIds.ViewIds.channel_label)
        partyView = itemView.findViewById(ResourceIds.ViewIds.party_view)
        rightContainer = itemView.findViewById(ResourceIds.ViewIds.right_container)
        specialFollowView = itemView.findViewById(ResourceIds.ViewIds.special_follow)
        // mutate() gives this view its own drawable state, so the 2dp corner radius (converted to
        // pixels) does not change other users of the same resource; a drawable that is not a
        // GradientDrawable leaves the layout's background untouched.
        val drawable = ContextCompat.getDrawable(itemView.context, ResourceIds.TabIconRes.special_follow_bg)?.mutate()
        if (drawable is GradientDrawable) {
            drawable.cornerRadius = DisplayUtils.dip2px(itemView.context, 2F).toFloat()
            specialFollowView?.background = drawable
        }

        // A zero or negative id means no extra right-side layout. Inflating with the container as
        // parent but attachToRoot false produces the container's LayoutParams, and addView then
        // attaches it once.
        if (rightLayoutResId > 0) {
            val inflate = LayoutInflater.from(itemView.context).inflate(rightLayoutResId, rightContainer, false)
            inflate?.let {
                rightContainer?.addView(it)
            }
        }

        itemView.setOnClickListener { v ->
            if (!ClickThrottle.tryAcquire500ms()) return@setOnClickListener
            var pos = adapterPosition
            if (pos < 0) pos = itemPosition
            itemClickListener?.invoke(v, pos)
        }
        // Returns true even when no listener is set, so a long press is always consumed and never
        // also fires the row click.
        itemView.setOnLongClickListener {
            longClickListener?.invoke()
            true
        }

        infoLayout = itemView.findViewById(ResourceIds.ViewIds.info_layout)
        // Requires info_layout to exist and sit inside a RelativeLayout, otherwise this cast
        // throws. The layout rules are set only here, so isNicknameInline is read once per holder,
        // not per bind.
        val params = infoLayout?.layoutParams as RelativeLayout.LayoutParams
        // Inline mode places the info block to the right of name_layout, aligned with its top and
        // bottom, and clears BELOW by passing 0. The nickname is capped at 150dp so both fit on
        // one line. The other branch reverses every rule and stacks the block 6dp below the name.
        if (isNicknameInline()) {
            params.addRule(RelativeLayout.RIGHT_OF, ResourceIds.ViewIds.name_layout)
            params.addRule(RelativeLayout.ALIGN_TOP, ResourceIds.ViewIds.name_layout)
            params.addRule(RelativeLayout.ALIGN_BOTTOM, ResourceIds.ViewIds.name_layout)
            params.addRule(RelativeLayout.BELOW, 0)
            params.topMargin = 0
            nicknameView?.maxWidth = DisplayUtils.dp2px(150f)
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, 0)
            params.addRule(RelativeLayout.ALIGN_TOP, 0)
            params.addRule(RelativeLayout.ALIGN_BOTTOM, 0)
            params.addRule(RelativeLayout.BELOW, ResourceIds.ViewIds.name_layout)
            params.topMargin = DisplayUtils.dp2px(6f)
            nicknameView?.maxWidth = Int.MAX_VALUE
        }
    }

    fun setExpanded(expanded: Boolean) {
        isExpanded = expanded
    }

    fun isExpanded(): Boolean {
        return isExpanded
    }

    fun setHasPending(value: Boolean) {
        hasPending = value
    }

    fun hasPending(): Boolean {
        return hasPending
    }

    /**
     * A null item leaves the previous item's views and position in place. setItem runs last, so
     * the stored item and position change only after every view has been filled.
     */
    open fun bind(position: Int, item: T?) {
        if (item != null) {
            bindAvatar(item)
            bindLiveStatus(item)
            bindNickname(item)
            bindRightInfo(item)
            setItem(position, item)
        }
    }

    open fun isStarEnabled(): Boolean {
        return false
    }

    open fun isNicknameInline(): Boolean {
        return false
    }

    open fun isFollowMode(): Boolean {
        return false
    }

    /**
     * Both switches need the subclass's follow mode and a global flag; with follow mode off,
     * neither global flag is consulted.
     */
    fun isFollowEnabled(): Boolean {
        return isFollowMode() && FollowListHelper.isIntimacyEnabled
    }

    fun isSubscribeEnabled(): Boolean {
        return isFollowMode() && SubscribeSwitches.isFollowListEnabled()
    }

    private fun setItem(position: Int, item: T) {
        this.itemPosition = position
        this.item = item
    }

    /**
     * Earlier conditions take priority: an item that is living and also in an active party room
     * gets 3, and a radio room that is living gets 4.
     */
    private fun bindLiveStatus(item: T) {
        val partyRoomStatus = item.getPartyRoomStatus()
        val videoPartyRoomStatus = item.getVideoPartyRoomStatus()
        val isLiving = item.isLiving()
        val isRadioRoom = item.isRadioRoom()
        // 2: video party, 3: party, 4: radio room, 5: YS room, 1: living, 0: not live
        val liveStatus = when {
            videoPartyRoomStatus?.isPartting == true -> 2
            partyRoomStatus?.isPartting == true -> 3
            isRadioRoom -> 4
            isLiving -> if (item.isYSRoom()) 5 else 1
            else -> 0
        }
        avatarView?.setLiveStatus(liveStatus)
    }

    private fun bindAvatar(item: T) {
        // Asks for a 100x100 variant of the logo URL rather than the full-size image.
        avatarView?.loadAvatar(ImageUrlHelper.getResizedUrl(item.getUserLogo(), "100x100"))
    }

    private fun bindNickname(item: T) {
        bindNicknameWithSinger(nicknameView, item.getNickname(), item.isOfficialSinger(), item.getSingerExtEntity())
    }

    private fun bindRightInfo(item: T) {
        // Holders are recycled, so every optional right-side view is hidden first; each path below
        // shows only what it needs, and nothing from the previous item's branch remains.
        setViewsVisibility(View.GONE, roomLabelView, partyView, channelLabelView, followButton, previewContainer, rankTextView)

        val roomLabel = item.getRoomLabel()
        val hasLabel = !roomLabel.isNullOrEmpty()
        // A channel room with a label shows only the channel label: the level, badge, king and
        // special-follow views left by an earlier item are hidden before it returns.
        if (hasLabel && item.isChannelRoom()) {
            channelLabelView?.text = roomLabel
            setViewsVisibility(View.VISIBLE, channelLabelView)
            setViewsVisibility(View.GONE, badgeView, starLevelView, richLevelView, starKingView,
                specialFollowView)
            return
        }

        if (hasLabel) {
            roomLabelView?.text = roomLabel
            roomLabelView?.visibility = View.VISIBLE
        } else {
            roomLabelView?.visibility = View.GONE
        }

        // The preview row appears only for an item that is not live, with subscriptions on and a
        // valid, non-empty preview time; in every other case it stays GONE from the reset above.
        if (!item.isLiving() && isSubscribeEnabled()) {
            val livePreviewInfo = item.getLivePreviewInfo()
            if (livePreviewInfo != null && livePreviewInfo.isValid && !TextUtils.isEmpty(livePreviewInfo.previewTime)) {
                previewContainer?.visibility = View.VISIBLE
                previewTimeText?.text = livePreviewInfo.previewTime
            }
        }

        // Only inline-layout stars get the rank text; for every other item, rankTextView stays
        // hidden from the reset.
        val isInlineStar = isNicknameInline() && item.isStar()
        if (isInlineStar) {
            bindIntimacyRise(item)
        }
        // Uses the same sort-type check as bindIntimacyRise, so the rank text and the
        // badge-or-level choice below always agree.
        val isTopRise = isInlineStar && IntimacySortPopup.isFilterSortType(4)

        val isFollowModeStar = isStarEnabled() && item.isStar()
        // A second reset for the level area: partyView is shown, and the badge, levels, king and
        // follow button are hidden until the chosen branch reveals its own set.
        setViewsVisibility(View.VISIBLE, partyView)
        setViewsVisibility(View.GONE, badgeView, starLevelView, richLevelView, starKingView)
        setViewsVisibility(View.GONE, followButton)

        // There are four branches. Non-stars in star mode, or any item when star mode is off, show
        // rich and star levels plus the king view. Follow-enabled stars show the follow button, a
        // plate in the intimacy label and the total intimacy. Inline stars show either a badge
        // plate or the star level. Remaining stars show both the badge plate and the star level.
        if (!isFollowModeStar) {
            setViewsVisibility(View.VISIBLE, starLevelView, richLevelView, starKingView)
            RichLevelUtils.setRichLevelIcon(itemView.context, item.getRichLevel(), richLevelView)
            RichLevelUtils.setStarLevelIcon(itemView.context, item.getStarLevel(), starLevelView)
            val starKing = item.getStarKingEntity()
            val kingView = starKingView
            // With no king entity the king view is hidden again; otherwise it stays visible from
            // the line above and receives the entity's type, level and name.
            if (starKing == null || kingView == null) {
                setViewsVisibility(View.GONE, starKingView)
            } else {
                kingView.setKingInfo(starKing.starvipType, starKing.starvipLevel, starKingVisible, starKing.kingName)
            }
        } else if (isFollowEnabled()) {
            setViewsVisibility(View.GONE, badgeView)
            // Hides the rank text for this branch even if bindIntimacyRise showed it for an inline
            // star earlier in the same bind.
            rankTextView?.let { setViewsVisibility(View.GONE, it) }
            setViewsVisibility(View.VISIBLE, followButton)
            bindIntimacyPlate(item, intimacyLabelView)
            val intimacyInfo = item.getIntimacyInfo()
            val totalText = intimacyInfo?.totalIntimacyText
            // A null intimacy info or an empty total hides both the text and its icon, leaving the
            // background untouched.
            if (TextUtils.isEmpty(totalText)) {
                setViewsVisibility(View.GONE, intimacyText)
                setViewsVisibility(View.GONE, intimacyIcon)
            } else {
                setViewsVisibility(View.VISIBLE, intimacyText)
                setViewsVisibility(View.VISIBLE, intimacyIcon)
                intimacyText?.text = totalText
                val vo = item.getIntimacyVo()
                // A missing intimacy object counts as lit because of the ?: true, so such rows get
                // the light background, an unfiltered icon and the light text colour; only an
                // explicit false turns them gray.
                if (vo?.isLightUp ?: true) {
                    intimacyBackground?.setBackgroundResource(ResourceIds.TabIconRes.intimacy_light_bg)
                    intimacyIcon?.colorFilter = null
                    val colorLight = itemView.context?.resources?.getColor(ResourceIds.ResourceConfig.intimacy_light_text)
                    colorLight?.let { intimacyText?.setTextColor(it) }
                } else {
                    intimacyBackground?.setBackgroundResource(ResourceIds.TabIconRes.intimacy_gray_bg)
                    intimacyIcon?.colorFilter = grayFilter
                    val colorLight = itemView.context?.resources?.getColor(ResourceIds.ResourceConfig.intimacy_gray_text)
                    colorLight?.let { intimacyText?.setTextColor(it) }
                }
            }
        } else if (isInlineStar) {
            if (isTopRise) {
                setViewsVisibility(View.VISIBLE, badgeView)
                bindIntimacyPlate(item, badgeView)
            } else {
                setViewsVisibility(View.VISIBLE, starLevelView)
                RichLevelUtils.setStarLevelIcon(itemView.context, item.getStarLevel(), starLevelView)
            }
        } else {
            setViewsVisibility(View.VISIBLE, badgeView)
            bindIntimacyPlate(item, badgeView)
            setViewsVisibility(View.VISIBLE, starLevelView)
            RichLevelUtils.setStarLevelIcon(itemView.context, item.getStarLevel(), starLevelView)
        }
        // Runs on every path except the channel-label early return, which hides the special-follow
        // view itself.
        bindSpecialFollow(item)
    }

    /**
     * Null entries are skipped, so views missing from a given layout can be passed without checks.
     */
    private fun setViewsVisibility(visibility: Int, vararg views: View?) {
        views.forEach { it?.visibility = visibility }
    }

    private fun bindSpecialFollow(item: T) {
        specialFollowView?.visibility = if (item.isSpecialFollow()) View.VISIBLE else View.GONE
    }

    /**
     * In the sort mode matched by the check, the rank view shows the total intimacy text with its
     * drawables cleared. Otherwise it shows the rise tips with the arrow on the left. Empty text
     * hides the view in both modes, so a recycled row never keeps old text.
     */
    private fun bindIntimacyRise(item: T) {
        val isTopRise = IntimacySortPopup.isFilterSortType(4)
        if (isTopRise) {
            val topText = item.getIntimacyInfo()?.totalIntimacyText
            rankTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            if (TextUtils.isEmpty(topText)) {
                setViewsVisibility(View.GONE, rankTextView)
            } else {
                setViewsVisibility(View.VISIBLE, rankTextView)
                rankTextView?.text = topText
            }
        } else {
            val riseText = item.getIntimacyInfo()?.getRiseTips()
            if (TextUtils.isEmpty(riseText)) {
                setViewsVisibility(View.GONE, rankTextView)
            } else {
                setViewsVisibility(View.VISIBLE, rankTextView)
                rankTextView?.text = riseText
                rankTextView?.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.TabIconRes.rise_arrow, 0, 0, 0)
            }
        }
    }

    private fun bindIntimacyPlate(item: T, textView: TextView?) {
        // The view is hidden and its plate tag cleared before any request, so an item with no
        // intimacy object or a level of 0 or below leaves it hidden; only the span callback shows
        // it again.
        textView?.visibility = View.GONE
        val vo = item.getIntimacyVo()
        textView?.setTag(ResourceIds.ViewIds.plate_tag, null)
        if (vo != null && vo.level > 0) {
            val isKucyRoom = vo.isKucyRoom
            // Kucy rooms use the stored guard level directly and are flagged as VIP on the
            // request; other rooms derive the level from the little, month and year guard flags
            // through FansStatHelper.
            val guardLevel = if (isKucyRoom) {
                vo.guardLevel
            } else {
                FansStatHelper.getGuardLevel(vo.isLittleGuard, vo.isMonthGuard, vo.isYearGuard)
            }
            val request = FansPlateHelper.createRequest(
                    itemView.context,
                    vo.plateId,
                    vo.level,
                    guardLevel,
                    vo.nameplate,
                    textView
            )
                    .setVip(isKucyRoom)
                    .setLighted(vo.isLightUp)
            request.load(SpanTextCallback(textView))
        }
    }

    private fun bindNicknameWithSinger(textView: TextView?, nickname: String?, isSinger: Boolean, singerExtEntity: SingerExtEntity?) {
        // An official singer needs the item's singer flag, a non-null entity that is also marked
        // as a singer, and an entity level above 0; failing any of these clears the badge.
        val isOfficial = isSinger && singerExtEntity != null && singerExtEntity.isSinger && singerExtEntity.getLevel() > 0
        if (textView == null) return
        val nameText = nickname ?: ""
        // The singer badge is drawn on the right only when the name is non-empty. A null nickname
        // is shown as empty text, and its badge slot is cleared too.
        if (nameText.isNotEmpty() && isOfficial) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.TabIconRes.singer_badge, 0)
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        textView.text = nameText
        // Visibility is written only when it differs, since the view is normally visible already.
        if (textView.visibility != View.VISIBLE) {
            textView.visibility = View.VISIBLE
        }
    }
}
