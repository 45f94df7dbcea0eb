/*
 * Drives the sing PK stage overlay: a countdown label, a guest panel with a follow button, two
 * star cards and two result cards, all filled from a SingPkDetailEntity. Each public show or hide
 * method applies its visual change only when animate is true, but always passes the entity to
 * updateCountdown. updateCountdown keeps a single CountDownTimer and restarts it only when the
 * incoming countdown differs from the last second it ticked. The star and result cards are inner
 * classes bound from the self and guest star info, and the anim views then receive the entity and
 * the state listener. Follow state is fetched with at most one request in flight, and tapping the
 * guest panel finishes this activity and routes to the guest's room.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.widget

import android.app.Activity
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.resources.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate.SingPkLayerDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import kotlin.math.abs

/**
 * All constructor arguments except listener go to SingPkBaseView; listener may be null and is
 * handed on to the star and result animation views.
 */
class SingPkStageView(
    val activity: Activity,
    rootView: ViewGroup,
    isLandscape: Boolean,
    liveRoom: LiveRoomHost,
    isPendant: Boolean,
    private var listener: SingPkLayerDelegate.SingPkStateListener?
) : SingPkBaseView(activity, rootView, isLandscape, liveRoom, isPendant) {

    /**
     * Filled once by bindViews from layerRoot; a view stays null if its id is missing from the
     * layout, and later uses go through safe calls.
     */
    private var countdownText: TextView? = null
    private var leftPanel: View? = null
    private var rightPanel: View? = null
    private var guestAvatar: ImageView? = null
    private var guestNameText: TextView? = null
    private var followText: TextView? = null
    private var guestPanel: View? = null

    private var starAnimView: SingPkStarAnimView? = null
    private var resultAnimView: SingPkResultAnimView? = null
    /**
     * The self card wraps the top info view and the guest card the bottom one; the isStar flag
     * given to StarCard2 picks the matching set of ids.
     */
    private var selfStarCard: StarCard2? = null
    private var guestStarCard: StarCard2? = null
    private var masterResultCard: ResultCard? = null
    private var guestResultCard: ResultCard? = null

    /**
     * Written both by updateCountdown and by the timer callbacks; together they decide whether a
     * newly received entity restarts the timer.
     */
    private var countdownRunning = false
    private var lastCountdownSecond = 0L
    private var countdownTimer: CountDownTimer? = null
    /**
     * Keeps loadFollowStatus to one request in flight; every callback path clears it again.
     */
    private var followRequested = false

    init {
        // Set on the base class before any view is looked up.
        this.isLandscape = isLandscape
        bindViews()
    }

    private fun bindViews() {
        countdownText = layerRoot.findViewById(R.id.fa_sing_pk_countdown_text)
        leftPanel = layerRoot.findViewById(R.id.fa_sing_pk_left_panel)
        guestAvatar = layerRoot.findViewById(R.id.fa_sing_pk_guest_avatar)
        guestNameText = layerRoot.findViewById(R.id.fa_sing_pk_guest_name)
        followText = layerRoot.findViewById(R.id.fa_sing_pk_follow_button)
        guestPanel = layerRoot.findViewById(R.id.fa_sing_pk_guest_panel)
        rightPanel = layerRoot.findViewById(R.id.fa_sing_pk_right_panel)
        starAnimView = layerRoot.findViewById(R.id.fa_music_pk_star_anim_view)
        resultAnimView = layerRoot.findViewById(R.id.fa_music_pk_result_anim_view)
        selfStarCard = StarCard2(layerRoot.findViewById(R.id.fa_music_pk_top_info), isStar = true)
        guestStarCard = StarCard2(layerRoot.findViewById(R.id.fa_music_pk_bottom_info), isStar = false)
        masterResultCard = ResultCard(layerRoot.findViewById(R.id.fa_music_pk_result_master_info))
        guestResultCard = ResultCard(layerRoot.findViewById(R.id.fa_music_pk_result_guest_info))
        // Tapping anywhere on the guest panel leaves for the guest's room through enterGuestRoom.
        guestPanel?.setOnClickListener {
            enterGuestRoom()
        }
        // Without a login the tap opens the login screen and stops; otherwise it follows the
        // current guest.
        followText?.setOnClickListener {
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(activity)
                return@setOnClickListener
            }
            // The guest is read from the static cache, not from the entity last passed to
            // showGuestInfo, so the tap does nothing until the cache holds an entity with guest
            // info.
            val info = LiveRoomInOneStaticCache.getSingPkDetailEntity() ?: return@setOnClickListener
            val guestInfo = info.getGuestStarInfo()
            val guestId = guestInfo?.userId ?: return@setOnClickListener
            // A zero or negative id ends with a short toast and makes no follow call.
            if (guestId <= 0L) {
                FxToast.show(activity, "非法ID", 0 /* LENGTH_SHORT */)
                return@setOnClickListener
            }
            ErrorMessageHelper.followUser(activity, guestId, false)
        }
    }

    /**
     * When animate is true, shows the guest panel and fills the avatar, name and follow state; in
     * every case the countdown is refreshed from the entity.
     */
    fun showGuestInfo(entity: SingPkDetailEntity, animate: Boolean) {
        if (animate) {
            guestPanel?.visibility = View.VISIBLE
            val guestInfo = entity.getGuestStarInfo()
            // Without guest info the panel is still made visible, but avatar, name and follow
            // state keep their previous values.
            if (guestInfo != null) {
                ImageLoader.with2(guestAvatar?.context)
                    .circle().placeholder(R.drawable.fa_sing_pk_default_avatar)
                    .load(ImageUrlHelper.getSizedUrl(guestInfo.userLogo, "85x85"))
                    .into(guestAvatar)
                guestNameText?.text = StringUtils2.nullToEmpty(guestInfo.nickname)
                loadFollowStatus(entity)
            }
        }
        updateCountdown(entity)
    }

    /**
     * When animate is true, binds both star cards, starts the star animation and hides the guest
     * panel; the countdown is refreshed either way.
     */
    fun showStarCards(entity: SingPkDetailEntity, animate: Boolean) {
        if (animate) {
            updateStarCards(entity)
            guestPanel?.visibility = View.GONE
        }
        updateCountdown(entity)
    }

    /**
     * Exactly one card gets the master framing and exactly one the first-to-sing label; for
     * example, selfMaster = 1 and self singing first gives the self card master plus first, and
     * the guest card guest plus second.
     */
    private fun updateStarCards(entity: SingPkDetailEntity) {
        selfStarCard?.bindStarCard(
            entity.getSelfStarInfo(),
            entity.selfMaster == 1,
            entity.isSelfSingFirst()
        )
        guestStarCard?.bindStarCard(
            entity.getGuestStarInfo(),
            entity.selfMaster != 1,
            !entity.isSelfSingFirst()
        )
        starAnimView?.showStar(entity, listener)
    }

    /**
     * Shows the stage name, followed by the remaining time while a countdown is positive, reusing
     * a running timer when the new value matches its progress.
     */
    private fun updateCountdown(entity: SingPkDetailEntity) {
        var countdown = entity.countdown
        // A zero or negative countdown stops any timer and leaves only the stage name.
        if (countdown <= 0) {
            countdownTimer?.cancel()
            countdownRunning = false
            countdownText?.text = StringUtils2.nullToEmpty(entity.stageName)
            return
        }
        // A restart happens when no timer runs or the value differs from the last ticked second;
        // e.g. with 25 last stored, a countdown of 25 keeps the timer and 24 restarts it.
        if (!countdownRunning || abs(countdown - lastCountdownSecond) > 0L) {
            countdownTimer?.cancel()
            // The label is set at once so it does not wait for the first tick; seconds are turned
            // into milliseconds for both formatTimer and the timer.
            countdownText?.text = "${entity.stageName} ${MicStarDetailHelper.formatTimer((countdown * 1000).toLong())}"
            val timer = object : CountDownTimer((countdown * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    lastCountdownSecond = millisUntilFinished / 1000
                    val countdownText = this@SingPkStageView.countdownText
                    countdownText?.text = "${entity.stageName} ${MicStarDetailHelper.formatTimer(millisUntilFinished)}"
                }

                // On expiry the state is cleared so the next entity with a positive countdown
                // starts a new timer.
                override fun onFinish() {
                    lastCountdownSecond = 0L
                    countdownRunning = false
                    val countdownText = this@SingPkStageView.countdownText
                    countdownText?.text = entity.stageName
                }
            }
            countdownTimer = timer
            countdownRunning = true
            timer.start()
        }
    }

    /**
     * Same steps as hideGuestPanel: hides the guest panel only when animate is true, then
     * refreshes the countdown.
     */
    fun hideGuestAndCountdown(entity: SingPkDetailEntity, animate: Boolean) {
        if (animate) {
            guestPanel?.visibility = View.GONE
        }
        updateCountdown(entity)
    }

    fun hideGuestPanel(entity: SingPkDetailEntity, animate: Boolean) {
        if (animate) {
            guestPanel?.visibility = View.GONE
        }
        updateCountdown(entity)
    }

    /**
     * When animate is true, hides the guest panel, binds both result cards and starts the result
     * animation; the countdown is refreshed either way.
     */
    fun showResultCards(entity: SingPkDetailEntity, animate: Boolean) {
        if (animate) {
            guestPanel?.visibility = View.GONE
            updateResultCards(entity)
        }
        updateCountdown(entity)
    }

    /**
     * Master framing follows selfMaster exactly as in updateStarCards; each card also gets its own
     * side's fans and result value.
     */
    private fun updateResultCards(entity: SingPkDetailEntity) {
        masterResultCard?.bindResultCard(
            entity.getSelfStarInfo(),
            entity.getSelfFans(),
            entity.getSelfResult(),
            entity.selfMaster == 1
        )
        guestResultCard?.bindResultCard(
            entity.getGuestStarInfo(),
            entity.getGuestFans(),
            entity.getGuestResult(),
            entity.selfMaster != 1
        )
        resultAnimView?.showResult(entity, listener)
    }

    /**
     * Returns the overlay to an empty state: cleared label, hidden guest panel, stopped timer and
     * reset animation views.
     */
    fun reset() {
        countdownText?.text = ""
        // Only writes visibility when the panel is not already gone.
        if (guestPanel?.visibility != View.GONE) {
            guestPanel?.visibility = View.GONE
        }
        // Because setFollowVisible maps false to VISIBLE, this shows the follow button again.
        setFollowVisible(false)
        countdownTimer?.cancel()
        countdownRunning = false
        resultAnimView?.reset()
        starAnimView?.reset()
    }

    // Only the panel widths are applied; the content widths are not used here.
    fun layoutPanels(
        layoutPattern: Int,
        leftPanelWidth: Int,
        leftContentWidth: Int,
        rightPanelWidth: Int,
        rightContentWidth: Int
    ) {
        // Pattern 0 hides both panels and returns before any width is written; 2 shows only the
        // left panel; every other value shows only the right panel.
        when (layoutPattern) {
            0 -> {
                leftPanel?.visibility = View.GONE
                rightPanel?.visibility = View.GONE
                return
            }
            2 -> {
                leftPanel?.visibility = View.VISIBLE
                rightPanel?.visibility = View.GONE
            }
            else -> {
                leftPanel?.visibility = View.GONE
                rightPanel?.visibility = View.VISIBLE
            }
        }
        // Both widths are written even for the panel just hidden; assigning layoutParams back
        // makes the change take effect.
        leftPanel?.let {
            val layoutParams = it.layoutParams
            layoutParams?.width = leftPanelWidth
            it.layoutParams = layoutParams
        }
        rightPanel?.let {
            val layoutParams = it.layoutParams
            layoutParams?.width = rightPanelWidth
            it.layoutParams = layoutParams
        }
    }

    /**
     * Asks the network for the guest's follow state and updates the follow button; skipped when
     * logged out or while a request is pending.
     */
    private fun loadFollowStatus(entity: SingPkDetailEntity) {
        if (!GlobalUser.isLogin()) {
            return
        }
        if (followRequested) {
            return
        }
        // The flag is set before the id check, so an invalid id must clear it again or no later
        // request could start.
        followRequested = true
        val followRequest = FollowRequest(getContext())
        val guestInfo = entity.getGuestStarInfo()
        val guestId = guestInfo?.userId!!
        if (guestId <= 0L) {
            followRequested = false
            return
        }
        followRequest.requestFollowState(guestId, object : NetworkCallbacks.ObjectCallback<FollowEntity>() {
            override fun onFail(errorCode: Int, errorMessage: String) {
                followRequested = false
            }

            // A result arriving after the activity began finishing is dropped; isFollow equal to 1
            // hides the button.
            override fun onSuccess(data: FollowEntity?) {
                followRequested = false
                if (DisplayUtils.isActivityFinishing(activity)) {
                    return
                }
                if (data != null) {
                    setFollowVisible(data.isFollow == 1)
                }
            }

            override fun onNetworkError() {
                followRequested = false
            }
        })
    }

    // The follow button is hidden once the guest is already followed.
    fun setFollowVisible(visible: Boolean) {
        followText?.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Opens the live room of the cached guest through FALiveRoomRouter, tagged with the SING_PK
     * source.
     */
    private fun enterGuestRoom() {
        val info = LiveRoomInOneStaticCache.getSingPkDetailEntity()
        if (info != null) {
            // The current activity is finished as soon as a cached entity exists; routing follows
            // only when it also has guest info.
            activity.finish()
            val guestInfo = info.getGuestStarInfo()
            if (guestInfo != null) {
                val liveRoomEntity = LiveRoomEntityFactory.createRoomEntity(
                    guestInfo.kugouId,
                    guestInfo.roomId,
                    "",
                    guestInfo.nickname
                )
                // The refer value depends only on whether the app is in Dorvatia mode.
                FALiveRoomRouter.obtain().setLiveRoomListEntity(liveRoomEntity)
                    .setFAKeySource(Source.SING_PK)
                    .setRefer(if (CoreProvider.isDorvatiaMode()) 0 else 2122)
                    .enter(activity)
            }
        }
    }

    /**
     * Hides both side panels without touching their widths.
     */
    fun hidePanels() {
        leftPanel?.visibility = View.GONE
        rightPanel?.visibility = View.GONE
    }

    /**
     * Binds one star card; isStar selects the top or bottom set of view ids inside itemView.
     */
    inner class StarCard2(itemView: View, isStar: Boolean) {
        private var avatarView: ImageView? = null
        private var rankTitleIcon: ImageView? = null
        private var rankStarIcon: ImageView? = null
        private var orderText: TextView? = null
        private var nameText: TextView? = null
        private var levelNameText: TextView? = null
        private var levelStarsText: TextView? = null

        init {
            if (isStar) {
                avatarView = itemView.findViewById(R.id.fa_music_pk_top_avatar)
                orderText = itemView.findViewById(R.id.fa_music_pk_top_order)
                nameText = itemView.findViewById(R.id.fa_music_pk_top_name)
                rankTitleIcon = itemView.findViewById(R.id.fa_music_pk_top_rank_title)
                levelNameText = itemView.findViewById(R.id.fa_music_pk_top_level_name)
                levelStarsText = itemView.findViewById(R.id.fa_music_pk_top_level_stars)
                rankStarIcon = itemView.findViewById(R.id.fa_music_pk_top_rank_star)
            } else {
                avatarView = itemView.findViewById(R.id.fa_music_pk_bottom_avatar)
                orderText = itemView.findViewById(R.id.fa_music_pk_bottom_order)
                nameText = itemView.findViewById(R.id.fa_music_pk_bottom_name)
                rankTitleIcon = itemView.findViewById(R.id.fa_music_pk_bottom_rank_title)
                levelNameText = itemView.findViewById(R.id.fa_music_pk_bottom_level_name)
                levelStarsText = itemView.findViewById(R.id.fa_music_pk_bottom_level_stars)
                rankStarIcon = itemView.findViewById(R.id.fa_music_pk_bottom_rank_star)
            }
        }

        /**
         * Sets the frame and order backgrounds by role, then avatar, order label, rank and name.
         */
        fun bindStarCard(starInfo: SingPkDetailEntity.SingPkStarInfo?, isMaster: Boolean, isFirst: Boolean) {
            // A null star info leaves the card showing whatever it held before.
            if (starInfo == null) return
            avatarView?.setBackgroundResource(
                if (isMaster) R.drawable.fa_sing_pk_avatar_frame_master else R.drawable.fa_sing_pk_avatar_frame_guest
            )
            orderText?.setBackgroundResource(
                if (isMaster) R.drawable.fa_sing_pk_order_bg_master else R.drawable.fa_sing_pk_order_bg_guest
            )
            ImageLoader.with2(avatarView?.context)
                .circle().placeholder(R.drawable.fa_sing_pk_default_avatar)
                .load(ImageUrlHelper.getSizedUrl(starInfo.userLogo, "200x200"))
                .into(avatarView)
            // isFirst alone picks which of the two order labels is shown.
            orderText?.text = if (isFirst) "先唱" else "后唱"
            val rankLevel = starInfo.rankLevel
            // Without rank data the rank icons and level texts keep their previous content.
            if (rankLevel != null) {
                ImageLoader.with2(rankTitleIcon?.context)
                    .placeholder(R.drawable.fa_sing_pk_rank_placeholder)
                    .load(rankLevel.titleIcon)
                    .into(rankTitleIcon)
                ImageLoader.with2(rankStarIcon?.context)
                    .placeholder(R.drawable.fa_sing_pk_rank_placeholder)
                    .load(rankLevel.starIcon)
                    .into(rankStarIcon)
                levelNameText?.text = StringUtils2.nullToEmpty(rankLevel.levelName)
                // The star count is prefixed with an x, so 3 shows as x3.
                levelStarsText?.text = "x${rankLevel.levelStars}"
            }
            nameText?.text = StringUtils2.nullToEmpty(starInfo.nickname)
        }
    }

    /**
     * Binds one result card: avatar, score, badges, votes, win background, rank icon and up to
     * three fan avatars.
     */
    inner class ResultCard(itemView: View) {
        private var avatarView: ImageView? = null
        private var rankIcon: ImageView? = null
        private var scoreText: TextView? = null
        private var nicknameText: TextView? = null
        private var votesText: TextView? = null
        private var additionText: TextView? = null
        private var normalBadge: View? = null
        private var fakeBadge: View? = null
        private var fan1Avatar: ImageView? = null
        private var fan2Avatar: ImageView? = null
        private var fan3Avatar: ImageView? = null
        private var winBackground: View? = null

        init {
            avatarView = itemView.findViewById(R.id.fa_music_pk_result_avatar)
            rankIcon = itemView.findViewById(R.id.fa_music_pk_result_rank_icon)
            scoreText = itemView.findViewById(R.id.fa_music_pk_result_score)
            nicknameText = itemView.findViewById(R.id.fa_music_pk_result_nickname)
            votesText = itemView.findViewById(R.id.fa_music_pk_result_votes)
            additionText = itemView.findViewById(R.id.fa_music_pk_result_addition)
            normalBadge = itemView.findViewById(R.id.fa_music_pk_result_normal_badge)
            fakeBadge = itemView.findViewById(R.id.fa_music_pk_result_fake_badge)
            fan1Avatar = itemView.findViewById(R.id.fa_music_pk_result_fan_avatar_1)
            fan2Avatar = itemView.findViewById(R.id.fa_music_pk_result_fan_avatar_2)
            fan3Avatar = itemView.findViewById(R.id.fa_music_pk_result_fan_avatar_3)
            winBackground = itemView.findViewById(R.id.fa_music_pk_result_win_bg)
        }

        fun bindResultCard(
            starInfo: SingPkDetailEntity.SingPkStarInfo?,
            fans: List<SingPkDetailEntity.SingPkFansInfo?>?,
            result: Int,
            isMaster: Boolean
        ) {
            // A null star info leaves the whole card as it was.
            if (starInfo == null) return
            ImageLoader.with2(avatarView?.context)
                .circle().placeholder(R.drawable.fa_sing_pk_default_avatar)
                .load(ImageUrlHelper.getSizedUrl(starInfo.userLogo, "200x200"))
                .into(avatarView)
            nicknameText?.text = StringUtils2.nullToEmpty(starInfo.nickname)
            scoreText?.text = starInfo.songScore.toString()
            // fakeSing equal to 1 shows the fake badge and hides both the normal badge and the
            // bonus line.
            if (starInfo.fakeSing == 1) {
                fakeBadge?.visibility = View.VISIBLE
                normalBadge?.visibility = View.GONE
                additionText?.visibility = View.GONE
            } else {
                fakeBadge?.visibility = View.GONE
                normalBadge?.visibility = View.VISIBLE
                // A positive bonus is shown with the number in white, e.g. 12 inserts 12 followed
                // by the points unit; zero or less hides the line.
                if (starInfo.resultAdditionScore > 0) {
                    additionText?.visibility = View.VISIBLE
                    additionText?.text = Html.fromHtml(
                        "（支持加成 <font color='#ffffff'>${starInfo.resultAdditionScore}分</font>）"
                    )
                } else {
                    additionText?.visibility = View.GONE
                }
            }
            // Only result 1 loads the named win background; any other value clears it with
            // resource 0.
            if (result == 1) {
                ViewBackgroundHelper.loadBackground("fa_sing_pk_result_win_bg", winBackground)
            } else {
                winBackground?.setBackgroundResource(0)
            }
            votesText?.text = "本场支持${starInfo.votes} 鉴赏值"
            // The main avatar and all three fan slots share one frame chosen by role.
            val backgroundResId =
                if (isMaster) R.drawable.fa_sing_pk_avatar_frame_master else R.drawable.fa_sing_pk_avatar_frame_guest
            avatarView?.setBackgroundResource(backgroundResId)
            fan1Avatar?.setBackgroundResource(backgroundResId)
            fan2Avatar?.setBackgroundResource(backgroundResId)
            fan3Avatar?.setBackgroundResource(backgroundResId)
            val rankLevel = starInfo.rankLevel
            if (rankLevel != null) {
                ImageLoader.with2(rankIcon?.context)
                    .placeholder(R.drawable.fa_sing_pk_rank_placeholder)
                    .load(rankLevel.titleIcon)
                    .into(rankIcon)
            }
            // A null fans list hides all three slots; otherwise each slot is bound from its own
            // index.
            if (fans == null) {
                fan1Avatar?.visibility = View.GONE
                fan2Avatar?.visibility = View.GONE
                fan3Avatar?.visibility = View.GONE
            } else {
                bindFanAvatar(fans, 0, fan1Avatar)
                bindFanAvatar(fans, 1, fan2Avatar)
                bindFanAvatar(fans, 2, fan3Avatar)
            }
        }

        /**
         * Shows and loads the slot when the list has an entry at index and it is not null; a list
         * of one hides slots 1 and 2, and a null entry hides its slot.
         */
        private fun bindFanAvatar(fans: List<SingPkDetailEntity.SingPkFansInfo?>, index: Int, avatarView: ImageView?) {
            if (fans.size > index) {
                val fanInfo = fans[index]
                if (fanInfo != null) {
                    avatarView?.visibility = View.VISIBLE
                    ImageLoader.with2(avatarView?.context)
                        .circle().placeholder(R.drawable.fa_sing_pk_default_avatar)
                        .load(ImageUrlHelper.getSizedUrl(fanInfo.userLogo, "85x85"))
                        .into(avatarView)
                } else {
                    avatarView?.visibility = View.GONE
                }
            } else {
                avatarView?.visibility = View.GONE
            }
        }
    }
}
