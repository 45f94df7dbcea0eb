/*
 * Binds one anchor row of a follow list. The constructor looks up the row's optional views, styles
 * them once from skin helpers, and wires every tappable view to the listener held by the base
 * holder. bind() then runs bindInfo, a decision ladder. A follow-state check from the base class
 * may take the row over. Otherwise party or video-party rooms, radio rooms, offline anchors and
 * live anchors each choose between one action button and a status line, with FollowListHelper
 * flags deciding which buttons are allowed. Each shown button is reported as a numeric event code,
 * and every click passes through ClickThrottle and resolves the row position before calling the
 * listener.
 */
package com.zaltatro.dorvatia.follow.inone.viewholder

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.zaltatro.common.skinpro.color.SkinColorManager
import com.zaltatro.common.skinpro.entity.SkinColorType
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo
import com.zaltatro.dorvatia.follow.helper.FollowIntimacyFlags
import com.zaltatro.dorvatia.follow.helper.FollowListHelper
import com.zaltatro.dorvatia.follow.inone.ViewEventListener
import com.zaltatro.dorvatia.follow.inone.skin.SkinColorHelper

/**
 * 关注列表中的主播条目
 */
open class FollowAnchorViewHolder(itemView: View) :
    FollowHostViewHolder<CategoryAnchorInfo>(itemView, ResourceIds.LayoutRes.follow_anchor_item) {

    /**
     * Every lookup is nullable, so a layout without one of these ids just skips the styling, click
     * wiring and binding for that view.
     */
    private val statusContainer: View? = itemView.findViewById(ResourceIds.IdRes.status_container)
    private val statusIcon: ImageView? = itemView.findViewById(ResourceIds.IdRes.status_icon)
    private val statusText: TextView? = itemView.findViewById(ResourceIds.IdRes.status_text)
    private val primaryButton: TextView? = itemView.findViewById(ResourceIds.IdRes.primary_button)
    private val secondaryButton: TextView? = itemView.findViewById(ResourceIds.IdRes.secondary_button)
    private val appointButton: TextView? = itemView.findViewById(ResourceIds.IdRes.appoint_button)
    private val recallButton: TextView? = itemView.findViewById(ResourceIds.IdRes.recall_button)
    private val followContainer: View? = itemView.findViewById(ResourceIds.IdRes.follow_container)
    private val subtitleText: TextView? = itemView.findViewById(ResourceIds.IdRes.subtitle_text)
    private val followButton2: TextView? = itemView.findViewById(ResourceIds.IdRes.follow_button)
    private val followBadge: ImageView? = itemView.findViewById(ResourceIds.IdRes.follow_badge)

    init {
        // The skin secondary colour is applied here only in Dorvatia mode. bindInfo later overrides
        // the colour whenever it shows the status text.
        if (CoreProvider.isDorvatiaMode()) {
            statusText?.setTextColor(SkinColorManager.getInstance().getColor4(SkinColorType.SECONDARY_TEXT))
        }
        // Button colours and backgrounds are set once per holder here. bindInfo only changes
        // visibility for the primary and secondary buttons, while the appoint and recall buttons
        // also get their text and text colour on every bind.
        primaryButton?.setTextColor(SkinColorHelper.getPrimaryTextColor(itemView.context))
        primaryButton?.background = SkinColorHelper.getGradientBackground(itemView.context)
        secondaryButton?.setTextColor(SkinColorHelper.getSecondaryTextColor(itemView.context))
        secondaryButton?.background = SkinColorHelper.getRoundedButtonBackground(itemView.context)
        appointButton?.background = SkinColorHelper.getRoundedButtonBackground(itemView.context)
        recallButton?.background = SkinColorHelper.getRoundedButtonBackground(itemView.context)
        followButton2?.setTextColor(SkinColorHelper.getTertiaryTextColor(itemView.context))
        followButton2?.background = SkinColorHelper.getDisabledRoundedBackground(itemView.context)
        // The badge tint is applied in every mode. Outside Dorvatia mode bindInfo never touches
        // the badge again, so the GONE set below stays for the holder's life.
        followBadge?.setColorFilter(SkinColorManager.getInstance().getColor4(SkinColorType.BASIC_ALPHA_WIDGET))
        if (CoreProvider.isDorvatiaMode()) {
            followBadge?.visibility = View.VISIBLE
        } else {
            followBadge?.visibility = View.GONE
        }

        // The container and the follow button both report a follow click (the listener follows or
        // cancels the follow by the row's state).
        followContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // All seven click handlers call the same ClickThrottle method; when it returns
                // false the tap is dropped with no listener call.
                if (!ClickThrottle.tryAcquire500ms()) {
                    return
                }
                // adapterPosition is negative (RecyclerView's NO_POSITION) while the holder has no
                // current adapter position, such as during a pending layout. The position recorded
                // by the base holder at bind time is used instead, so the listener still gets a
                // row index.
                var pos = adapterPosition
                if (pos < 0) {
                    pos = getBindPosition()
                }
                // A null listener means the click is ignored.
                getListener()?.onFollowClick(view, pos)
            }
        })
        // Same handling as the container, so either view reports onFollowClick, passing the view
        // that was actually tapped.
        followButton2?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return
                }
                var pos = adapterPosition
                if (pos < 0) {
                    pos = getBindPosition()
                }
                getListener()?.onFollowClick(view, pos)
            }
        })
        primaryButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return
                }
                var pos = adapterPosition
                if (pos < 0) {
                    pos = getBindPosition()
                }
                val l = getListener()
                // The button is only forwarded when the listener implements ViewEventListener.
                // With any other listener the tap is silently ignored.
                if (l is ViewEventListener) {
                    l.onGiftClick(view, pos)
                }
            }
        })
        // Reports onRoomClick. bindInfo shows this button whenever shouldShowChatButton allows it.
        secondaryButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return
                }
                var pos = adapterPosition
                if (pos < 0) {
                    pos = getBindPosition()
                }
                val l = getListener()
                if (l is ViewEventListener) {
                    l.onRoomClick(view, pos)
                }
            }
        })
        // One handler serves both forecast and normal appointments; only the view and the position
        // are passed, not which of the two is showing.
        appointButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return
                }
                var pos = adapterPosition
                if (pos < 0) {
                    pos = getBindPosition()
                }
                val l = getListener()
                if (l is ViewEventListener) {
                    l.onSubscribeClick(view, pos)
                }
            }
        })
        // The recall button reports through onUnfollowClick on ViewEventListener.
        recallButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return
                }
                var pos = adapterPosition
                if (pos < 0) {
                    pos = getBindPosition()
                }
                val l = getListener()
                if (l is ViewEventListener) {
                    l.onUnfollowClick(view, pos)
                }
            }
        })
        // The badge reports a plain item click through the base listener, not a follow click, and
        // needs no ViewEventListener.
        followBadge?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return
                }
                var pos = adapterPosition
                if (pos < 0) {
                    pos = getBindPosition()
                }
                getListener()?.onItemClick(view, pos)
            }
        })
    }

    /**
     * A null item changes nothing, so the views keep whatever the previous binding set. super.bind
     * runs before bindInfo, and applySkinColor runs even when bindInfo returns early.
     */
    override fun bind(position: Int, data: CategoryAnchorInfo?) {
        if (data != null) {
            super.bind(position, data)
            bindInfo(data)
            applySkinColor()
        }
    }

    override fun isCompactLayout(): Boolean {
        // The compact layout is used only in Dorvatia mode with the intimacy flag on.
        if (CoreProvider.isDorvatiaMode()) {
            return FollowIntimacyFlags.isIntimacyShowsEnabled
        }
        return false
    }

    /**
     * Returns true for every anchor row handled by this holder.
     */
    override fun supportsStarLevel(): Boolean = true

    fun getFollowContainer(): View? = followContainer

    /**
     * Gates the primary button for live anchors that are not in the chat-style room types. It
     * needs both intimacy support and the reward flag.
     */
    fun shouldShowFollowButton(): Boolean {
        return supportsIntimacy() && FollowListHelper.isRewardEnabled
    }

    /**
     * Used by party, video-party, radio and chat-style live rows to choose the secondary button
     * over a status line.
     */
    private fun shouldShowChatButton(): Boolean {
        return supportsIntimacy() && FollowListHelper.isEnterRoomEnabled
    }

    /**
     * Gates only normal appointments. Forecasts are checked separately in bindInfo without the
     * intimacy condition.
     */
    private fun shouldShowAppointment(): Boolean {
        return supportsIntimacy() && FollowListHelper.isSubscribeEnabled
    }

    private fun shouldShowRecall(): Boolean {
        return supportsIntimacy() && FollowListHelper.isRecallEnabled
    }

    /**
     * Only sets the nickname width limit, 73 dp converted by DisplayUtil; no colour is changed
     * here.
     */
    fun applySkinColor() {
        updateNicknameWidth(DisplayUtil.dp(73))
    }

    open fun bindInfo(info: CategoryAnchorInfo) {
        if (CoreProvider.isDorvatiaMode()) {
            // In Dorvatia mode the badge shows only for a followed anchor while the follow status
            // is hidden. INVISIBLE keeps its space, unlike the GONE set in init for other modes.
            if (!isShowFollowStatus() && info.isFollowV2()) {
                followBadge?.visibility = View.VISIBLE
            } else {
                followBadge?.visibility = View.INVISIBLE
            }
        }
        // When the base class handles the follow state and returns true, nothing below runs. The
        // visibility resets are skipped and no show event is sent.
        if (updateFollowState(info, statusContainer, followContainer, subtitleText, followButton2)) {
            return
        }
        // Either status may be null, and a null status counts as not in a party.
        val status = info.getPartyRoomStatus()
        val vpStatus = info.getVideoPartyRoomStatus()
        val inPKMode = status != null && status.isPartting
        val inVP = vpStatus != null && vpStatus.isPartting
        val isLive = info.isLiving()
        var eventStatus = 0
        // Every action view and the status line start hidden on each bind because holders are
        // recycled. Each branch below then reveals at most one button or the status line.
        secondaryButton?.visibility = View.GONE
        primaryButton?.visibility = View.GONE
        statusText?.visibility = View.GONE
        statusIcon?.visibility = View.GONE
        appointButton?.visibility = View.GONE
        recallButton?.visibility = View.GONE
        // Party and video-party rooms take priority over the radio, offline and live checks. When
        // both are active, the label is the video-party one because inVP is tested first.
        if (inPKMode || inVP) {
            if (shouldShowChatButton()) {
                secondaryButton?.visibility = View.VISIBLE
                eventStatus = 1
            } else {
                statusText?.visibility = View.VISIBLE
                // The status icon appears next to the text only when this CoreProvider app check
                // passes; otherwise only the text is shown.
                if (CoreProvider.isKugouApp()) {
                    statusIcon?.visibility = View.VISIBLE
                }
                // The boolean pair passed to getSelectableTextColor differs by branch: party and
                // live rows pass (true, false), radio rows (true, true) and offline rows (false,
                // false).
                statusText?.setTextColor(SkinColorHelper.getSelectableTextColor(itemView?.context, true, false))
                statusText?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                statusText?.text = if (inVP) "交友中" else "派对中"
                tintStatusIcon(ResourceIds.ColorIds.status_active)
            }
            statusContainer?.visibility = View.VISIBLE
        } else if (info.isRadioRoom()) {
            if (shouldShowChatButton()) {
                secondaryButton?.visibility = View.VISIBLE
                eventStatus = 1
            } else {
                statusText?.visibility = View.VISIBLE
                if (CoreProvider.isKugouApp()) {
                    statusIcon?.visibility = View.VISIBLE
                }
                statusText?.setTextColor(SkinColorHelper.getSelectableTextColor(itemView?.context, true, true))
                statusText?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                statusText?.text = "播歌中"
                tintStatusIcon(ResourceIds.ColorIds.status_active)
            }
            statusContainer?.visibility = View.VISIBLE
        } else {
            // Among rows that are not live, only anchors get a status. A non-anchor has the whole
            // status container hidden.
            if (!isLive) {
                if (info.isAnchor()) {
                    // A forecast needs only isSubscribeEnabled(), not the intimacy check that
                    // shouldShowAppointment adds.
                    val hasForecast = isSubscribeEnabled() && info.isHasForecast()
                    // a forecast takes precedence over a normal appointment
                    val showAppoint = !hasForecast && shouldShowAppointment() && info.isHasAppoint()
                    // A null or invalid recall removes the recall option.
                    val hasValidRecall = shouldShowRecall() && (info.recall?.isValid() == true)
                    if (hasForecast || showAppoint) {
                        appointButton?.visibility = View.VISIBLE
                        // Event codes: a forecast gives 7, or 8 once appointed; a normal
                        // appointment gives 3, or 5 once appointed. Example: hasForecast true with
                        // isAppointedForecast false gives 7. hasForecast false, showAppoint true
                        // and isAppointed true gives 5.
                        eventStatus = if (hasForecast) if (info.isAppointedForecast) 8 else 7 else if (info.isAppointed) 5 else 3
                        // The same appointed flag picks both the label and the argument to
                        // getTextColorForMode: true for the appointed label, false otherwise.
                        if ((hasForecast && info.isAppointedForecast) || (showAppoint && info.isAppointed)) {
                            appointButton?.text = "已预约"
                            appointButton?.setTextColor(SkinColorHelper.getTextColorForMode(itemView?.context, true))
                        } else {
                            appointButton?.text = "预约"
                            appointButton?.setTextColor(SkinColorHelper.getTextColorForMode(itemView?.context, false))
                        }
                    } else if (hasValidRecall) {
                        recallButton?.visibility = View.VISIBLE
                        // Recall starts at code 4 and becomes 6 when the anchor has already been
                        // recalled.
                        eventStatus = 4
                        if (info.recall?.isRecalled == true) {
                            eventStatus = 6
                            recallButton?.text = "已召唤"
                            recallButton?.setTextColor(SkinColorHelper.getTextColorForMode(itemView?.context, true))
                        } else {
                            recallButton?.text = "召唤"
                            recallButton?.setTextColor(SkinColorHelper.getTextColorForMode(itemView?.context, false))
                        }
                    } else {
                        statusText?.visibility = View.VISIBLE
                        if (CoreProvider.isKugouApp()) {
                            statusIcon?.visibility = View.VISIBLE
                        }
                        statusText?.setTextColor(SkinColorHelper.getSelectableTextColor(itemView?.context, false, false))
                        statusText?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        // Offline text priority runs in this order: the server tip text, then the
                        // live preview placed on a second line after its label, then the last
                        // online time, then the not-live label when that time is 0.
                        val tipText = info.offlineContentTips?.tips
                        if (!tipText.isNullOrEmpty()) {
                            statusText?.text = info.offlineContentTips?.tips ?: ""
                        } else {
                            if (!info.livePreview.isNullOrEmpty()) {
                                statusText?.text = "直播预告\n" + info.livePreview
                            } else {
                                val lastOnline = info.lastOnlineTime
                                if (lastOnline == 0L) {
                                    statusText?.text = "未开播"
                                } else {
                                    // lastOnlineTime is multiplied by 1000 before formatting, so
                                    // it is taken as seconds and passed on as milliseconds; for
                                    // example, 60 becomes 60000.
                                    statusText?.text = TimeUtils.formatTime(lastOnline * 1000).toString() + "开播"
                                }
                            }
                        }
                        tintStatusIcon(ResourceIds.ColorIds.status_offline)
                    }
                    statusContainer?.visibility = View.VISIBLE
                } else {
                    statusContainer?.visibility = View.GONE
                }
            } else {
                // Chat-style rooms (channel rooms, isVoiceLive == 1, or the third live flag) can
                // only get the secondary button, and other live rooms can only get the primary
                // button. mode 0 falls back to the live status text.
                var mode = 0 // 1: follow, 2: chat
                if (info.isChannelRoom() || info.isVoiceLive == 1 || info.isKugouLive) {
                    if (shouldShowChatButton()) {
                        mode = 2
                    }
                } else if (shouldShowFollowButton()) {
                    mode = 1
                }
                if (mode == 1) {
                    primaryButton?.visibility = View.VISIBLE
                    eventStatus = 2
                } else if (mode == 2) {
                    secondaryButton?.visibility = View.VISIBLE
                    eventStatus = 1
                } else {
                    statusText?.visibility = View.VISIBLE
                    if (CoreProvider.isKugouApp()) {
                        statusIcon?.visibility = View.VISIBLE
                    }
                    statusText?.setTextColor(SkinColorHelper.getSelectableTextColor(itemView?.context, true, false))
                    statusText?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    // Only isVoiceLive == 1 selects the voice label; any other value shows the
                    // general live label.
                    if (info.isVoiceLive == 1) {
                        statusText?.text = "语聊中"
                    } else {
                        statusText?.text = "直播中"
                    }
                    tintStatusIcon(ResourceIds.ColorIds.status_active)
                }
                statusContainer?.visibility = View.VISIBLE
            }
        }
        // eventStatus stays 0 when the row shows only status text or nothing, and then no event is
        // sent. Otherwise the anchor id and the code are sent as strings on every bind, so a row
        // that scrolls back into view reports again.
        if (eventStatus != 0) {
            StatisticsEvents.onEvent(itemView?.context, "fx_followlist_btn_show", info.kugouId.toString(), eventStatus.toString())
        }
    }

    /**
     * Loads the indicator drawable on each call, wraps it for compat tinting and applies one solid
     * colour from the given resource to all states. If the drawable cannot be loaded, the icon
     * keeps its current image.
     */
    private fun tintStatusIcon(colorRes: Int) {
        val d: Drawable? = ContextCompat.getDrawable(itemView.context, ResourceIds.DrawableRes.status_indicator)
        d?.let {
            val wrapped = DrawableCompat.wrap(it)
            DrawableCompat.setTintList(wrapped, ColorStateList.valueOf(ContextCompat.getColor(itemView.context, colorRes)))
            statusIcon?.setImageDrawable(wrapped)
        }
    }
}
