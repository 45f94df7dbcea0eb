package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.PopupMessageEvent
import kotlin.jvm.internal.Ref
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.adapter.CombatPowerAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CastlePkHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CastlePkPrizeNotifyPushData
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CombatPower
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkRequestManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.Player
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.RespGetRemind
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.RespGetResult
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.RespGetUserNotifyInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.TopOffsetEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MvpPrizeDelegate(
    activity: Activity,
    host: LiveRoomHost,
    private val isViewerMode: Boolean
) : ResettableMediaDelegate(activity, host), SocketListener {

    private var rootView: View? = null
    private var contentView: View? = null
    private var anchorView: View? = null

    private var pkPrizeRequest: RequestHandle<*>? = null
    private var remindRequest: RequestHandle<*>? = null
    private var userNotifyRequest: RequestHandle<*>? = null

    private var portraitView: View? = null
    private var landView: View? = null
    private var boxView: View? = null
    private var mvpView: View? = null
    private var containerLayout: View? = null

    private var remindSubscription: Subscription? = null

    private var portraitBoxImage: DynamicResImageView? = null
    private var portraitAvatar: RoundedImageView? = null
    private var portraitNickName: TextView? = null
    private var portraitScoreText: TextView? = null
    private var portraitRewardLayout: LinearLayout? = null
    private var portraitTeamAvatar: RoundedImageView? = null
    private var portraitTeamText: TextView? = null
    private var portraitBoxIcon: DynamicResImageView? = null
    private var portraitTitleView: View? = null
    private var portraitCardView: View? = null
    private var portraitBottomView: View? = null
    private var portraitButtonLayout: ConstraintLayout? = null
    private var portraitRecyclerTop: RecyclerView? = null
    private var portraitTopAdapter: CombatPowerAdapter? = null
    private var portraitRecyclerBottom: RecyclerView? = null
    private var portraitBottomAdapter: CombatPowerAdapter? = null
    private var portraitRankText: TextView? = null

    private var landBoxImage: DynamicResImageView? = null
    private var landAvatar: RoundedImageView? = null
    private var landNickName: TextView? = null
    private var landScoreText: TextView? = null
    private var landRewardLayout: LinearLayout? = null
    private var landTeamAvatar: RoundedImageView? = null
    private var landTeamText: TextView? = null
    private var landBoxIcon: DynamicResImageView? = null
    private var landTitleText: TextView? = null
    private var landTitleView: View? = null
    private var landCardView: View? = null
    private var landBottomView: View? = null
    private var landButtonLayout: ConstraintLayout? = null
    private var landRecyclerTop: RecyclerView? = null
    private var landTopAdapter: CombatPowerAdapter? = null
    private var landRecyclerBottom: RecyclerView? = null
    private var landBottomAdapter: CombatPowerAdapter? = null
    private var landRankText: TextView? = null

    private var countdownSubscription: Subscription? = null
    private var mvpBoxImage: ImageView? = null
    private var autoCloseSubscription: Subscription? = null
    private var boxTimerSubscription: Subscription? = null
    private var mvpLikeImage: ImageView? = null
    private var mvpAvatar: RoundedImageView? = null
    private var mvpNickName: TextView? = null
    private var mvpEnergyText: TextView? = null
    private var mvpLikeButton: DynamicResImageView? = null
    private var mvpCardLayout: RelativeLayout? = null
    private var mvpCloseButton: DynamicResImageView? = null
    private var mvpAutoHideSubscription: Subscription? = null

    private var lastClickTime = -1L
    private var hasReward = false
    private var currentResult: RespGetResult? = null
    private var pendingExit = false
    private var anchorWidth = -1
    private var anchorHeight = -1

    private val pkHelper = PkRequestManager()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val boxAnimatorSet = AnimatorSet()
    private val mvpAnimatorSet = AnimatorSet()
    private val avatarAnimatorSet = AnimatorSet()

    override fun onTimeTick(time: Long) {
        super.onTimeTick(time)
        SocketManager.registerListener(time, this, *IntArray(0))
    }

    override fun onSocketMessage(message: SocketMessage?) {
        message ?: return
        when (message.cmd) {
            303427 -> {
                val data = JsonUtils.fromJson(message.content, CastlePkPrizeNotifyPushData::class.java)
                data ?: return
                mainHandler.post(PrizeNotifyRunnable(data, this))
            }
        }
    }

    override fun onDestroy2() {
        resetPkState()
    }

    override fun destroy() {
        super.destroy()
        resetPkState()
    }

    override fun markInitDataed() {
        super.markInitDataed()
        requestUserNotify()
    }

    fun resetPkState() {
        mainHandler.removeCallbacksAndMessages(null)
        setBoxVisible(false)
        setViewVisible(contentView, false)
        setViewVisible(portraitView, false)
        setViewVisible(landView, false)
        setViewVisible(boxView, false)
        setViewVisible(mvpView, false)
        setViewVisible(mvpCardLayout, false)
        cancelPkPrizeRequest()
        cancelRemindRequest()
        cancelTipsCheck()
        cancelUserNotifyRequest()
        cancelAutoClose()
        cancelBoxTimer()
        cancelBoxAnimation()
        cancelMvpAnimation()
        cancelAvatarAnimation()
        cancelAutoHide()
        cancelCountdown()
        pendingExit = false
        hasReward = false
        currentResult = null
        anchorWidth = -1
        anchorHeight = -1
        lastClickTime = -1L
    }

    override fun attachView(view: View?) {
        super.attachView(view)
        if (isViewerMode) {
            return
        }
        if (view != null) {
            rootView = view
        }
        findContentView()
    }

    private fun measureAnchorView() {
        if (isViewerMode) {
            return
        }
        if (anchorView == null) {
            anchorView = media?.getVideoSurface()?.getStreamController()?.getVideoView()
        }
        anchorWidth = anchorView?.width ?: -1
        anchorHeight = anchorView?.height ?: -1
    }

    private fun findContentView() {
        rootView?.let {
            contentView = it.findViewById(ResourceIds.IdRes.ks)
        }
    }

    private fun switchPage(pageType: PageType) {
        (contentView as? RelativeLayout) ?: return
        if (containerLayout == null) {
            containerLayout = contentView?.findViewById(ResourceIds.IdRes.kl)
        }
        when (pageType) {
            PageType.RESULT_PORTRAIT -> {
                if (portraitView == null) {
                    portraitView = contentView?.findViewById(ResourceIds.IdRes.kr)
                    if (portraitView == null) {
                        portraitView = contentView?.findViewById(ResourceIds.IdRes.kq)
                    }
                }
                if (portraitView is ViewStub) {
                    portraitView = (portraitView as ViewStub).inflate()
                }
                (portraitView as? ConstraintLayout)?.let { layout ->
                    if (portraitBoxImage == null) portraitBoxImage = layout.findViewById(ResourceIds.IdRes.rb)
                    if (portraitAvatar == null) portraitAvatar = layout.findViewById(ResourceIds.IdRes.qR)
                    if (portraitNickName == null) portraitNickName = layout.findViewById(ResourceIds.IdRes.qP)
                    if (portraitScoreText == null) portraitScoreText = layout.findViewById(ResourceIds.IdRes.qT)
                    if (portraitRewardLayout == null) portraitRewardLayout = layout.findViewById(ResourceIds.IdRes.qV)
                    if (portraitTeamAvatar == null) portraitTeamAvatar = layout.findViewById(ResourceIds.IdRes.qX)
                    if (portraitTeamText == null) portraitTeamText = layout.findViewById(ResourceIds.IdRes.qZ)
                    if (portraitBoxIcon == null) portraitBoxIcon = layout.findViewById(ResourceIds.IdRes.cky)
                    if (portraitTitleView == null) portraitTitleView = layout.findViewById(ResourceIds.IdRes.ckw)
                    if (portraitCardView == null) portraitCardView = layout.findViewById(ResourceIds.IdRes.ckA)
                    if (portraitBottomView == null) portraitBottomView = layout.findViewById(ResourceIds.IdRes.ckE)
                    if (portraitButtonLayout == null) portraitButtonLayout = layout.findViewById(ResourceIds.IdRes.ckC)
                    if (portraitRecyclerTop == null) {
                        portraitRecyclerTop = layout.findViewById(ResourceIds.IdRes.qK)
                        portraitRecyclerTop?.let {
                            it.layoutManager = GridLayoutManager(it.context, 4, 1, false)
                            portraitTopAdapter = CombatPowerAdapter(false)
                            it.adapter = portraitTopAdapter
                        }
                    }
                    if (portraitRecyclerBottom == null) {
                        portraitRecyclerBottom = layout.findViewById(ResourceIds.IdRes.qL)
                        portraitRecyclerBottom?.let {
                            it.layoutManager = LinearLayoutManager(it.context, 0, false)
                            portraitBottomAdapter = CombatPowerAdapter(false)
                            it.adapter = portraitBottomAdapter
                        }
                    }
                    if (portraitRankText == null) portraitRankText = layout.findViewById(ResourceIds.IdRes.qG)
                }
            }
            PageType.RESULT_LAND -> {
                if (landView == null) {
                    landView = contentView?.findViewById(ResourceIds.IdRes.kp)
                    if (landView == null) {
                        landView = contentView?.findViewById(ResourceIds.IdRes.ko)
                    }
                }
                if (landView is ViewStub) {
                    landView = (landView as ViewStub).inflate()
                }
                (landView as? ConstraintLayout)?.let { layout ->
                    if (landBoxImage == null) landBoxImage = layout.findViewById(ResourceIds.IdRes.rc)
                    if (landAvatar == null) landAvatar = layout.findViewById(ResourceIds.IdRes.qS)
                    if (landNickName == null) landNickName = layout.findViewById(ResourceIds.IdRes.qQ)
                    if (landScoreText == null) landScoreText = layout.findViewById(ResourceIds.IdRes.qU)
                    if (landRewardLayout == null) landRewardLayout = layout.findViewById(ResourceIds.IdRes.qW)
                    if (landTeamAvatar == null) landTeamAvatar = layout.findViewById(ResourceIds.IdRes.qY)
                    if (landTeamText == null) landTeamText = layout.findViewById(ResourceIds.IdRes.ra)
                    if (landBoxIcon == null) landBoxIcon = layout.findViewById(ResourceIds.IdRes.ckz)
                    if (landTitleText == null) landTitleText = layout.findViewById(ResourceIds.IdRes.qD)
                    if (landTitleView == null) landTitleView = layout.findViewById(ResourceIds.IdRes.ckx)
                    if (landCardView == null) landCardView = layout.findViewById(ResourceIds.IdRes.ckB)
                    if (landBottomView == null) landBottomView = layout.findViewById(ResourceIds.IdRes.ckF)
                    if (landButtonLayout == null) landButtonLayout = layout.findViewById(ResourceIds.IdRes.ckD)
                    if (landRecyclerTop == null) {
                        landRecyclerTop = layout.findViewById(ResourceIds.IdRes.qI)
                        landRecyclerTop?.let {
                            it.layoutManager = GridLayoutManager(it.context, 4, 1, false)
                            landTopAdapter = CombatPowerAdapter(true)
                            it.adapter = landTopAdapter
                        }
                    }
                    if (landRecyclerBottom == null) {
                        landRecyclerBottom = layout.findViewById(ResourceIds.IdRes.qJ)
                        landRecyclerBottom?.let {
                            it.layoutManager = LinearLayoutManager(it.context, 0, false)
                            landBottomAdapter = CombatPowerAdapter(false)
                            it.adapter = landBottomAdapter
                        }
                    }
                    if (landRankText == null) landRankText = layout.findViewById(ResourceIds.IdRes.qF)
                }
            }
            PageType.BOX -> {
                if (boxView == null) {
                    boxView = contentView?.findViewById(ResourceIds.IdRes.kk)
                    if (boxView == null) {
                        boxView = contentView?.findViewById(ResourceIds.IdRes.kj)
                    }
                }
                if (boxView is ViewStub) {
                    boxView = (boxView as ViewStub).inflate()
                }
                (boxView as? ConstraintLayout)?.let { layout ->
                    if (mvpBoxImage == null) mvpBoxImage = layout.findViewById(ResourceIds.IdRes.p)
                }
            }
            PageType.MVP -> {
                if (mvpView == null) {
                    mvpView = contentView?.findViewById(ResourceIds.IdRes.kn)
                    if (mvpView == null) {
                        mvpView = contentView?.findViewById(ResourceIds.IdRes.km)
                    }
                }
                if (mvpView is ViewStub) {
                    mvpView = (mvpView as ViewStub).inflate()
                }
                (mvpView as? ConstraintLayout)?.let { layout ->
                    if (mvpLikeImage == null) mvpLikeImage = layout.findViewById(ResourceIds.IdRes.cjQ)
                    if (mvpAvatar == null) mvpAvatar = layout.findViewById(ResourceIds.IdRes.cjO)
                    if (mvpNickName == null) mvpNickName = layout.findViewById(ResourceIds.IdRes.cjU)
                    if (mvpEnergyText == null) mvpEnergyText = layout.findViewById(ResourceIds.IdRes.cjP)
                    if (mvpLikeButton == null) {
                        mvpLikeButton = layout.findViewById(ResourceIds.IdRes.cjS)
                        mvpLikeButton?.setOnClickListener { onMvpClicked() }
                    }
                    if (mvpCardLayout == null) mvpCardLayout = layout.findViewById(ResourceIds.IdRes.cjT)
                    if (mvpCloseButton == null) {
                        mvpCloseButton = layout.findViewById(ResourceIds.IdRes.cjR)
                        mvpCloseButton?.let {
                            it.setImageDrawable(SkinResourceManager.getInstance(it.context).getDrawable("fa_castle_pk_prize_mvp_close_icon"))
                        }
                        mvpCloseButton?.setOnClickListener { resetPkState() }
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun shouldHandleClick(): Boolean {
        if (lastClickTime < 0L) {
            return true
        }
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < 500) {
            return false
        }
        lastClickTime = now
        return true
    }

    private fun onMvpClicked() {
        if (!shouldHandleClick()) {
            return
        }
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(context2)
            return
        }
        currentResult?.mvp?.nickName?.let { sendPrizeShare(it) }
        resetPkState()
    }

    internal fun requestPkPrize(aggregationId: Long?) {
        cancelPkPrizeRequest()
        pkPrizeRequest = pkHelper.requestGetResult(context2, aggregationId,
            LiveRoomInOneStaticCache.getKugouId2(), object : NetworkCallbacks.ObjectCallback<RespGetResult>() {
                override fun onSuccess(data: RespGetResult?) {
                    postPrizeResult(data, aggregationId)
                }

                override fun onFail(errorCode: Int?, errorMsg: String?) {}
                override fun onNetworkError() {}
            })
    }

    private fun postPrizeResult(result: RespGetResult?, aggregationId: Long?) {
        mainHandler.post {
            showPrizeResult(result, aggregationId)
        }
    }

    private fun showPrizeResult(result: RespGetResult?, aggregationId: Long?) {
        if (isActivityUnavailable()) {
            return
        }
        resetPkState()
        result ?: return
        val resultCode = result.result ?: -1
        if (resultCode == -1) {
            return
        }
        setViewVisible(contentView, true)

        var userName = ""
        var userLogo = ""
        var userRank = -1
        var teamName = ""
        var teamLogo = ""
        var teamRank = -1
        var beatMore = false
        val player = result.player
        if (player != null) {
            userName = player.nickName?.takeIf { it.isNotBlank() } ?: ""
            userLogo = player.userLogo?.takeIf { it.isNotBlank() } ?: ""
            userRank = player.rank ?: -1
        }
        val teamFight = result.teamFight
        if (teamFight != null) {
            teamRank = teamFight.rank ?: -1
            teamName = teamFight.starNickName?.takeIf { it.isNotBlank() } ?: ""
            teamLogo = teamFight.starLogo?.takeIf { it.isNotBlank() } ?: ""
            beatMore = teamFight.beatMore ?: false
        }
        val hasReward = !result.reward.isNullOrEmpty()
        this.hasReward = hasReward
        currentResult = result

        val pageType = if (LiveRoomInOneStaticCache.isLandscape()) PageType.RESULT_LAND else PageType.RESULT_PORTRAIT
        switchPage(pageType)
        setBoxVisible(true)

        val isLand = pageType == PageType.RESULT_LAND
        val boxImage = if (isLand) landBoxImage else portraitBoxImage
        val avatarView = if (isLand) landAvatar else portraitAvatar
        val nickNameView = if (isLand) landNickName else portraitNickName
        val scoreTextView = if (isLand) landScoreText else portraitScoreText
        val boxIconView = if (isLand) landBoxIcon else portraitBoxIcon
        val titleText = if (isLand) landTitleText else null
        val titleViewRef = if (isLand) landTitleView else portraitTitleView
        val rewardLayout = if (isLand) landRewardLayout else portraitRewardLayout
        val teamAvatar = if (isLand) landTeamAvatar else portraitTeamAvatar
        val teamTextView = if (isLand) landTeamText else portraitTeamText

        boxImage?.let {
            val resKey = if (isLand) {
                when (resultCode) {
                    0 -> "fa_castle_pk_prize_loser_land"
                    1 -> if (beatMore) "fa_castle_pk_prize_beatmore_land" else "fa_castle_pk_prize_winner_land"
                    2 -> "fa_castle_pk_prize_draw_land"
                    else -> ""
                }
            } else {
                when (resultCode) {
                    0 -> "fa_castle_pk_prize_loser_portrait"
                    1 -> if (beatMore) "fa_castle_pk_prize_beatmore_portrait" else "fa_castle_pk_prize_winner_portrait"
                    2 -> "fa_castle_pk_prize_draw_portrait"
                    else -> ""
                }
            }
            if (resKey.isNotBlank()) {
                val drawable = SkinResourceManager.getInstance(it.context).getDrawable(resKey)
                if (drawable != null) {
                    it.setImageDrawable(drawable)
                }
            } else {
                it.setImageDrawable(null)
            }
        }

        if (resultCode == 0) {
            titleViewRef?.setBackgroundResource(ResourceIds.DrawableRes.co)
        } else {
            titleViewRef?.setBackgroundResource(ResourceIds.DrawableRes.cp)
        }

        avatarView?.let {
            ImageLoader.with2(it.context).placeholder(ResourceIds.DrawableRes.en)
                .buildRequest(userLogo).loadRequest(it)
        }
        nickNameView?.text = userName

        if (userRank > 0) {
            try {
                val scoreBuilder = SpannableTextBuilder.create("")
                    .append(userRank.toString())
                    .setColor(ColorUtils2.parseColorOrDefault("", -1))
                    .setBold()
                    .append("")
                val combo = player?.energy
                if (combo != null) {
                    scoreBuilder.append("")
                        .append(combo.toString())
                        .setColor(ColorUtils2.parseColorOrDefault("", -1))
                        .setBold()
                }
                scoreTextView?.text = scoreBuilder.build()
            } catch (e: Exception) {
                scoreTextView?.text = ""
            }

            if (FAConstant.zhanGuoGroupV1Enable() && teamRank > 0) {
                val teamBuilder = SpannableTextBuilder.create("$teamName")
                    .setColor(ColorUtils2.parseColorOrDefault("", -1))
                    .append("")
                    .append(teamRank.toString())
                    .setColor(ColorUtils2.parseColorOrDefault("", -1))
                    .setBold()
                    .append("")
                teamTextView?.text = teamBuilder.build()
                teamAvatar?.let {
                    ImageLoader.with2(it.context).placeholder(ResourceIds.DrawableRes.en)
                        .buildRequest(teamLogo).loadRequest(it)
                }
                setViewVisible(rewardLayout, true)
            } else {
                setViewVisible(rewardLayout, false)
            }

            if (hasReward) {
                val boxIconDrawable = SkinResourceManager.getInstance(context2).getDrawable("fa_castle_pk_prize_result_box")
                boxIconView?.setImageDrawable(boxIconDrawable)
                setViewVisible(boxIconView, true)
            } else {
                setViewVisible(boxIconView, false)
            }
        } else {
            scoreTextView?.text = "本场未获得名次"
            setViewVisible(boxIconView, false)
            setViewVisible(rewardLayout, false)
        }

        layoutPrizeCard(GlobalUser.isLogin(), isLand)
        reportPkOver(aggregationId, resultCode, player)

        if (isLand) {
            val titleButtonDrawable = SkinResourceManager.getInstance(context2).getDrawable("fa_castle_pk_prize_receive_btn_bg")
            if (titleButtonDrawable != null) {
                titleText?.background = titleButtonDrawable
            }
            val currentPlayer = result.player
            titleText?.setOnClickListener(PlayerClickListener(resultCode, hasReward, currentPlayer, this, aggregationId, result))
            startCountdown(DelayedRefreshRunnable(resultCode, hasReward, currentPlayer, this, aggregationId, result), hasReward)
            setViewVisible(landView, true)
        } else {
            checkBottomTips()
            applyTopMargin(portraitView)
            setViewVisible(portraitView, true)
            if (hasReward) {
                scheduleAutoClose(Runnable {
                    setViewVisible(portraitView, false)
                    playBoxAnimation()
                })
            } else {
                scheduleAutoClose(Runnable {
                    setViewVisible(portraitView, false)
                    setViewVisible(boxView, false)
                    showMvpPage()
                })
            }
        }
        showCombatList(result, isLand)
    }

    private fun handleResult(result: RespGetResult?) {
        forwardMessage(createMessageWithObject(205461, result))
    }

    private fun showCombatList(result: RespGetResult?, isLand: Boolean) {
        setViewVisible(portraitRecyclerTop, false)
        setViewVisible(landRecyclerTop, false)
        setViewVisible(portraitRecyclerBottom, false)
        setViewVisible(landRecyclerBottom, false)
        setViewVisible(portraitRankText, false)
        setViewVisible(landRankText, false)

        if (FAConstant.getIntConfig(FAConstantKey.fx_room_castle_pk_show_combat_list) == 0) {
            return
        }
        val combatPowerList = result?.combatPower ?: return
        if (combatPowerList.isEmpty()) {
            return
        }
        val listSize = combatPowerList.size
        val soldierNames = buildSoldierNames(combatPowerList)
        if (soldierNames.isNotBlank()) {
            if (isLand) {
                landRankText?.text = soldierNames
                setViewVisible(landRankText, true)
            } else {
                portraitRankText?.text = soldierNames
                setViewVisible(portraitRankText, true)
            }
        }
        if (listSize > 4) {
            if (isLand) {
                landTopAdapter?.setPowers(combatPowerList)
                setViewVisible(landRecyclerTop, true)
            } else {
                portraitTopAdapter?.setPowers(combatPowerList)
                setViewVisible(portraitRecyclerTop, true)
            }
        } else if (isLand) {
            landBottomAdapter?.setPowers(combatPowerList)
            setViewVisible(landRecyclerBottom, true)
        } else {
            portraitBottomAdapter?.setPowers(combatPowerList)
            setViewVisible(portraitRecyclerBottom, true)
        }
    }

    private fun buildSoldierNames(powers: Array<CombatPower>?): String {
        if (powers.isNullOrEmpty()) {
            return ""
        }
        val names = ArrayList<String>()
        for (power in powers) {
            if (power != null && power.limit == true) {
                val name = power.soldierName
                if (!name.isNullOrBlank()) {
                    names.add(name)
                }
            }
        }
        if (names.isEmpty()) {
            return ""
        }
        var result = ""
        names.forEachIndexed { index, name ->
            result += name
            if (index < names.size - 1) {
                result += ""
            }
        }
        result += "达到日增上限）"
        return result
    }

    private fun layoutPrizeCard(hasData: Boolean, isLand: Boolean) {
        val boxImage: View?
        val cardView: View?
        val titleView: View?
        val rootView: View?
        val buttonLayout: ConstraintLayout?
        if (isLand) {
            boxImage = landBoxImage
            cardView = landCardView
            titleView = landTitleView
            rootView = landView
            buttonLayout = landButtonLayout
        } else {
            boxImage = portraitBoxImage
            cardView = portraitCardView
            titleView = portraitTitleView
            rootView = portraitView
            buttonLayout = portraitButtonLayout
        }
        if (hasData) {
            setViewVisible(cardView, true)
            setViewVisible(titleView, true)
            setViewVisible(buttonLayout, true)
            if (isLand) {
                if (boxImage != null && rootView is ConstraintLayout) {
                    val layoutSet = ConstraintSet()
                    layoutSet.constrainWidth(boxImage.id, DisplayUtils.dp2px(context2, 359.0F))
                    layoutSet.constrainHeight(boxImage.id, DisplayUtils.dp2px(context2, 132.0F))
                    layoutSet.connect(boxImage.id, 6, rootView.id, 6)
                    layoutSet.connect(boxImage.id, 7, rootView.id, 7)
                    layoutSet.connect(boxImage.id, 3, rootView.id, 3, DisplayUtils.dp2px(context2, 20.0F))
                    layoutSet.applyTo(rootView)
                }
            } else if (boxImage != null && rootView is ConstraintLayout) {
                val layoutSet = ConstraintSet()
                layoutSet.constrainWidth(boxImage.id, DisplayUtils.dp2px(context2, 213.0F))
                layoutSet.constrainHeight(boxImage.id, DisplayUtils.dp2px(context2, 78.0F))
                val offsetDp = if (LiveRoomInOneStaticCache.isCompactScreen()) 2.0F else 31.0F
                layoutSet.connect(boxImage.id, 6, rootView.id, 6)
                layoutSet.connect(boxImage.id, 7, rootView.id, 7)
                layoutSet.connect(boxImage.id, 3, rootView.id, 3, DisplayUtils.dp2px(context2, offsetDp))
                layoutSet.applyTo(rootView)
            }
        } else {
            setViewVisible(cardView, false)
            setViewVisible(titleView, false)
            setViewVisible(buttonLayout, false)
            if (isLand) {
                if (boxImage != null && rootView is ConstraintLayout) {
                    val layoutSet = ConstraintSet()
                    layoutSet.constrainWidth(boxImage.id, DisplayUtils.dp2px(context2, 359.0F))
                    layoutSet.constrainHeight(boxImage.id, DisplayUtils.dp2px(context2, 132.0F))
                    layoutSet.connect(boxImage.id, 6, rootView.id, 6)
                    layoutSet.connect(boxImage.id, 7, rootView.id, 7)
                    layoutSet.connect(boxImage.id, 3, rootView.id, 3, DisplayUtils.dp2px(context2, 78.0F))
                    layoutSet.applyTo(rootView)
                }
            } else {
                val minDp = DisplayUtils.dp2px(context2, 78.0F)
                val topMargin = if (anchorHeight > minDp) {
                    (anchorHeight - minDp) / 2
                } else {
                    DisplayUtils.dp2px(context2, 75.0F)
                }
                if (boxImage != null && rootView is ConstraintLayout) {
                    val layoutSet = ConstraintSet()
                    layoutSet.constrainWidth(boxImage.id, DisplayUtils.dp2px(context2, 213.0F))
                    layoutSet.constrainHeight(boxImage.id, DisplayUtils.dp2px(context2, 78.0F))
                    layoutSet.connect(boxImage.id, 6, rootView.id, 6)
                    layoutSet.connect(boxImage.id, 7, rootView.id, 7)
                    layoutSet.connect(boxImage.id, 3, rootView.id, 3, topMargin)
                    layoutSet.applyTo(rootView)
                }
            }
        }
    }

    override fun onStateChanged(isUnavailable: Boolean) {
        super.onStateChanged(isUnavailable)
        if (isUnavailable) {
            resetPkState()
        } else if (pendingExit) {
            pendingExit = false
            mainHandler.postDelayed(Runnable {
                if (hasReward) {
                    hasReward = false
                    playBoxAnimation()
                } else {
                    showMvpPage()
                }
                checkBottomTips()
            }, 1000L)
        } else {
            resetPkState()
        }
    }

    private fun startCountdown(callback: Runnable?, isLand: Boolean) {
        cancelCountdown()
        var count = 5L
        val prefix = if (isLand) "" else ""
        landTitleText?.text = prefix
        countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(tick: Long?) {
                    if (count <= 0L) {
                        callback?.run()
                        return
                    }
                    landTitleText?.text = prefix + count + ""
                    count--
                }

                override fun onCompleted() {}
                override fun onError(e: Throwable?) {}
            })
    }

    /**
     * The landscape result card has been acted on (tap or countdown end): its countdown stops and
     * the card closes, leaving the MVP page shown before.
     */
    internal fun refreshPlayerState() {
        cancelCountdown()
        setViewVisible(landView, false)
    }

    /** The MVP page's like image, which the like animation plays its frames on. */
    internal fun getBoxView(): ImageView? = mvpLikeImage

    private fun cancelCountdown() {
        countdownSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    private fun scheduleAutoClose(runnable: Runnable?) {
        cancelAutoClose()
        autoCloseSubscription = Observable.timer(5L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallbackSubscriber(runnable))
    }

    private fun cancelAutoClose() {
        autoCloseSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    private fun startBoxTimer() {
        cancelBoxTimer()
        boxTimerSubscription = Observable.timer(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(out: Long?) {
                    handleResult(currentResult)
                }

                override fun onCompleted() {}
                override fun onError(e: Throwable?) {}
            })
    }

    private fun cancelBoxTimer() {
        boxTimerSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    private fun playBoxAnimation() {
        cancelBoxAnimation()
        switchPage(PageType.BOX)
        setBoxVisible(true)
        applyTopMargin(boxView)
        setViewVisible(boxView, true)

        val skin = SkinResourceManager.getInstance(context2)
        val animator = ValueAnimator.ofInt(0, 16)
        animator.duration = 1328
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            animation ?: return@addUpdateListener
            try {
                val index = animation.animatedValue as? Int ?: return@addUpdateListener
                if (index !in 0..16) {
                    return@addUpdateListener
                }
                val resKey = String.format("fa_castle_pk_prize_box_%02d", index)
                val drawable = skin.getDrawable(resKey)
                if (drawable != null) {
                    mvpBoxImage?.setImageDrawable(drawable)
                }
            } catch (ignored: Exception) {
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                setViewVisible(boxView, false)
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })
        boxAnimatorSet.play(animator)
        boxAnimatorSet.start()
        startBoxTimer()
    }

    private fun cancelBoxAnimation() {
        boxAnimatorSet.removeAllListeners()
        boxAnimatorSet.cancel()
    }

    internal fun setViewVisible(view: View?, visible: Boolean) {
        view ?: return
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun isViewVisible(view: View?): Boolean {
        return view?.visibility == View.VISIBLE
    }

    fun showMvpPage() {
        val mvp = currentResult?.mvp
        if (mvp == null || mvp.kugouId == null) {
            resetPkState()
            return
        }
        switchPage(PageType.MVP)
        setViewVisible(mvpCardLayout, false)
        resetAvatar()
        setMvpTextVisible(true)
        setBoxVisible(true)
        applyTopMargin(mvpView)
        setViewVisible(mvpView, true)
        playMvpAnimation()
    }

    private fun setMvpTextVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        mvpNickName?.visibility = visibility
        mvpEnergyText?.visibility = visibility
        mvpLikeImage?.visibility = visibility
    }

    private fun playMvpAnimation() {
        cancelMvpAnimation()
        var userLogo = ""
        var nickName = ""
        var energy = -1
        currentResult?.mvp?.let { mvp ->
            userLogo = mvp.userLogo?.takeIf { it.isNotBlank() }?.let {
                ImageUrlHelper.formatImageUrl(it, "")
            }?.takeIf { it.isNotBlank() } ?: ""
            nickName = mvp.nickName ?: ""
            energy = mvp.energy ?: -1
        }
        mvpNickName?.text = nickName
        if (energy > 0) {
            try {
                val text = SpannableTextBuilder.create("")
                    .append(energy.toString())
                    .setColor(ColorUtils2.parseColorOrDefault("", -1))
                    .build()
                mvpEnergyText?.text = text
            } catch (e: Exception) {
                mvpEnergyText?.text = ""
            }
        }
        mvpAvatar?.let { avatar ->
            ImageLoader.with2(avatar.context).placeholder(ResourceIds.DrawableRes.en)
                .buildRequest(userLogo).loadRequest(avatar)
            avatar.alpha = 0.0F
            val fadeAnimator = ObjectAnimator.ofFloat(avatar, View.ALPHA, 0.0F, 1.0F)
            fadeAnimator.duration = 200L
            fadeAnimator.startDelay = 200L
            mvpAnimatorSet.play(fadeAnimator)
        }

        val skin = SkinResourceManager.getInstance(context2)
        val frameAnimator = ValueAnimator.ofInt(0, 35)
        frameAnimator.duration = 2905
        frameAnimator.repeatCount = 0
        frameAnimator.interpolator = LinearInterpolator()
        frameAnimator.addUpdateListener { animation ->
            animation ?: return@addUpdateListener
            try {
                val index = animation.animatedValue as? Int ?: return@addUpdateListener
                if (index !in 0..35) {
                    return@addUpdateListener
                }
                val resKey = String.format("fa_castle_pk_prize_mvp_%02d", index)
                val drawable = skin.getDrawable(resKey)
                if (drawable != null) {
                    mvpLikeImage?.setImageDrawable(drawable)
                }
            } catch (ignored: Exception) {
            }
        }
        mvpAnimatorSet.play(frameAnimator)
        mvpAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                setMvpTextVisible(false)
                animateAvatarToCorner()
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })
        mvpAnimatorSet.start()
    }

    private fun cancelMvpAnimation() {
        mvpAnimatorSet.removeAllListeners()
        mvpAnimatorSet.cancel()
    }

    private fun getCardWidth(): Int = DisplayUtils.dp2px(context2, 210.0F)

    private fun getCardHeight(): Int = DisplayUtils.dp2px(context2, 90.0F)

    private fun getScreenWidth(): Int = DisplayUtils.getScreenWidth(context2)

    private fun getScreenHeight(): Int = DisplayUtils.getScreenHeight(context2)

    private fun getDimensionOffset(): Int = resources2.getDimension(ResourceIds.DimenRes.af).toInt()

    private fun getAvatarSize(): Int = DisplayUtils.dp2px(context2, 64.0F)

    private fun getAvatarSizeLarge(): Int = DisplayUtils.dp2px(context2, 64.0F)

    private fun getAvatarMargin(): Int = DisplayUtils.dp2px(context2, 8.0F)

    private fun getAvatarOffset(): Int = (getAvatarSizeLarge() * 0.22F).toInt()

    private fun animateAvatarToCorner() {
        cancelAvatarAnimation()
        mvpAvatar?.let { avatar ->
            val scaleX = ObjectAnimator.ofFloat(avatar, View.SCALE_X, 1.0F, 0.7F)
            scaleX.duration = 500L
            val scaleY = ObjectAnimator.ofFloat(avatar, View.SCALE_Y, 1.0F, 0.7F)
            scaleY.duration = 500L
            avatarAnimatorSet.playTogether(scaleX, scaleY)

            val screenStart = (getScreenWidth() - getCardWidth() + DisplayUtils.dp2px(avatar.context, 20.0F)) / 2
            val targetX = screenStart - getAvatarMargin() - avatar.left + getAvatarOffset()
            DisplayUtils.dip2px(avatar.context, 80.0f)
            DisplayUtils.dp2px(avatar.context, 20.0F)
            var targetY = getScreenHeight() - avatar.y.toInt() - getDimensionOffset() - getCardHeight()
            if (ViewerFeatureSwitch.isZoomAllowed()) {
                targetY -= DisplayUtils.dp2px(avatar.context, 45.0F)
            }
            val translateY = ObjectAnimator.ofFloat(avatar, View.TRANSLATION_Y, 0.0F, targetY.toFloat())
            translateY.duration = 500L
            translateY.interpolator = LinearInterpolator()
            avatarAnimatorSet.play(translateY)

            val translateX = ObjectAnimator.ofFloat(avatar, View.TRANSLATION_X, 0.0F, targetX.toFloat())
            translateX.duration = 500L
            translateX.startDelay = 600L
            avatarAnimatorSet.play(translateX)

            val skin = SkinResourceManager.getInstance(avatar.context)
            val likeAnimator = ValueAnimator.ofInt(0, 11)
            likeAnimator.addListener(AnimationStartListener(Ref.BooleanRef().apply { element = true }, targetX, Ref.IntRef().apply { element = targetY }, this))
            likeAnimator.duration = 913
            likeAnimator.startDelay = 600L
            likeAnimator.repeatCount = -1
            likeAnimator.interpolator = LinearInterpolator()
            likeAnimator.addUpdateListener(LikeAnimationUpdateListener(11, skin, likeAnimator, this))
            avatarAnimatorSet.play(likeAnimator)
            avatarAnimatorSet.start()
            reportMvpShow()
        }
    }

    internal fun getContainerLayout(): View? = containerLayout

    internal fun getPortraitView(): View? = portraitView

    /** Fades the MVP card in where moveAvatarToTarget placed it. */
    internal fun startEntryAnimation() {
        val card = mvpCardLayout ?: return
        setViewVisible(card, true)
        val fadeIn = ObjectAnimator.ofFloat(card, View.ALPHA, 0.0F, 1.0F)
        fadeIn.duration = 300L
        fadeIn.start()
    }

    internal fun moveAvatarToTarget(targetX: Int, targetY: Int) {
        val avatar = mvpAvatar ?: return
        val card = mvpCardLayout ?: return
        (mvpView as? ConstraintLayout)?.let { parent ->
            val left = avatar.left + targetX - getAvatarOffset()
            val top = avatar.top + targetY - (getCardHeight() - getAvatarSize()) / 2
            val layoutSet = ConstraintSet()
            layoutSet.constrainWidth(card.id, getCardWidth())
            layoutSet.constrainHeight(card.id, getCardHeight())
            layoutSet.connect(card.id, 6, parent.id, 6, left)
            layoutSet.connect(card.id, 3, parent.id, 3, top)
            layoutSet.applyTo(parent)
        }
    }

    private fun cancelAvatarAnimation() {
        setViewVisible(mvpCardLayout, false)
        avatarAnimatorSet.removeAllListeners()
        avatarAnimatorSet.cancel()
    }

    internal fun startAutoHide() {
        cancelAutoHide()
        mvpAutoHideSubscription = Observable.timer(5L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(out: Long?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    resetPkState()
                }

                override fun onCompleted() {}
                override fun onError(e: Throwable?) {}
            })
    }

    private fun cancelAutoHide() {
        mvpAutoHideSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    private fun resetAvatar() {
        mvpAvatar?.let { avatar ->
            (mvpView as? ConstraintLayout)?.let { parent ->
                val layoutSet = ConstraintSet()
                layoutSet.constrainWidth(avatar.id, DisplayUtils.dp2px(avatar.context, 64.0F))
                layoutSet.constrainHeight(avatar.id, DisplayUtils.dp2px(avatar.context, 64.0F))
                layoutSet.connect(avatar.id, 6, ResourceIds.IdRes.cjQ, 6)
                layoutSet.connect(avatar.id, 7, ResourceIds.IdRes.cjQ, 7)
                layoutSet.connect(avatar.id, 3, ResourceIds.IdRes.cjQ, 3)
                layoutSet.connect(avatar.id, 4, ResourceIds.IdRes.cjQ, 4)
                layoutSet.applyTo(parent)
            }
            avatar.setOnClickListener(null)
        }
        mvpLikeButton?.let {
            it.setImageDrawable(SkinResourceManager.getInstance(it.context).getDrawable("fa_castle_pk_prize_like_00"))
        }
    }

    private fun applyTopMargin(view: View?) {
        view ?: return
        var topMargin = getAnchorTop()
        if (topMargin < 0) {
            topMargin = DisplayUtils.dp2px(view.context, 120.0F)
        }
        if (topMargin < 0) {
            return
        }
        val params = view.layoutParams as? RelativeLayout.LayoutParams ?: return
        params.setMargins(0, topMargin, 0, 0)
        view.layoutParams = params
    }

    private fun setBoxVisible(visible: Boolean) {
        if (isViewerMode) {
            return
        }
        if (visible) {
            containerLayout?.let { container ->
                if (LiveRoomInOneStaticCache.isLandscape()) {
                    (container.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                        params.width = RelativeLayout.LayoutParams.MATCH_PARENT
                        params.height = RelativeLayout.LayoutParams.MATCH_PARENT
                        params.setMargins(0, 0, 0, 0)
                        container.layoutParams = params
                        setViewVisible(containerLayout, true)
                    }
                } else {
                    val topMargin = getAnchorTop()
                    if (topMargin < 0 || anchorWidth < 0 || anchorHeight < 0) {
                        setViewVisible(containerLayout, false)
                        return@let
                    }
                    (container.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                        params.width = anchorWidth
                        params.height = anchorHeight
                        params.setMargins(0, topMargin, 0, 0)
                        container.layoutParams = params
                        setViewVisible(containerLayout, true)
                    }
                }
            }
        } else {
            setViewVisible(containerLayout, false)
        }
    }

    fun onEventMainThread(event: LayoutEvent?) {
        event ?: return
        anchorWidth = event.right
        anchorHeight = event.bottom
        if (isViewVisible(containerLayout) && !LiveRoomInOneStaticCache.isLandscape()) {
            setBoxVisible(true)
        }
    }

    fun onEventMainThread(event: TopOffsetEvent?) {
        event ?: return
        if (!isViewVisible(containerLayout)) {
            return
        }
        if (LiveRoomInOneStaticCache.isLandscape()) {
            return
        }
        val topMargin = getAnchorTop()
        val container = containerLayout
        if (container != null && topMargin >= 0) {
            (container.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                params.setMargins(0, topMargin, 0, 0)
                container.layoutParams = params
            }
        }
    }

    private fun getAnchorTop(): Int {
        measureAnchorView()
        val anchor = anchorView ?: return -1
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        return location[1]
    }

    private fun cancelPkPrizeRequest() {
        pkPrizeRequest?.cancel()
    }

    internal fun onExitRoom() {
        if (LiveRoomInOneStaticCache.isLandscape()) {
            pendingExit = true
            setViewVisible(landView, false)
            setViewVisible(portraitView, false)
            BlpkReporter.reportManualExit("exit")
            forwardMessage(createMessageWithObject(12000, false))
        }
    }

    private fun sendPrizeShare(name: String?) {
        if (name.isNullOrBlank()) {
            return
        }
        val user = GlobalUser.getUserInfo()
        val nickName = user?.getNickName() ?: ("" + GlobalUser.getKugouId())
        val richLevel = user?.getRichLevel() ?: 0
        val content = "$name"
        forwardMessage(createMessageWithObject(20, PopupMessageEvent(nickName, richLevel, content)))
    }

    private fun checkBottomTips() {
        try {
            cancelTipsCheck()
            remindSubscription = Observable.create(object : Observable.OnSubscribe<Boolean> {
                override fun call(subscriber: Subscriber<in Boolean>?) {
                    var shownToday = false
                    try {
                        val context = context2
                        if (context != null) {
                            val tag = SpUtils.get(context, "castle_pk_prize_bottom_bar_tips_date_tag", "")
                            if (tag is String && tag.isNotBlank()
                                && tag == CastlePkHelper.getDayKey(System.currentTimeMillis())) {
                                shownToday = true
                            }
                        }
                        subscriber?.onNext(shownToday)
                    } catch (ignored: Exception) {
                    }
                    subscriber?.onCompleted()
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onNext(out: Boolean?) {
                        if (out == false) {
                            requestRemind(true)
                        }
                    }

                    override fun onCompleted() {}

                    override fun onError(e: Throwable?) {}
                })
        } catch (ignored: Exception) {
        }
    }

    private fun cancelTipsCheck() {
        remindSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    private fun cancelRemindRequest() {
        remindRequest?.cancel()
    }

    private fun requestRemind(showTips: Boolean) {
        cancelRemindRequest()
        remindRequest = pkHelper.requestRemind(context2, object : NetworkCallbacks.ObjectCallback<RespGetRemind>() {
            override fun onSuccess(data: RespGetRemind?) {
                onRemind(data)
            }

            override fun onFail(errorCode: Int?, errorMsg: String?) {}
            override fun onNetworkError() {}

            private fun onRemind(remind: RespGetRemind?) {
                remind?.apply {
                    isEnterRoomTip = showTips
                }
                media?.handleMessage(createMessageWithObject(205459, remind))
            }
        })
    }

    private fun requestUserNotify() {
        cancelUserNotifyRequest()
        if (FAConstant.getIntConfig(FAConstantKey.fx_room_castle_pk_user_notify_info) == 0) {
            checkBottomTips()
            return
        }
        userNotifyRequest = pkHelper.requestUserNotifyInfo(context2, object : NetworkCallbacks.ObjectCallback<RespGetUserNotifyInfo>() {
            override fun onSuccess(data: RespGetUserNotifyInfo?) {
                onUserNotify(data)
            }

            override fun onFail(errorCode: Int?, errorMsg: String?) {}
            override fun onNetworkError() {}

            private fun onUserNotify(info: RespGetUserNotifyInfo?) {
                try {
                    var soldierId: Long? = null
                    var message = ""
                    var needCheckTips = true
                    var combatInfo = ""
                    var rankInfo = ""
                    var skinInfo = ""
                    if (info != null) {
                        info.combatRank?.let { combatRank ->
                            val rank = combatRank.rank
                            val name = combatRank.soldierName ?: ""
                            combatInfo = if (rank != null && rank > 0) {
                                "${name}${rank}名 快去看看奖励吧！"
                            } else {
                                ""
                            }
                            soldierId = combatRank.soldierId
                        }
                        info.playerRank?.let { rankRecord ->
                            val rank = rankRecord.rank
                            rankInfo = if (rank != null && rank > 0) {
                                "$rank"
                            } else {
                                ""
                            }
                        }
                        info.skin?.let { skin ->
                            skinInfo = if (!skin.skinName.isNullOrBlank()) {
                                "当前有可购买皮肤 快去看看吧！"
                            } else {
                                ""
                            }
                        }
                    }
                    var tipType = -1
                    var shown = false
                    if (combatInfo.isNotBlank()) {
                        val weekKey = CastlePkHelper.getWeekKey(System.currentTimeMillis())
                        val recordKey = CastlePkHelper.getDaShenList(context2)
                        if (recordKey != null && weekKey != recordKey) {
                            message = combatInfo
                            shown = true
                            tipType = 1
                        }
                    }
                    // Each later step carries forward the text chosen so far when its own tip is not shown.
                    if (!shown && rankInfo.isNotBlank()) {
                        val monthKey = CastlePkHelper.getMonthKey(System.currentTimeMillis())
                        val recordKey = CastlePkHelper.getSummaryList(context2)
                        if (recordKey != null && monthKey != recordKey) {
                            tipType = 2
                            shown = true
                        } else {
                            rankInfo = message
                        }
                    } else {
                        rankInfo = message
                    }
                    if (!shown && skinInfo.isNotBlank()) {
                        val weekKey = CastlePkHelper.getWeekKey(System.currentTimeMillis())
                        val recordKey = CastlePkHelper.getSkinPage(context2)
                        if (recordKey != null && weekKey != recordKey) {
                            tipType = 3
                            shown = true
                        } else {
                            skinInfo = rankInfo
                        }
                    } else {
                        skinInfo = rankInfo
                    }
                    if (shown && skinInfo.isNotBlank() && tipType > 0) {
                        val topPlayerBean = TopPlayerBean(skinInfo, tipType, soldierId)
                        media?.handleMessage(Delegate.createMessageWithObject(205478, topPlayerBean))
                        needCheckTips = false
                    }
                    if (needCheckTips) {
                        checkBottomTips()
                    }
                } catch (ignored: Exception) {
                }
            }
        })
    }

    private fun cancelUserNotifyRequest() {
        userNotifyRequest?.cancel()
    }

    private fun reportPkOver(aggregationId: Long?, resultCode: Int?, player: Player?) {
        aggregationId ?: return
        resultCode ?: return
        val resultLabel = getResultLabel(resultCode, player)
        if (resultLabel.isNullOrBlank()) {
            return
        }
        val aggregationIdStr = "$aggregationId"
        val roomId = LiveRoomStateHelper.getRoomId()
        val contentKey = "$aggregationIdStr#${roomId}"
        val pkSource = getPkSourceType()
        StatisticsEvents.onEvent(context2, "fx_blpk_aggregate_game_over_show", contentKey, pkSource, resultLabel)
    }

    internal fun reportPkClick(aggregationId: Long?, resultCode: Int?, isDashen: Boolean, isAutoClick: Boolean, player: Player?) {
        aggregationId ?: return
        resultCode ?: return
        val resultLabel = getResultLabel(resultCode, player)
        if (resultLabel.isNullOrBlank()) {
            return
        }
        val aggregationIdStr = "$aggregationId"
        val roomId = LiveRoomStateHelper.getRoomId()
        val contentKey = "$aggregationIdStr#${roomId}#${resultLabel}"
        val pkSource = getPkSourceType()
        val dashenTag = if (isDashen) "1" else "0"
        val isWin = if (resultLabel == "win") "1" else "0"
        val buttonType = if (isAutoClick) "auto_close" else "click"
        val pkLabel = "$dashenTag#$isWin#${buttonType}"
        StatisticsEvents.onEvent(context2, "fx_blpk_aggregate_game_over_click", contentKey, pkSource, pkLabel)
    }

    private fun getPkSourceType(): String {
        return if (LiveRoomInOneStaticCache.isLandscape()) "1" else "2"
    }

    private fun getResultLabel(resultCode: Int?, player: Player?): String? {
        if (player == null) {
            return "viewer"
        }
        return if (!GlobalUser.isLogin()) {
            "viewer"
        } else {
            when (resultCode) {
                0 -> "fail"
                1 -> "win"
                2 -> ""
                else -> null
            }?.takeIf { it.isNotBlank() }
        }
    }

    private fun reportMvpShow() {
        StatisticsEvents.onEvent(context2, "fx_blpk_aggregate_page_MVP_show")
    }
}
