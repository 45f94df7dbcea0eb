/*
 * Runs the music PK kit panel of a live room. It shows up to two kit boxes that can be bought and
 * a cheer progress bar built from PK info, and it plays property animations when kit-add notices
 * or cheer messages arrive. Data comes in through updateMusicPk, updateCallRewardInfo,
 * onKitAddNotice and onSendCallMsg, which write into the cached view fields and callRewardInfo;
 * refreshProgress and the click handlers read them later. bindViews must run first, because every
 * other path works through the views it fills and quietly skips any that are null. Fly sets are
 * kept in kitAnimatorSets and cheer tips in callAnimatorSets, so resetState (run from destroy and
 * onDestroy2) can cancel them, drop their listeners and empty the queues and containers. Purchases
 * and cheers go through MusicPkApi, guarded by one busy flag per request kind.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources.ColorIds
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes
import com.zaltatro.dorvatia.allinone.AppResources.IdRes
import com.zaltatro.dorvatia.allinone.AppResources.LayoutRes
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.api.MusicPkApi
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkBuyKitItemVO
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkCallRewardInfoVO
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkKitAddNotice
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSendCallMsg
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.MusicPkEmptyParam
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.utils.AnimatorListener
import java.util.ArrayList
import java.util.LinkedList

/**
 * 音乐PK锦囊道具、打气进度条及相关动画与请求的处理
 */
class MusicPkKitDelegate(activity: Activity, host: LiveRoomHost) : ResettableMediaDelegate(activity, host) {

    // ─── 静态状态：上限提示只展示一次 ────────────────────────────────────────
    companion object {
        /**
         * Lives in the companion, so one value is shared by every instance of this delegate in the
         * process. It becomes true when the limit toast is shown in updateCallReward, or when
         * updateMusicPk sees hasMore == 0. It goes back to false at the start of updateMusicPk and
         * in resetState. Between two resets the "limit reached" toast therefore appears at most
         * once.
         */
        private var hasShownLimitTip = false
    }

    // ─── 公开视图引用 ────────────────────────────────────────────────────────
    var kitFlyLayout: FrameLayout? = null
        private set
    /**
     * The public view fields can be read from outside but are written only by bindViews. They stay
     * null until it runs, and each one stays null if its id is not found under the root view.
     */
    var kitEntryLayout: RelativeLayout? = null
        private set
    var progressBar: ProgressBar? = null
        private set
    /**
     * Shows the price of one cheer as `${coin}星币/次`, written by updateCallReward only when
     * kitEntryLayout was found.
     */
    private var progressLabel: TextView? = null
    /**
     * refreshProgress sets this label to "打气送锦囊" while progress is below 100 and to "为我方打气" once
     * it reaches 100.
     */
    private var actionText: TextView? = null
    /**
     * refreshProgress makes this visible only while 0 < currentValue < nextValue, with the
     * remaining difference in its text.
     */
    private var unlockHintText: TextView? = null
    var bottomInfoLayout: LinearLayout? = null
        private set
    var kitTipText: TextView? = null
        private set
    /**
     * Shows frames named fa_music_pk_kit_hit_1 to fa_music_pk_kit_hit_7, taken from the skin
     * manager during the first 580 ms of playKitTipsAnimation. It is hidden at the end or on
     * cancel.
     */
    var kitHitIcon: ImageView? = null
        private set
    /**
     * Shows frames fa_music_pk_call_hit_1 to fa_music_pk_call_hit_11 over 1000 ms inside
     * playKitTipsAnimation, starting 690 ms into that set. It goes back to INVISIBLE afterwards.
     */
    var callHitIcon: ImageView? = null
        private set

    // ─── 请求状态标志 ────────────────────────────────────────────────────────
    private var isBuyingKit = false
    /**
     * Each busy flag is set to true just before its request and cleared on every callback path:
     * success, failure and network error. While one is true, the matching sendKitPurchase,
     * sendCallReward or requestMusicPkInfo call returns at once, so repeated taps cannot start a
     * second request of the same kind.
     */
    private var isSendingCall = false
    private var isFetchingInfo = false

    /**
     * The public setters let outside code force a flag. The callbacks here use setSendingCall and
     * setFetchingInfo, while the buy callbacks write isBuyingKit directly.
     */
    fun setBuyingKit(value: Boolean) {
        isBuyingKit = value
    }

    fun setSendingCall(value: Boolean) {
        isSendingCall = value
    }

    fun setFetchingInfo(value: Boolean) {
        isFetchingInfo = value
    }

    /**
     * Does the same reset as destroy. resetState only clears, cancels and resets values, so
     * running it twice leaves the same state.
     */
    override fun onDestroy2() {
        resetState()
    }

    // ─── 动画集合引用 ─────────────────────────────────────────────────────────
    private var kitShowAnimator: AnimatorSet? = null
    /**
     * kitShowAnimator belongs to box one and secondKitShowAnimator to box two. Each holds the
     * avatar round now playing on its box. bossSetOf and newBossSet choose between them by
     * checking whether the root view is the same object as kitTipsLayoutSecond.
     */
    private var secondKitShowAnimator: AnimatorSet? = null
    /**
     * The combined tip-and-fly set started by an addType 1 notice. While it runs, later icons get
     * only a standalone fly with an added delay, not a second tip sequence.
     */
    private var flyAnimator: AnimatorSet? = null
    /**
     * The window position of this view is read each time a fly animation is built and becomes the
     * end point of the flight.
     */
    private var flyTargetIcon: ImageView? = null
    /**
     * Holds the one progress tween that may run; animateProgress cancels the previous one before
     * it starts a new one.
     */
    private var progressAnimator: ValueAnimator? = null
    /**
     * The latest reward info passed to updateCallReward. Until it arrives, refreshProgress does
     * nothing, cheer clicks send nothing, and the dialog in cheer mode shows empty name and price
     * fields.
     */
    private var callRewardInfo: MusicPkCallRewardInfoVO? = null

    // ─── 内部缓存 ─────────────────────────────────────────────────────────────
    private var callTipContainer: RelativeLayout? = null
    private var lastCurrentValue: Long = 0L

    // ─── 内部视图引用（道具盒子） ───────────────────────────────────────────
    private var kitBossRoot: RelativeLayout? = null
    /**
     * Its background is set by refreshBackground from the skin drawable or from a built-in master
     * or guest resource.
     */
    private var cheerBgView: View? = null
    /**
     * Root of kit box one. bindKitItemView stores the bound MusicPkBuyKitItemVO in its tag under
     * IdRes.kitItemTag, and playKitAddAnimation reads it back to match notices to this box.
     */
    private var kitTipsLayout: RelativeLayout? = null
    private var kitTipsIcon: ImageView? = null
    private var kitBossFrame: FrameLayout? = null
    private var kitBossPrice: MarqueeTextView? = null
    private var kitSecondaryRoot: RelativeLayout? = null
    private var kitSecondaryIcon: ImageView? = null
    private var kitSecondaryText: TextView? = null
    /**
     * Root of kit box two. bossSetOf and newBossSet compare against this exact object to choose
     * secondKitShowAnimator; any other root maps to box one.
     */
    private var kitTipsLayoutSecond: RelativeLayout? = null
    private var kitTipsIconSecond: ImageView? = null
    /**
     * Parent of every temporary flying ImageView. It is filled from a ViewStub in bindViews and
     * emptied there and in resetState.
     */
    internal var flyRootLayout: FrameLayout? = null
    private var kitSecondaryFrame: FrameLayout? = null
    private var kitSecondaryPrice: MarqueeTextView? = null
    private var kitSecondaryRootTwo: RelativeLayout? = null
    private var kitSecondaryLogo: ImageView? = null
    private var kitSecondaryName: TextView? = null

    // ─── 动画集合注册表（用于批量 cancel） ──────────────────────────────
    /** 飞行动画注册表：type=1 */
    private var kitAnimatorSets: ArrayList<AnimatorSet>? = null
    /** 打气提示动画注册表：type=2 */
    private var callAnimatorSets: ArrayList<AnimatorSet>? = null

    // ─── 待播放的赠送者头像队列 ─────────────────────────────────────────────
    private var pendingKitNames: LinkedList<String>? = LinkedList()
    /**
     * Hold sender avatar URLs for box one and box two. A URL is queued while that box's avatar
     * round is still running, and each finished round pops the oldest one to start the next.
     */
    private var pendingKitNamesSecond: LinkedList<String>? = LinkedList()

    // ─── API 客户端 ──────────────────────────────────────────────────────────
    private var musicPkApi: MusicPkApi? = MusicPkApi()

    // ─── 绑定视图 ────────────────────────────────────────────────────────────

    fun bindViews(rootView: View?) {
        // A null root leaves every view field as it was, so later calls skip their null-guarded
        // steps. Each lookup is by id, and a missing id gives null for that field only.
        if (rootView == null) return

        // Returns the view already inflated under IdRes.kitFlyRoot, or inflates the stub. The cast
        // allows null, so a missing view leaves flyRootLayout null and no fly images are attached.
        val kitStub = ViewStubHelper.findViewOrInflate<View>(rootView, IdRes.kitFlyRootStub, IdRes.kitFlyRoot)
        flyRootLayout = kitStub as FrameLayout?
        flyRootLayout?.removeAllViews()

        kitBossRoot = rootView.findViewById(IdRes.kitBossRoot)

        cheerBgView = rootView.findViewById(IdRes.cheerBgView)

        // ── 道具盒子① ────────────────────────────────────────────────────────
        kitTipsLayout = rootView.findViewById(IdRes.kitTipsLayout)
        // Hidden until showKitItems binds an item to the box.
        kitTipsLayout?.visibility = View.GONE
        kitTipsIcon = rootView.findViewById(IdRes.kitTipsIcon)
        // Alpha is reset because bindKitItemView dims the icon to 0.4 for a sold-out kit, and a
        // rebind must not carry that over.
        kitTipsIcon?.alpha = 1.0f
        kitBossPrice = rootView.findViewById(IdRes.kitBossPrice)
        kitSecondaryRoot = rootView.findViewById(IdRes.kitSecondaryRoot)
        kitSecondaryIcon = rootView.findViewById(IdRes.kitSecondaryIcon)
        kitSecondaryText = rootView.findViewById(IdRes.kitSecondaryText)

        // ── 道具盒子② ────────────────────────────────────────────────────────
        kitTipsLayoutSecond = rootView.findViewById(IdRes.kitTipsLayoutSecond)
        kitTipsLayoutSecond?.visibility = View.GONE

        kitTipsIconSecond = rootView.findViewById(IdRes.kitTipsIconSecond)
        kitTipsIconSecond?.alpha = 1.0f
        kitSecondaryPrice = rootView.findViewById(IdRes.kitSecondaryPrice)

        kitSecondaryRootTwo = rootView.findViewById(IdRes.kitSecondaryRootTwo)
        kitSecondaryLogo = rootView.findViewById(IdRes.kitSecondaryLogo)
        kitSecondaryName = rootView.findViewById(IdRes.kitSecondaryName)

        kitTipText = rootView.findViewById(IdRes.kitTipText)
        // INVISIBLE keeps its space in the layout. playKitTipsAnimation swaps it with
        // bottomInfoLayout by fading one out and the other in.
        kitTipText?.visibility = View.INVISIBLE
        bottomInfoLayout = rootView.findViewById(IdRes.bottomInfoLayout)
        bottomInfoLayout?.visibility = View.VISIBLE

        unlockHintText = rootView.findViewById(IdRes.unlockHintText)
        actionText = rootView.findViewById(IdRes.actionText)
        unlockHintText?.visibility = View.GONE

        kitEntryLayout = rootView.findViewById(IdRes.kitEntryLayout)
        // Entry tap: a guest gets the login dialog. A logged-in user with the saved per-user flag
        // set sends a cheer at once, with no throttle. Otherwise a 1000 ms throttle gates the
        // confirmation dialog, opened in cheer mode by passing null.
        kitEntryLayout?.setOnClickListener {
            if (!GlobalUser.isLogin()) {
                AppFacade.startLoginDialogWithEntrance(activity, 0)
                return@setOnClickListener
            } else {
                // The key ends with the user id, so each account keeps its own choice. The default
                // false means the first tap always goes through the dialog. The flag is written
                // when the dialog is confirmed.
                val needNotify = SpUtils.getValue(activity, "music_pk_kit_need_notify" + GlobalUser.getUserId(), false) as Boolean
                if (needNotify) {
                    // Nothing is sent while callRewardInfo is still null.
                    callRewardInfo?.let { sendCallReward(it.coin) }
                } else {
                    if (!ClickThrottle.tryAcquire1000ms()) return@setOnClickListener
                    showKitPurchaseDialog(null)
                }
            }
        }

        // 打气进度条
        progressBar = rootView.findViewById(IdRes.progressBar)
        // The bar uses a 0..100 scale because refreshProgress works out a percentage. Its progress
        // starts at 0 until reward info arrives.
        progressBar?.max = 100
        progressBar?.progress = 0
        progressLabel = rootView.findViewById(IdRes.progressLabel)
        kitBossFrame = rootView.findViewById(IdRes.kitBossFrame)
        // Each bind clears the child views that animations added earlier to these frames, so a
        // rebind starts empty.
        kitBossFrame?.removeAllViews()
        kitSecondaryFrame = rootView.findViewById(IdRes.kitSecondaryFrame)
        kitSecondaryFrame?.removeAllViews()
        kitFlyLayout = rootView.findViewById(IdRes.kitFlyLayout)
        kitFlyLayout?.removeAllViews()
        kitHitIcon = rootView.findViewById(IdRes.kitHitIcon)
        kitHitIcon?.visibility = View.INVISIBLE
        callHitIcon = rootView.findViewById(IdRes.callHitIcon)
        callHitIcon?.visibility = View.INVISIBLE
        // 打气提示容器
        callTipContainer = rootView.findViewById<RelativeLayout?>(IdRes.callTipContainer).also { it?.removeAllViews() }
        // 飞行动画的目标图标
        flyTargetIcon = rootView.findViewById(IdRes.flyTargetIcon)
    }

    // ─── 数据更新 ─────────────────────────────────────────────────────────────

    /**
     * 根据 PK 信息更新打气奖励与道具盒子显示。
     */
    fun updateMusicPk(musicPkEntity: MusicPkInfo) {
        // The flag is cleared first so that fresh PK info can show the limit toast again later. If
        // the info already says hasMore == 0, the flag is set right away, so the updateCallReward
        // below shows no toast for this first report.
        hasShownLimitTip = false
        refreshBackground()
        musicPkEntity.callRewardInfoVO?.let {
            if (it.hasMore == 0) hasShownLimitTip = true
            updateCallReward(it, animated = true)
        }
        // Among the score entries, only one with a positive kugouId equal to getKugouId2()
        // replaces the reward info. It runs after the top-level reward, so it wins. If several
        // entries match, the last one is kept.
        musicPkEntity.scoreInfo?.let { scoreList ->
            if (scoreList.isNotEmpty()) {
                for (item in scoreList) {
                    if (item != null
                        && item.kugouId > 0L
                        && item.kugouId == LiveRoomInOneStaticCache.getKugouId2()) {
                        updateCallReward(item.rewardInfo, animated = true)
                    }
                }
            }
        }
        // The kit boxes are bound last. A null or empty list hides both boxes.
        showKitItems(musicPkEntity.kitItemVOS)
    }

    /**
     * A public entry for reward updates on their own. It always refreshes the progress bar.
     */
    fun updateCallRewardInfo(vo: MusicPkCallRewardInfoVO?) {
        updateCallReward(vo, animated = true)
    }

    /**
     * 根据换肤资源及主客方刷新打气背景
     */
    private fun refreshBackground() {
        // Needs both cheerBgView and cached PK info. When a skin drawable exists, the same image
        // is used for both sides and is mirrored by rotationY 180 for the guest side. Without one,
        // separate master and guest resources are used, with no rotation set.
        cheerBgView?.let { view ->
            val skinResourceManager = SkinResourceManager.getInstance(context)
            val drawable = skinResourceManager.getDrawable("fa_music_pk_daqi_bg")
            val musicPkInfo = LiveRoomInOneStaticCache.getMusicPkInfo()
            musicPkInfo?.let { info ->
                val isMaster = info.isMaster()
                if (drawable != null) {
                    view.setBackgroundDrawable(drawable)
                    if (isMaster) {
                        view.rotationY = 0.0f
                    } else {
                        view.rotationY = 180.0f
                    }
                } else {
                    view.setBackgroundResource(
                        if (isMaster) DrawableRes.cheerBgMaster else DrawableRes.cheerBgGuest
                    )
                }
            }
        }
    }

    /**
     * 根据服务器返回的道具列表设置道具盒子（最多两个）
     */
    private fun showKitItems(items: List<MusicPkBuyKitItemVO>?) {
        // Both boxes are hidden first. An empty list leaves both hidden, and a one-item list
        // leaves box two hidden.
        kitTipsLayout?.visibility = View.GONE
        kitTipsLayoutSecond?.visibility = View.GONE

        if (items == null || items.isEmpty()) return

        // Any running avatar round on box one is cancelled before rebinding, because that round
        // animates the same views. showAnim is false here.
        items.getOrNull(0)?.let { kitItem ->
            kitShowAnimator?.let { cancelAnimatorSet(it) }
            bindKitItemView(
                kitTipsLayout, kitTipsIcon, kitBossPrice, kitSecondaryRoot,
                kitSecondaryIcon, kitItem, showAnim = false
            )
        }
        // Box two is filled only when the list has two or more items; items after the second are
        // ignored.
        if (items.size > 1) {
            items.getOrNull(1)?.let { kitItem2 ->
                secondKitShowAnimator?.let { cancelAnimatorSet(it) }
                bindKitItemView(
                    kitTipsLayoutSecond, kitTipsIconSecond, kitSecondaryPrice,
                    kitSecondaryRootTwo, kitSecondaryLogo, kitItem2, showAnim = false
                )
            }
        }
    }

    // ─── 道具加入通知 ─────────────────────────────────────────────────────────

    fun onKitAddNotice(notice: MusicPkKitAddNotice?) {
        // A null notice is ignored. A notice for a star other than getKugouId2(), or with a
        // non-positive starKugouId, returns early.
        notice ?: return
        // 只处理当前主播的通知
        if (notice.starKugouId <= 0L || notice.starKugouId != LiveRoomInOneStaticCache.getKugouId2()) {
            return
        }
        // addType 1 plays an icon flight toward flyTargetIcon, and addType 2 updates the kit
        // boxes. Any other value does nothing.
        when (notice.addType) {
            1 -> {
                // 加载图标后播放飞行动画
                if (TextUtils.isEmpty(notice.iconUrl)) return
                // The icon is loaded first, and the animation starts only in the load callback. An
                // empty iconUrl stops here.
                ImageLoader.with2(context)
                    .buildRequest(notice.iconUrl)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .addListener(object : ImageLoadCallback<Any>() {
                        override fun onResult(data: Any?) {
                            // The loaded result is treated as a Bitmap and passed straight to
                            // showKitIcon.
                            showKitIcon(data as Bitmap)
                        }

                        private fun showKitIcon(bitmap: Bitmap) {
                            // Stops if isActivityUnavailable() reports true or kitFlyLayout was
                            // never bound.
                            if (isActivityUnavailable()) return
                            val flyLayout = kitFlyLayout ?: return
                            val currentFlyAnimator = flyAnimator
                            // While the main sequence runs, each extra icon only flies, delayed by
                            // getAnimationDelayMs. For example, with two fly sets registered the
                            // delay is 340 + 2 × 170 = 680 ms, so icons arriving close together
                            // start staggered.
                            if (currentFlyAnimator != null && currentFlyAnimator.isRunning) {
                                // 当前动画仍在进行，只追加一个延迟的飞行动画
                                val followUpAnimator = createKitFlyAnimation(
                                    flyLayout, bitmap, getAnimationDelayMs(), null
                                )
                                followUpAnimator.start()
                            } else {
                                // A fresh AnimatorSet replaces the old one, so the play/after
                                // links of earlier rounds are not carried into the new sequence.
                                cancelAnimatorSet(flyAnimator)
                                flyAnimator = AnimatorSet()
                                playKitTipsAnimation(
                                    kitEntryLayout, flyAnimator, bottomInfoLayout,
                                    kitTipText, flyLayout, bitmap
                                )
                            }
                        }
                    })
                    .load()
            }
            // The two sets are created here if missing; each avatar round then swaps in a fresh
            // set for its box.
            2 -> {
                // 更新两个道具盒子的状态并播放赠送动画
                if (kitShowAnimator == null) kitShowAnimator = AnimatorSet()
                // Both sets exist before the calls below; the avatar round itself then runs on the
                // set returned by newBossSet.
                if (secondKitShowAnimator == null) secondKitShowAnimator = AnimatorSet()
                // The same notice is offered to both boxes. playKitAddAnimation returns early for
                // a box whose tagged kit type differs from notice.kitType, so only the matching
                // box changes.
                playKitAddAnimation(
                    notice, kitTipsLayout, kitTipsIcon, kitBossPrice, kitSecondaryRoot,
                    kitSecondaryIcon, kitSecondaryText, kitBossFrame, kitShowAnimator, pendingKitNames, true
                )
                playKitAddAnimation(
                    notice, kitTipsLayoutSecond, kitTipsIconSecond, kitSecondaryPrice,
                    kitSecondaryRootTwo, kitSecondaryLogo, kitSecondaryName, kitSecondaryFrame, secondKitShowAnimator, pendingKitNamesSecond, true
                )
            }
        }
    }

    /**
     * 更新道具盒子的赠送状态，并在图标加载后播放赠送动画
     */
    private fun playKitAddAnimation(
        notice: MusicPkKitAddNotice?,
        view: View?,
        kitIcon: ImageView?,
        priceText: MarqueeTextView?,
        tipsText: View?,
        senderIcon: ImageView?,
        senderName: TextView?,
        senderFrame: FrameLayout?,
        set: AnimatorSet?,
        pendingQueue: LinkedList<String>?,
        playAnim: Boolean
    ) {
        // Needs a notice, a root view and a MusicPkBuyKitItemVO tag on that view; the tag exists
        // only after bindKitItemView.
        if (notice == null || view == null) return
        val currentKit = view.getTag(IdRes.kitItemTag) as? MusicPkBuyKitItemVO ?: return
        // The kit types must match, and the notice must carry contributor info with a non-empty
        // userLogo; otherwise nothing changes.
        if (currentKit.type != notice.kitType || notice.contributionUserInfo == null) return
        val contributionUserInfo = notice.contributionUserInfo
        if (TextUtils.isEmpty(contributionUserInfo?.userLogo)) return

        // The tagged item is changed in place, and the click listener built by bindKitItemView
        // holds that same object, so later taps see the new status. remainBuyCount ≤ 0 sets status
        // 2 (sold out, dimmed icon, toast on tap); any other count sets status 1.
        currentKit.userLogo = notice.contributionUserInfo?.userLogo
        if (notice.remainBuyCount <= 0) {
            currentKit.status = 2
        } else {
            currentKit.status = 1
        }

        // Rebinding makes the price visible and hides the tips view, so the box is in its base
        // state before any avatar round.
        bindKitItemView(view, kitIcon, priceText, tipsText, senderIcon, currentKit, playAnim)
        // With no iconUrl the box state is already updated, but no flight or avatar round follows.
        if (TextUtils.isEmpty(notice.iconUrl)) return

        // The notice icon is loaded and then flown from senderFrame. The avatar round starts only
        // when that flight ends.
        ImageLoader.with2(context)
            .buildRequest(notice.iconUrl)
            .scaleType(ImageView.ScaleType.CENTER_CROP)
            .addListener(object : ImageLoadCallback<Any>() {
                override fun onResult(data: Any?) {
                    // A result that is not a Bitmap is dropped.
                    val bitmap = data as? Bitmap ?: return
                    // With playAnim false, or when isActivityUnavailable() reports true, the box
                    // keeps its new state and nothing is animated.
                    if (isActivityUnavailable() || !playAnim) return
                    // The logo is read from the shared kit item when the image arrives, so a later
                    // notice that changed userLogo in the meantime decides the avatar shown.
                    val logoUrl = currentKit.userLogo
                    // 道具图标飞出后展示赠送者头像，动画进行中时先排队
                    createFlyAnimation(senderFrame, bitmap, 0L, object : AnimatorListenerAdapter() {
                        // When the zero-delay flight ends, the avatar is either queued or played,
                        // depending on whether this box's current avatar set is still running.
                        override fun onAnimationEnd(animation: Animator) {
                            if (isActivityUnavailable()) return
                            // bossSetOf returns the set that newBossSet installed most recently
                            // for this box, so the running check looks at the round now playing.
                            val boxSet = bossSetOf(view)
                            if (boxSet != null && boxSet.isRunning) {
                                if (!TextUtils.isEmpty(logoUrl)) {
                                    // The URL waits in the queue until the running round's end
                                    // listener pops it.
                                    pendingQueue?.add(logoUrl!!)
                                }
                            } else {
                                // A fresh set from newBossSet becomes the box's current set, so
                                // later notices see it as running.
                                playBossTipsAnimation(
                                    view, newBossSet(view), priceText, tipsText, senderIcon, senderName, logoUrl, pendingQueue
                                )
                            }
                        }
                    }).start()
                }
            })
            .load()
    }

    /** 为道具盒子换上新的头像动画集合 */
    private fun newBossSet(rootView: View?): AnimatorSet {
        // The new set is written into the field for this box, so bossSetOf returns it from now on.
        // Any root other than kitTipsLayoutSecond goes to kitShowAnimator.
        val next = AnimatorSet()
        if (rootView === kitTipsLayoutSecond) secondKitShowAnimator = next else kitShowAnimator = next
        return next
    }

    /** 道具盒子当前的头像动画集合 */
    private fun bossSetOf(rootView: View?): AnimatorSet? =
        if (rootView === kitTipsLayoutSecond) secondKitShowAnimator else kitShowAnimator

    /** 飞行动画延迟时间（随排队中的动画数量递增）*/
    private fun getAnimationDelayMs(): Long {
        // Delay for a follow-up flight: 340 ms, plus 170 ms per fly set now in kitAnimatorSets.
        // For example, no list → 340 ms, and three sets → 340 + 510 = 850 ms. The new flight is
        // added to the list only after this value is taken.
        val sets = kitAnimatorSets ?: return 340L
        return 340L + sets.size * 170
    }

    /** 绑定单个道具盒子视图 */
    private fun bindKitItemView(
        view: View?,
        kitIcon: ImageView?,
        priceText: MarqueeTextView?,
        tipsText: View?,
        senderIcon: ImageView?,
        kitItem: MusicPkBuyKitItemVO,
        showAnim: Boolean
    ) {
        // Binds one kit item into one box. A null root skips everything, including the tag, so
        // playKitAddAnimation later ignores that box.
        if (view == null) return
        view.visibility = View.VISIBLE
        // The kit icon loads into kitIcon, with the default kit drawable as placeholder.
        ImageLoader.with2(context)
            .buildRequest(kitItem.iconUrl)
            .placeholder(DrawableRes.kitDefaultIcon)
            .scaleType(ImageView.ScaleType.CENTER_CROP)
            .into(kitIcon)
        priceText?.visibility = View.VISIBLE
        // The price label is the item's coin amount followed by 星币, with its marquee scrolling
        // switched on.
        priceText?.text = "${kitItem.coin}星币"
        priceText?.setAnimating(true)
        tipsText?.visibility = View.GONE
        // This tag is the link that playKitAddAnimation reads back to match notices by kit type.
        view.setTag(IdRes.kitItemTag, kitItem)
        // Tap order: a 1000 ms throttle, then a login check, then a toast for a sold-out item
        // (status 2). After that, the saved per-user flag chooses between buying at once and
        // opening the confirmation dialog for this item.
        view.setOnClickListener {
            if (!ClickThrottle.tryAcquire1000ms()) return@setOnClickListener
            if (!GlobalUser.isLogin()) {
                AppFacade.startLoginDialogWithEntrance(activity, 0)
                return@setOnClickListener
            } else if (kitItem.status == 2) {
                FxToast.show(activity, "本轮已有粉丝赠送，为主播打打气吧~")
            } else {
                val needNotify = SpUtils.getValue(activity, "music_pk_kit_need_notify" + GlobalUser.getUserId(), false) as Boolean
                if (needNotify) {
                    sendKitPurchase(kitItem)
                } else {
                    showKitPurchaseDialog(kitItem)
                }
            }
        }
        // A sold-out item shows its icon at 0.4 alpha; any other status restores full alpha.
        if (kitItem.status == 2) {
            kitIcon?.alpha = 0.4f
        } else {
            kitIcon?.alpha = 1.0f
        }
        priceText?.visibility = View.VISIBLE
        tipsText?.visibility = View.INVISIBLE
    }

    /** 打气提示与道具提示切换、道具图标飞行的组合动画 */
    private fun playKitTipsAnimation(
        entryLayout: View?,
        animatorSet: AnimatorSet?,
        callTipsView: View?,
        kitTipsView: View?,
        kitIconFlyRootView: FrameLayout?,
        bitmap: Bitmap?
    ) {
        // With no entry layout nothing is built. Any exception while building or starting the set
        // is caught, and nothing is shown.
        if (entryLayout == null) return
        try {
            // Fades the bottom info out over 120 ms while the hit frames play; both start at time
            // 0 of the set.
            val showAlphaAnim = ObjectAnimator.ofFloat(callTipsView, "alpha", 1.0f, 0.0f).apply {
                duration = 120
            }
            val skinResourceManager = SkinResourceManager.getInstance(context)

            // Animates an int from 1 to 7 over 580 ms. Each value picks the skin drawable with
            // that number, and a missing drawable leaves the previous frame showing.
            val flyUpAnimator = ValueAnimator.ofInt(1, 7).apply {
                duration = 580
                addUpdateListener { animation ->
                    if (isActivityUnavailable()) return@addUpdateListener
                    val frame = animation.animatedValue as Int
                    skinResourceManager.getDrawable("fa_music_pk_kit_hit_$frame")?.let {
                        kitHitIcon?.setImageDrawable(it)
                    }
                }
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                        kitHitIcon?.visibility = View.VISIBLE
                    }
                    setOnAnimationEnd {
                        if (isActivityUnavailable()) return@setOnAnimationEnd
                        kitHitIcon?.visibility = View.GONE
                    }
                    setOnAnimationCancel {
                        if (isActivityUnavailable()) return@setOnAnimationCancel
                        kitHitIcon?.visibility = View.GONE
                    }
                })
            }

            // Starts at 120 ms. Its start listener swaps in the kit tip text, restores the bottom
            // info's alpha behind its INVISIBLE state, and tweens the bar to 100 for the effect.
            val showFlyAlphaAnim1 = ObjectAnimator.ofFloat(kitTipsView, "alpha", 0.0f, 1.0f).apply {
                duration = 120
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                        callTipsView?.visibility = View.INVISIBLE
                        callTipsView?.alpha = 1.0f
                        kitTipsView?.visibility = View.VISIBLE
                        // The bar is pushed to 100 only for the effect. The set's end or cancel
                        // listener calls refreshProgress, which sets the real value again; a drop
                        // back is applied without a tween.
                        progressBar?.max = 100
                        progressBar?.let { bar ->
                            animateProgress(bar.progress, 100)
                        }
                    }
                })
            }

            // A 1 → 1 alpha animator that only holds the kit tip text on screen for 450 ms, from
            // 240 to 690 ms.
            val showFlyKeepAlphaAnim = ObjectAnimator.ofFloat(kitTipsView, "alpha", 1.0f, 1.0f).apply {
                duration = 450
            }

            // From 690 ms it steps the call-hit frames 1 to 11 over 1000 ms, using the same
            // missing-frame rule as the hit icon.
            val kitFlyAnimator = ValueAnimator.ofInt(1, 11).apply {
                duration = 1000
                addUpdateListener { animation ->
                    if (isActivityUnavailable()) return@addUpdateListener
                    val frame = animation.animatedValue as Int
                    skinResourceManager.getDrawable("fa_music_pk_call_hit_$frame")?.let {
                        callHitIcon?.setImageDrawable(it)
                    }
                }
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                        callHitIcon?.visibility = View.VISIBLE
                    }
                    setOnAnimationEnd {
                        if (isActivityUnavailable()) return@setOnAnimationEnd
                        callHitIcon?.visibility = View.INVISIBLE
                    }
                    setOnAnimationCancel {
                        if (isActivityUnavailable()) return@setOnAnimationCancel
                        callHitIcon?.visibility = View.INVISIBLE
                    }
                })
            }

            // A 10 ms lead delay makes the full kit flight last 10 + 500 + 340 + 740 + 530 + 500 =
            // 2620 ms. It starts at 240 ms and ends at about 2860 ms.
            val delayAnimator2 = createKitFlyAnimation(kitIconFlyRootView, bitmap, 10L, null)

            // After the flight, the kit tip text fades out over 100 ms and is set INVISIBLE. The
            // bottom info then fades back in over 250 ms, so the set lasts about 3210 ms.
            val showKitHildeAnim = ObjectAnimator.ofFloat(kitTipsView, "alpha", 1.0f, 0.0f).apply {
                duration = 100
                addListener(AnimatorListener().apply {
                    setOnAnimationEnd {
                        if (isActivityUnavailable()) return@setOnAnimationEnd
                        kitTipsView?.visibility = View.INVISIBLE
                    }
                })
            }

            val showCallTipsAnim = ObjectAnimator.ofFloat(callTipsView, "alpha", 0.0f, 1.0f).apply {
                duration = 250
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                        callTipsView?.visibility = View.VISIBLE
                    }
                })
            }

            // The play/with/after calls build the timeline. Two branches follow showFlyAlphaAnim1:
            // the hold and call-hit frames, and the kit flight. Only the flight branch leads on to
            // the final swap back to the bottom info.
            animatorSet?.play(showAlphaAnim)?.with(flyUpAnimator)
            animatorSet?.play(showFlyAlphaAnim1)?.after(showAlphaAnim)
            animatorSet?.play(showFlyKeepAlphaAnim)?.after(showFlyAlphaAnim1)
            animatorSet?.play(kitFlyAnimator)?.after(showFlyKeepAlphaAnim)
            animatorSet?.play(delayAnimator2)?.after(showFlyAlphaAnim1)
            animatorSet?.play(showKitHildeAnim)?.after(delayAnimator2)
            animatorSet?.play(showCallTipsAnim)?.after(showKitHildeAnim)
            // Both end and cancel call refreshProgress, so the bar returns to the value from
            // callRewardInfo however the set stops, unless isActivityUnavailable() reports true.
            animatorSet?.addListener(AnimatorListener().apply {
                setOnAnimationStart {
                    if (isActivityUnavailable()) return@setOnAnimationStart
                }
                setOnAnimationCancel {
                    if (isActivityUnavailable()) return@setOnAnimationCancel
                    refreshProgress()
                }
                setOnAnimationEnd {
                    if (isActivityUnavailable()) return@setOnAnimationEnd
                    refreshProgress()
                }
            })
            animatorSet?.start()
        } catch (e: Exception) {
        }
    }

    /** 隐藏价格、展示赠送者头像与“已赠送”文字的动画，结束后继续播放队列中的下一个 */
    private fun playBossTipsAnimation(
        rootView: View?,
        animatorSet: AnimatorSet?,
        priceView: MarqueeTextView?,
        kitBossRootView: View?,
        bossLogo: ImageView?,
        bossTextView: TextView?,
        logoUrl: String?,
        bossList: LinkedList<String>?
    ) {
        // One avatar round on a kit box. An empty logoUrl returns before any animation is built.
        // Exceptions are caught, and in that case no set starts and nothing is dequeued.
        if (rootView == null) return
        try {
            // The avatar requested is the 45x45 sized URL, drawn as a circle with a 2-pixel border
            // in ColorIds.bossLogoBorder and a default-avatar placeholder.
            if (TextUtils.isEmpty(logoUrl)) return

            // 加载赠送者头像
            ImageLoader.with2(context)
                .asCircle()
                .buildRequest(ImageUrlHelper.getSizedUrl(logoUrl, "45x45"))
                .placeholder(DrawableRes.defaultAvatar)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .border(2, resources2.getColor(ColorIds.bossLogoBorder))
                .into(bossLogo)

            // From 0 to 50 ms the price fades out. At the end the sender area shows while the
            // price, logo and text are hidden and reset. A cancel instead puts the price back and
            // hides the sender area.
            val hidePirceAlphaAnim = ObjectAnimator.ofFloat(priceView, "alpha", 1.0f, 0.0f).apply {
                duration = 50
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                        kitBossRootView?.visibility = View.INVISIBLE
                        priceView?.visibility = View.VISIBLE
                        priceView?.alpha = 1.0f
                    }
                    setOnAnimationEnd {
                        if (isActivityUnavailable()) return@setOnAnimationEnd
                        kitBossRootView?.visibility = View.VISIBLE
                        priceView?.visibility = View.INVISIBLE
                        priceView?.alpha = 1.0f
                        bossLogo?.visibility = View.INVISIBLE
                        bossLogo?.translationX = 0.0f
                        bossTextView?.visibility = View.INVISIBLE
                        bossTextView?.layoutParams?.width = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 45.0f)
                    }
                    setOnAnimationCancel {
                        if (isActivityUnavailable()) return@setOnAnimationCancel
                        kitBossRootView?.visibility = View.INVISIBLE
                        priceView?.visibility = View.VISIBLE
                        priceView?.alpha = 1.0f
                        bossLogo?.visibility = View.INVISIBLE
                        bossLogo?.translationX = 0.0f
                        bossTextView?.visibility = View.INVISIBLE
                        bossTextView?.layoutParams?.width = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 45.0f)
                    }
                })
            }

            // From 50 to 200 ms the logo fades in while held at the centre offset. Its start
            // listener first sets translationX to 0 and makes the logo visible.
            val showBossLogoAlphaAnim = ObjectAnimator.ofFloat(bossLogo, "alpha", 0.0f, 1.0f).apply {
                duration = 150
            }
            // 头像从盒子中央平移到左侧
            val center = kitBossRootView!!.measuredWidth / 2.0f - bossLogo!!.measuredWidth / 2.0f
            // The logo's start offset is half the sender area width minus half the logo width. For
            // example, 120 px and 45 px give 60 − 22.5 = 37.5 px, and the next animator slides it
            // to 0. If either view is null, `!!` throws and the catch ends the round.
            val showbossLogoTranslationXAnim = ObjectAnimator.ofFloat(bossLogo, "translationX", center, center).apply {
                duration = 150
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                        bossLogo.visibility = View.VISIBLE
                        bossLogo.translationX = 0.0f
                    }
                })
            }
            // From 200 to 350 ms the logo slides from the centre offset to its resting translation
            // of 0.
            val showbossLogoTranslationXAnim2 = ObjectAnimator.ofFloat(bossLogo, "translationX", center, 0.0f).apply {
                duration = 150
            }
            // A 10 ms spacer (200 to 210 ms) that keeps the text transparent before it unfolds.
            val bossTextAlphaAnim = ObjectAnimator.ofFloat(bossTextView, "alpha", 0.0f, 0.0f).apply {
                duration = 10
            }
            // A fraction from 0 to 1 over 100 ms (210 to 310 ms) that widens the text area. At
            // density 3, 45 dp is 135 px, so at 0.5 the width is 67 px.
            val bossTextScaleXAnim = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                duration = 100
            }
            // The full width, taken once so the start, update and end listeners all use the same
            // pixel value.
            val densityPx = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 45.0f)
            // The width is set to 0 at the start and to the full value at the end, so the text
            // area always finishes at 45 dp even if frames are skipped.
            bossTextScaleXAnim.addListener(AnimatorListener().apply {
                setOnAnimationStart {
                    if (isActivityUnavailable()) return@setOnAnimationStart
                    bossTextView?.visibility = View.VISIBLE
                    bossTextView?.layoutParams?.let { layoutParams ->
                        layoutParams.width = 0
                        bossTextView.layoutParams = layoutParams
                    }
                }
                setOnAnimationEnd {
                    if (isActivityUnavailable()) return@setOnAnimationEnd
                    bossTextView?.layoutParams?.let { layoutParams ->
                        layoutParams.width = densityPx
                        bossTextView.layoutParams = layoutParams
                    }
                }
            })
            // 文字区域宽度随动画展开
            bossTextScaleXAnim.addUpdateListener { animation ->
                if (isActivityUnavailable()) return@addUpdateListener
                val fraction = animation.animatedValue as Float
                bossTextView?.layoutParams?.let { layoutParams ->
                    layoutParams.width = (densityPx * fraction).toInt()
                    bossTextView.layoutParams = layoutParams
                }
            }

            // Runs together with the widening and sets the "已赠送" text only after the fade-in ends.
            // The first frames therefore show whatever text the view held before.
            val bossTextAphaAnim = ObjectAnimator.ofFloat(bossTextView, "alpha", 0.0f, 1.0f).apply {
                duration = 100
                addListener(AnimatorListener().apply {
                    setOnAnimationEnd {
                        if (isActivityUnavailable()) return@setOnAnimationEnd
                        bossTextView?.text = "已赠送"
                        bossTextView?.layoutParams?.let { layoutParams ->
                            layoutParams.width = DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 45.0f)
                            bossTextView.layoutParams = layoutParams
                        }
                    }
                })
            }

            // Keeps the "已赠送" state on screen for 4500 ms, from 310 to 4810 ms.
            val keepAnim = ObjectAnimator.ofFloat(bossTextView, "alpha", 1.0f, 1.0f).apply {
                duration = 4500
            }

            // The last 10 ms (4820 to 4830 ms) make the price visible again at full alpha.
            val showPirceAlphaAnim = ObjectAnimator.ofFloat(priceView, "alpha", 0.0f, 1.0f).apply {
                duration = 10
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                        priceView?.visibility = View.VISIBLE
                        priceView?.alpha = 0.0f
                    }
                    setOnAnimationEnd {
                        if (isActivityUnavailable()) return@setOnAnimationEnd
                        priceView?.visibility = View.VISIBLE
                        priceView?.alpha = 1.0f
                    }
                })
            }

            // From 4810 to 4820 ms the sender area is hidden and its alpha set back to 1, so the
            // next round starts from an opaque view.
            val hideBossAnim = ObjectAnimator.ofFloat(kitBossRootView, "alpha", 1.0f, 0.0f).apply {
                duration = 10
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                    }
                    setOnAnimationEnd {
                        if (isActivityUnavailable()) return@setOnAnimationEnd
                        kitBossRootView.visibility = View.INVISIBLE
                        kitBossRootView.alpha = 1.0f
                    }
                })
            }

            // The whole round lasts about 4830 ms. The links run: price fade, then logo fade and
            // hold, then the slide and text spacer together, then the text unfold, the hold,
            // hiding the sender area, and finally showing the price.
            animatorSet?.play(hidePirceAlphaAnim)
            animatorSet?.play(showBossLogoAlphaAnim)?.with(showbossLogoTranslationXAnim)?.after(hidePirceAlphaAnim)
            animatorSet?.play(showbossLogoTranslationXAnim2)?.after(showBossLogoAlphaAnim)
            animatorSet?.play(bossTextAlphaAnim)?.after(showBossLogoAlphaAnim)
            animatorSet?.play(bossTextScaleXAnim)?.after(bossTextAlphaAnim)
            animatorSet?.play(bossTextScaleXAnim)?.with(bossTextAphaAnim)?.after(bossTextAlphaAnim)
            animatorSet?.play(keepAnim)?.after(bossTextScaleXAnim)
            animatorSet?.play(hideBossAnim)?.after(keepAnim)
            animatorSet?.play(showPirceAlphaAnim)?.after(hideBossAnim)
            // Any old listeners on this set are dropped first.
            // Otherwise each round would add another end listener, and one end event would pop
            // several queue entries and start overlapping rounds.
            animatorSet?.removeAllListeners()
            // The end listener puts the box back in its price-showing state before it looks at the
            // queue, so a round that stops the chain leaves a usable box.
            animatorSet?.addListener(AnimatorListener().apply {
                setOnAnimationEnd {
                    if (isActivityUnavailable()) return@setOnAnimationEnd
                    kitBossRootView.visibility = View.INVISIBLE
                    kitBossRootView.alpha = 1.0f
                    priceView?.visibility = View.VISIBLE
                    priceView?.alpha = 1.0f
                    // Queued avatars are played one per round, oldest first, and only while the
                    // kit feature is still enabled. The recursive call starts the next round on a
                    // fresh set from this end callback. An empty URL stops the chain, and the remaining
                    // entries wait in the queue until this set ends again.
                    if (bossList != null && bossList.size > 0
                        && LiveRoomInOneStaticCache.isMusicPkKitEnabled()) {
                        // pop takes the head of the LinkedList, which is the oldest URL added by
                        // playKitAddAnimation.
                        val nextLogoUrl = bossList.pop()
                        if (!TextUtils.isEmpty(nextLogoUrl)) {
                            AppLog.isLoggable()
                            playBossTipsAnimation(
                                rootView, newBossSet(rootView), priceView, kitBossRootView,
                                bossLogo, bossTextView, nextLogoUrl, bossList
                            )
                        }
                    }
                }
            })
            animatorSet?.start()
        } catch (e: Exception) {
        }
    }

    /** 道具图标飞向目标图标的动画（先放大淡入再飞行） */
    private fun createKitFlyAnimation(
        flyLayout: FrameLayout?,
        bitmap: Bitmap?,
        delayMs: Long,
        followUpSet: AnimatorListenerAdapter?
    ): AnimatorSet {
        // The returned set is always added to kitAnimatorSets, even when flyLayout is null and the
        // set has no children.
        val set = AnimatorSet()
        flyLayout?.let { layout ->
            val flyImageView = createFlyImageView().also {
                // A new ImageView goes into flyRootLayout with the measured size of flyLayout and
                // is shifted to sit over it. It stays INVISIBLE until the fade-in starts.
                attachFlyImageView(flyRootLayout, layout, it)
                it.visibility = View.INVISIBLE
                it.setImageBitmap(bitmap)
            }
            // An alpha 0 → 0 animator used only as a delay of delayMs before anything shows.
            val showFlyAlphaAnim = ObjectAnimator.ofFloat(flyImageView, "alpha", 0.0f, 0.0f).apply {
                duration = delayMs
            }
            val showFlyAlphaAnim2 = ObjectAnimator.ofFloat(flyImageView, "alpha", 0.0f, 1.0f).apply {
                duration = 500
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                        flyImageView.visibility = View.VISIBLE
                    }
                })
            }
            // The fade-in runs together with a scale from 0.76 to 1 over 500 ms, so the icon grows
            // as it appears.
            val showFlyScaleXAnimPre = ObjectAnimator.ofFloat(flyImageView, "scaleX", 0.76f, 1.0f).apply { duration = 500 }
            val showFlyScaleYAnimPre = ObjectAnimator.ofFloat(flyImageView, "scaleY", 0.76f, 1.0f).apply { duration = 500 }
            // Holds the icon still for 340 ms before the flight.
            val showFlyKeepAnim = ObjectAnimator.ofFloat(flyImageView, "alpha", 1.0f, 1.0f).apply { duration = 340 }

            // 计算飞行目标位置
            val startX = flyImageView.translationX
            // The start offset is the translation that attachFlyImageView set, read before the
            // window positions are compared.
            val startY = flyImageView.translationY
            val targetPos = IntArray(2)
            val currentPos = IntArray(2)
            flyTargetIcon?.getLocationInWindow(targetPos)
            flyImageView.getLocationInWindow(currentPos)
            // The end offset shifts the view by the gap between the target's and the icon's window
            // positions. For example, target x 500, icon x 200 and startX 40 give endX 340, a move
            // of 300 px.
            val endX = targetPos[0].toFloat() + startX - currentPos[0].toFloat()
            val endY = targetPos[1].toFloat() + startY - currentPos[1].toFloat()

            // The 740 ms flight also scales up to 1.3. The icon then holds for 530 ms before it
            // settles.
            val showFlytranslationXAnim1 = ObjectAnimator.ofFloat(flyImageView, "translationX", startX, endX).apply { duration = 740 }
            val showFlytranslationYAnim1 = ObjectAnimator.ofFloat(flyImageView, "translationY", startY, endY).apply { duration = 740 }
            val showFlyScaleXAnim1 = ObjectAnimator.ofFloat(flyImageView, "scaleX", 1.0f, 1.3f).apply { duration = 740 }
            val showFlyScaleYAnim1 = ObjectAnimator.ofFloat(flyImageView, "scaleY", 1.0f, 1.3f).apply { duration = 740 }
            val showFlyAlphaAnim3 = ObjectAnimator.ofFloat(flyImageView, "alpha", 1.0f, 1.0f).apply { duration = 530 }
            // The settle drifts 30 dp past endX and 10 dp down over 500 ms while the scale returns
            // to 1. When endX is negative, the horizontal drift goes left instead.
            var showFlytranslationXAnim2 = ObjectAnimator.ofFloat(flyImageView, "translationX", endX, DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 30.0f) + endX).apply { duration = 500 }
            var showFlytranslationYAnim2 = ObjectAnimator.ofFloat(flyImageView, "translationY", endY, DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f) + endY).apply { duration = 500 }
            if (endX < 0) {
                showFlytranslationXAnim2 = ObjectAnimator.ofFloat(flyImageView, "translationX", endX, endX - DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 30.0f)).apply { duration = 500 }
                showFlytranslationYAnim2 = ObjectAnimator.ofFloat(flyImageView, "translationY", endY, endY + DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f)).apply { duration = 500 }
            }
            val showFlyScaleXAnim2 = ObjectAnimator.ofFloat(flyImageView, "scaleX", 1.3f, 1.0f).apply { duration = 500 }
            val showFlyScaleYAnim2 = ObjectAnimator.ofFloat(flyImageView, "scaleY", 1.3f, 1.0f).apply { duration = 500 }
            // Fades out over 120 ms, starting with the settle, so the icon is gone well before the
            // 500 ms drift ends.
            val showFlyAlphaAnim4 = ObjectAnimator.ofFloat(flyImageView, "alpha", 1.0f, 0.0f).apply {
                duration = 120
                addListener(AnimatorListener().apply {
                    // Removal is posted to the root's message queue, not done inside the animator
                    // callback. It happens on both end and cancel.
                    setOnAnimationEnd { postViewToGroup(flyRootLayout, flyImageView) }
                    setOnAnimationCancel { postViewToGroup(flyRootLayout, flyImageView) }
                })
            }
            // Timeline: delay, then fade-in with grow, hold, flight with scale-up, hold, then
            // settle with fade-out. The total is delayMs + 2120 ms. The set's own end and cancel
            // remove it from the registry and pass the event on to followUpSet.
            set.play(showFlyAlphaAnim)
            set.play(showFlyAlphaAnim2)?.with(showFlyScaleXAnimPre)?.with(showFlyScaleYAnimPre)?.after(showFlyAlphaAnim)
            set.play(showFlyKeepAnim)?.after(showFlyAlphaAnim2)
            set.play(showFlytranslationXAnim1)?.with(showFlytranslationYAnim1)?.with(showFlyScaleXAnim1)?.with(showFlyScaleYAnim1)?.after(showFlyKeepAnim)
            set.play(showFlyAlphaAnim3)?.after(showFlytranslationXAnim1)
            set.play(showFlytranslationXAnim2)?.with(showFlytranslationYAnim2)?.with(showFlyScaleXAnim2)?.with(showFlyScaleYAnim2)?.after(showFlyAlphaAnim3)
            set.play(showFlyAlphaAnim4)?.after(showFlyAlphaAnim3)
            set.addListener(AnimatorListener().apply {
                setOnAnimationEnd {
                    unregisterAnimatorSet(set)
                    followUpSet?.onAnimationEnd(set)
                }
                setOnAnimationCancel {
                    unregisterAnimatorSet(set)
                    followUpSet?.onAnimationCancel(set)
                }
            })
        }
        registerAnimatorSet(set, 1)
        return set
    }

    /** 图标飞向目标图标的动画（直接淡入后飞行） */
    private fun createFlyAnimation(
        flyLayout: FrameLayout?,
        bitmap: Bitmap?,
        delayMs: Long,
        followUpSet: AnimatorListenerAdapter?
    ): AnimatorSet {
        // Used for the notice icon in playKitAddAnimation. Here the flight starts right after the
        // delay, together with a 160 ms fade-in, and has no grow or hold phase.
        val set = AnimatorSet()
        flyLayout?.let { layout ->
            val flyImageView = createFlyImageView().also {
                attachFlyImageView(flyRootLayout, layout, it)
                it.visibility = View.INVISIBLE
                it.setImageBitmap(bitmap)
            }
            // Same delay spacer as createKitFlyAnimation; the caller passes 0, so it has no
            // length.
            val showFlyAlphaAnim = ObjectAnimator.ofFloat(flyImageView, "alpha", 0.0f, 0.0f).apply { duration = delayMs }
            val showFlyAlphaAnim2 = ObjectAnimator.ofFloat(flyImageView, "alpha", 0.0f, 1.0f).apply {
                duration = 160
                addListener(AnimatorListener().apply {
                    setOnAnimationStart {
                        if (isActivityUnavailable()) return@setOnAnimationStart
                        flyImageView.visibility = View.VISIBLE
                    }
                })
            }
            // The end point is found the same way as in createKitFlyAnimation, so the icon moves
            // by the window gap to flyTargetIcon.
            val startX = flyImageView.translationX
            val startY = flyImageView.translationY
            val targetPos = IntArray(2)
            val currentPos = IntArray(2)
            flyTargetIcon?.getLocationInWindow(targetPos)
            flyImageView.getLocationInWindow(currentPos)
            val endX = targetPos[0].toFloat() + startX - currentPos[0].toFloat()
            val endY = targetPos[1].toFloat() + startY - currentPos[1].toFloat()

            // The flight takes 500 ms, followed by a 200 ms hold; with delay 0 the set lasts 0 +
            // 500 + 200 + 500 = 1200 ms.
            val showFlytranslationXAnim1 = ObjectAnimator.ofFloat(flyImageView, "translationX", startX, endX).apply { duration = 500 }
            val showFlytranslationYAnim1 = ObjectAnimator.ofFloat(flyImageView, "translationY", startY, endY).apply { duration = 500 }
            val showFlyScaleXAnim1 = ObjectAnimator.ofFloat(flyImageView, "scaleX", 1.0f, 1.3f).apply { duration = 500 }
            val showFlyScaleYAnim1 = ObjectAnimator.ofFloat(flyImageView, "scaleY", 1.0f, 1.3f).apply { duration = 500 }
            val showFlyAlphaAnim3 = ObjectAnimator.ofFloat(flyImageView, "alpha", 1.0f, 1.0f).apply { duration = 200 }
            // A 250 ms settle drifts 30 dp on in the sign of endX and 10 dp down, while scaling
            // from 1.3 back to 1.
            var showFlytranslationXAnim2 = ObjectAnimator.ofFloat(flyImageView, "translationX", endX, DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 30.0f) + endX).apply { duration = 250 }
            var showFlytranslationYAnim2 = ObjectAnimator.ofFloat(flyImageView, "translationY", endY, DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f) + endY).apply { duration = 250 }
            if (endX < 0) {
                showFlytranslationXAnim2 = ObjectAnimator.ofFloat(flyImageView, "translationX", endX, endX - DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 30.0f)).apply { duration = 250 }
                showFlytranslationYAnim2 = ObjectAnimator.ofFloat(flyImageView, "translationY", endY, endY + DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f)).apply { duration = 250 }
            }
            val showFlyScaleXAnim2 = ObjectAnimator.ofFloat(flyImageView, "scaleX", 1.3f, 1.0f).apply { duration = 250 }
            val showFlyScaleYAnim2 = ObjectAnimator.ofFloat(flyImageView, "scaleY", 1.3f, 1.0f).apply { duration = 250 }
            // A 500 ms fade-out starts with the settle and outlasts it, and its end or cancel
            // posts the ImageView's removal.
            val showFlyAlphaAnim4 = ObjectAnimator.ofFloat(flyImageView, "alpha", 1.0f, 0.0f).apply {
                duration = 500
                addListener(AnimatorListener().apply {
                    setOnAnimationEnd { postViewToGroup(flyRootLayout, flyImageView) }
                    setOnAnimationCancel { postViewToGroup(flyRootLayout, flyImageView) }
                })
            }
            // followUpSet's onAnimationEnd is called only from the set's end listener, so the
            // avatar round in playKitAddAnimation starts after the whole flight, fade-out
            // included.
            set.play(showFlyAlphaAnim)
            set.play(showFlyAlphaAnim2)?.after(showFlyAlphaAnim)
            set.play(showFlytranslationXAnim1)?.with(showFlytranslationYAnim1)?.with(showFlyScaleXAnim1)?.with(showFlyScaleYAnim1)?.after(showFlyAlphaAnim)
            set.play(showFlyAlphaAnim3)?.after(showFlytranslationXAnim1)
            set.play(showFlytranslationXAnim2)?.with(showFlytranslationYAnim2)?.with(showFlyScaleXAnim2)?.with(showFlyScaleYAnim2)?.after(showFlyAlphaAnim3)
            set.play(showFlyAlphaAnim4)?.after(showFlyAlphaAnim3)
            set.addListener(AnimatorListener().apply {
                setOnAnimationEnd {
                    unregisterAnimatorSet(set)
                    followUpSet?.onAnimationEnd(set)
                }
                setOnAnimationCancel {
                    unregisterAnimatorSet(set)
                    followUpSet?.onAnimationCancel(set)
                }
            })
        }
        registerAnimatorSet(set, 1)
        return set
    }

    /** 打气数值上飘提示动画 */
    private fun createCallTipsAnimation(view: View?, alpha: Float): AnimatorSet? {
        // A null view, or any exception while building, gives null, and onSendCallMsg then starts
        // nothing.
        view ?: return null
        try {
            val set = AnimatorSet()
            // Over the first 500 ms the tip rises 10 dp and scales to 1.2, with its alpha held at
            // the given value. The start listener makes it visible.
            val firstTranslationXAnima = ObjectAnimator.ofFloat(
                view, "translationY", 0.0f,
                (-DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f)).toFloat()
            ).apply { duration = 500 }

            val showAlpahAnima1 = ObjectAnimator.ofFloat(view, "alpha", alpha, alpha).apply { duration = 500 }
            val showFlyScaleXAnim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f).apply { duration = 500 }
            val showFlyScaleYAnim1 = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f).apply { duration = 500 }
            firstTranslationXAnima.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (isActivityUnavailable()) return
                    view.visibility = View.VISIBLE
                    view.alpha = 1.0f
                }
            })
            // A 10 ms hold between the rise and the fade.
            val showAlpahAnima2 = ObjectAnimator.ofFloat(view, "alpha", alpha, alpha).apply { duration = 10 }
            // Over the last 500 ms the tip fades to 0 while rising from −10 dp to −22 dp, so the
            // set lasts about 1010 ms.
            val hideAlphaAnima = ObjectAnimator.ofFloat(view, "alpha", alpha, 0.0f).apply { duration = 500 }
            val firstTranslationXAnima2 = ObjectAnimator.ofFloat(
                view, "translationY",
                (-DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 10.0f)).toFloat(),
                (-DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 22.0f)).toFloat()
            ).apply { duration = 500 }
            // On end or cancel the tip is set GONE and its translation reset. The container
            // removes it later through onSendCallMsg's listener.
            hideAlphaAnima.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (isActivityUnavailable()) return
                    view.visibility = View.GONE
                    view.translationY = 0.0f
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    if (isActivityUnavailable()) return
                    view.visibility = View.GONE
                    view.translationY = 0.0f
                }
            })
            // Every animator is linked here and the set is returned unstarted. The caller adds
            // listeners, registers it and starts it.
            set.play(firstTranslationXAnima)?.with(showFlyScaleXAnim1)?.with(showFlyScaleYAnim1)?.with(showAlpahAnima1)
            set.play(showAlpahAnima2)?.after(firstTranslationXAnima)
            set.play(hideAlphaAnima)?.with(firstTranslationXAnima2)?.after(showAlpahAnima2)
            return set
        } catch (e: Exception) {
            return null
        }
    }

    /** 显示道具购买/打气确认弹窗；kitItem 为空时为打气 */
    private fun showKitPurchaseDialog(kitItem: MusicPkBuyKitItemVO?) {
        // With a non-null kitItem the dialog confirms a purchase of that item. With null it
        // confirms a cheer priced from callRewardInfo.
        val dialogView = LayoutInflater.from(activity).inflate(LayoutRes.kitPurchaseDialog, null, false)
        val checkBox: CheckBox? = dialogView?.findViewById(IdRes.dialogCheckBox)
        val nameText: TextView? = dialogView?.findViewById(IdRes.dialogNameText)
        val priceText: TextView? = dialogView?.findViewById(IdRes.dialogPriceText)
        val logoIcon: ImageView? = dialogView?.findViewById(IdRes.dialogLogoIcon)

        // The name is cleared first, so cheer mode with no reward info yet shows an empty name.
        nameText?.text = ""
        if (kitItem != null) {
            nameText?.text = "(${kitItem.name}"
            logoIcon?.setImageResource(DrawableRes.kitDefaultIcon)
            priceText?.text = kitItem.coin.toString()
        } else {
            callRewardInfo?.let { rewardInfo ->
                nameText?.text = "(为我方打气"
                logoIcon?.setImageResource(DrawableRes.cheerIcon)
                priceText?.text = rewardInfo.coin.toString()
            }
        }
        // The box starts checked. Confirming saves its state per user, and a checked box makes
        // later taps on the entry or a kit skip this dialog.
        checkBox?.isChecked = true
        // OK saves the choice, dismisses the dialog and sends the request; cancel only dismisses.
        // In cheer mode nothing is sent if callRewardInfo became null.
        val dialog: Dialog? = DialogUtils3.showCustomDialog(activity, dialogView, IdRes.dialogConfirmButton, IdRes.dialogCancelButton, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface) {
                checkBox?.let { cb ->
                    SpUtils.putValue(activity, "music_pk_kit_need_notify" + GlobalUser.getUserId(), cb.isChecked)
                }
                dialog.dismiss()
                if (kitItem != null) {
                    sendKitPurchase(kitItem)
                } else {
                    callRewardInfo?.let { sendCallReward(it.coin) }
                }
            }

            override fun onCancelClick(dialog: DialogInterface) {
                dialog.dismiss()
            }
        })
        // FAConstant.isDialogCloseOptimizeEnabled() decides whether a touch outside closes the
        // dialog.
        val canceledOnTouchOutside = FAConstant.isDialogCloseOptimizeEnabled()
        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog?.show()
    }

    /**
     * 进度条平滑动画
     */
    private fun animateProgress(from: Int, to: Int) {
        // Needs progressBar. Tweens between two values over 200 ms, setting the progress on each
        // frame.
        val pb = progressBar ?: return
        // The previous tween is cancelled, and its empty cancel listener leaves the bar where it
        // stopped; the new tween starts from the given value.
        progressAnimator?.cancel()
        progressAnimator = ValueAnimator.ofInt(from, to).also { anim ->
            anim.duration = 200
            anim.addUpdateListener { animation -> pb.progress = animation.animatedValue as Int }
            anim.removeAllListeners()
            anim.addListener(AnimatorListener().also { listener ->
                listener.setOnAnimationEnd { pb.progress = to }
                listener.setOnAnimationCancel { }
            })
            anim.start()
        }
    }

    // ─── 动画清理工具 ─────────────────────────────────────────────────────────

    private fun cancelAnimatorSet(animatorSet: AnimatorSet?) {
        // Only a running set is cancelled; a null, finished or never-started set is left as it is,
        // and exceptions are ignored.
        try {
            if (animatorSet != null && animatorSet.isRunning) {
                animatorSet.cancel()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Type 1 goes to kitAnimatorSets and type 2 to callAnimatorSets. Both lists are created on
     * first use, the same set is never added twice, and other types and null sets are ignored.
     */
    private fun registerAnimatorSet(animatorSet: AnimatorSet?, type: Int) {
        when (type) {
            1 -> {
                if (kitAnimatorSets == null) kitAnimatorSets = ArrayList()
                kitAnimatorSets?.let { list ->
                    if (animatorSet != null && !list.contains(animatorSet)) {
                        list.add(animatorSet)
                    }
                }
            }
            2 -> {
                if (callAnimatorSets == null) callAnimatorSets = ArrayList()
                callAnimatorSets?.let { list ->
                    if (animatorSet != null && !list.contains(animatorSet)) {
                        list.add(animatorSet)
                    }
                }
            }
        }
    }

    /**
     * Removes the set from whichever registry holds it. The end and cancel listeners call it, so
     * finished sets leave the lists.
     */
    internal fun unregisterAnimatorSet(animatorSet: AnimatorSet?) {
        animatorSet ?: return
        kitAnimatorSets?.let { list ->
            if (list.contains(animatorSet)) list.remove(animatorSet)
        }
        callAnimatorSets?.let { list ->
            if (list.contains(animatorSet)) list.remove(animatorSet)
        }
    }

    // ─── 状态重置 ─────────────────────────────────────────────────────────────

    /**
     * 重置所有动画和缓存状态。
     */
    fun resetState() {
        // The queues are cleared first, so no end callback can dequeue another avatar round while
        // everything is being cancelled.
        pendingKitNames?.clear()
        pendingKitNamesSecond?.clear()
        // Listeners are removed before cancel, so the cancel listener of the progress tween does
        // not run.
        progressAnimator?.let { anim ->
            anim.removeAllListeners()
            anim.cancel()
        }
        // Listeners are dropped before cancelling, so the round's end listener does not restore
        // the box or start a queued round.
        kitShowAnimator?.removeAllListeners()
        cancelAnimatorSet(kitShowAnimator)
        secondKitShowAnimator?.removeAllListeners()
        cancelAnimatorSet(secondKitShowAnimator)
        // Listeners are removed before each cancel so that unregisterAnimatorSet does not remove
        // items from the list during this loop. The list is then emptied in one step.
        kitAnimatorSets?.let { list ->
            if (list.isNotEmpty()) {
                for (anim in list) {
                    anim?.removeAllListeners()
                    cancelAnimatorSet(anim)
                }
                list.clear()
            }
        }
        callAnimatorSets?.let { list ->
            if (list.isNotEmpty()) {
                for (anim in list) {
                    anim?.removeAllListeners()
                    cancelAnimatorSet(anim)
                }
                list.clear()
            }
        }
        // Fly images and cheer tips normally leave in their end or cancel listeners. Those
        // listeners were removed above, so the containers are emptied directly.
        kitFlyLayout?.removeAllViews()
        kitBossFrame?.removeAllViews()
        kitSecondaryFrame?.removeAllViews()
        callTipContainer?.removeAllViews()
        flyRootLayout?.removeAllViews()
        kitTipsIconSecond?.alpha = 1.0f
        kitTipsIcon?.alpha = 1.0f
        // Clears the shared flag, so the next limit report can show its toast.
        hasShownLimitTip = false
        kitHitIcon?.visibility = View.INVISIBLE
        callHitIcon?.visibility = View.INVISIBLE
    }

    // ─── 基类覆写 ────────────────────────────────────────────────────────────

    override fun destroy() {
        super.destroy()
        resetState()
    }

    fun onEventMainThread(event: MusicPkEmptyParam) {
    }

    // ─── 打气奖励更新 ─────────────────────────────────────────────────────────

    private fun updateCallReward(vo: MusicPkCallRewardInfoVO?, animated: Boolean) {
        // A null value keeps the previous reward info. Otherwise it replaces callRewardInfo, even
        // when no views are bound.
        if (vo == null) return
        callRewardInfo = vo
        // The toast shows only when hasMore is 0 and the shared flag is false. It then sets the
        // flag, so repeated reports stay quiet.
        if (vo.hasMore == 0 && !hasShownLimitTip) {
            hasShownLimitTip = true
            FxToast.show(activity, "随机锦囊已达上限~")
        }
        // Without the entry layout the label and bar are not touched, though the info is still
        // stored for later clicks.
        if (kitEntryLayout != null) {
            progressLabel?.text = "${vo.coin}星币/次"
            if (animated) refreshProgress()
        }
    }

    /**
     * 根据当前值与解锁值刷新进度条和提示文字。
     */
    private fun refreshProgress() {
        // Nothing is done without reward info.
        val callRewardInfo = callRewardInfo ?: return
        AppLog.isLoggable()

        // A positive nextValue is needed, since it is the divisor. For example, current 30 and
        // next 120 give 25; current 150 gives 125, which takes the ≥100 branch.
        if (callRewardInfo.nextValue > 0L) {
            val current = callRewardInfo.currentValue
            val next = callRewardInfo.nextValue
            var progress = (current * 1.0f / next * 1.0f * 100).toInt()
            // An exact match is forced to 100, independent of float rounding.
            if (callRewardInfo.currentValue == callRewardInfo.nextValue) {
                progress = 100
            }
            // The hint shows only when some value is reached but short of the unlock value. For
            // example, 30 of 120 shows the 90 still missing; at 0 it stays hidden.
            val diff = callRewardInfo.nextValue - callRewardInfo.currentValue
            unlockHintText?.visibility = View.GONE
            if (diff > 0 && callRewardInfo.currentValue > 0) {
                unlockHintText?.visibility = View.VISIBLE
                unlockHintText?.text = "还需${diff}星币解锁"
            }
            actionText?.text = "打气送锦囊"
            // At 100 or more the hint is hidden and the label switches, even if the division gave
            // more than 100.
            if (progress >= 100) {
                unlockHintText?.visibility = View.GONE
                actionText?.text = "为我方打气"
            }
            progressBar?.let { pb ->
                val oldProgress = pb.progress
                // Increases tween from the bar's current progress; equal or smaller values are set
                // at once, with no tween.
                if (progress > oldProgress) {
                    animateProgress(oldProgress, progress)
                } else {
                    progressBar?.progress = progress
                }
            }
            lastCurrentValue = callRewardInfo.currentValue
        } else {
            // With no positive nextValue the bar is emptied while the texts keep their last
            // values.
            progressBar?.progress = 0
        }
    }

    // ─── 打气数值提示 View ────────────────────────────────────────────────────

    private fun createAddCallView(coinAmount: Int): View {
        // Inflated with no parent. The caller adds it to callTipContainer with its own layout
        // params.
        val view = LayoutInflater.from(mActivity).inflate(LayoutRes.addCallTip, null, false)
        if (view != null) {
            val textView = view.findViewById<TextView>(IdRes.addCallText)
            // The tip text shows the added amount with a leading plus, for example +50.
            textView?.text = "+$coinAmount"
        }
        return view
    }

    /**
     * 收到打气消息，在底部播放数值上飘动画。
     */
    fun onSendCallMsg(event: MusicPkSendCallMsg?) {
        if (event == null) return
        val callTipContainer = callTipContainer
        // A tip is added only for a positive amount while the container holds fewer than 10
        // children; extra messages are dropped with no animation.
        if (callTipContainer != null && event.addCallVaule > 0 && callTipContainer.childCount < 10) {
            val tipView = createAddCallView(event.addCallVaule)
            // The params are MATCH_PARENT width, WRAP_CONTENT height, and
            // RelativeLayout.ALIGN_PARENT_BOTTOM, so every tip starts at the container's
            // bottom.
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            callTipContainer.addView(tipView, params)
            tipView.visibility = View.INVISIBLE
            // 自己的打气完全不透明，他人的半透明
            val alpha = if (event.kugouId > 0L && event.kugouId == GlobalUser.getKugouId()) 1.0f else 0.7f
            // When createCallTipsAnimation returns null, the tip view stays in the container,
            // INVISIBLE.
            val animatorSet = createCallTipsAnimation(tipView, alpha)
            animatorSet?.let { anim ->
                anim.addListener(AnimatorListener().apply {
                    setOnAnimationEnd {
                        unregisterAnimatorSet(anim)
                        postViewToGroup(callTipContainer, tipView)
                    }
                    setOnAnimationCancel {
                        unregisterAnimatorSet(anim)
                        postViewToGroup(callTipContainer, tipView)
                    }
                })
                // Registering as type 2 lets resetState cancel this tip. Its own end or cancel
                // removes it from the registry and posts the view's removal.
                registerAnimatorSet(anim, 2)
                anim.start()
            }
        }
    }

    // ─── 网络请求 ─────────────────────────────────────────────────────────────

    /** 为我方打气 */
    private fun sendCallReward(coin: Int) {
        // Stops while a cheer is pending or no PK info is cached, and marks a cheer as pending
        // before sending.
        if (isSendingCall || LiveRoomInOneStaticCache.getMusicPkInfo() == null) return
        isSendingCall = true
        // Sends the coin amount, the cached PK info id and the id from getKugouId2().
        musicPkApi?.sendCall(
            coin,
            LiveRoomInOneStaticCache.getMusicPkInfo().id,
            LiveRoomInOneStaticCache.getKugouId2(),
            object : ResponseCallback<String?>() {
                override fun onSuccess(response: String?) {
                    AppLog.isLoggable()
                    setSendingCall(false)
                    if (isActivityUnavailable()) {
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    setSendingCall(false)
                    if (isActivityUnavailable()) return
                    // On failure, code 1050408 opens the charge dialog for the coin amount, code
                    // 1050409 reloads PK info, and any other code shows the server message or
                    // "服务器异常".
                    when (errorCode) {
                        1050408 -> {
                            ChargeDialogBuilder.with(mActivity).setShowCoin(true).setCoin(coin.toLong()).show()
                        }
                        1050409 -> {
                            requestMusicPkInfo()
                        }
                        else -> {
                            FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "服务器异常" else errorMessage)
                        }
                    }
                }

                // A network error reuses onFail with code 600001 and a fixed message, so it ends
                // in the toast branch.
                override fun onNetworkError() {
                    onFail(600001, "当前没有网络,请检查网络设置")
                }
            }
        )
    }

    /** 重新拉取 PK 信息 */
    private fun requestMusicPkInfo() {
        // Skips while a load is pending, and clears the flag on every callback.
        if (isFetchingInfo) return
        isFetchingInfo = true
        // The load uses the room id from getRoomId3().
        musicPkApi?.loadStatus(
            LiveRoomInOneStaticCache.getRoomId3(),
            object : ObjectCallback<MusicPkInfo>() {
                override fun onSuccess(musicPKWrapEntity: MusicPkInfo?) {
                    setFetchingInfo(false)
                    // When isActivityUnavailable() reports true, nothing is applied.
                    if (isActivityUnavailable()) return
                    // 只在 PK 进行中才刷新道具和进度
                    if (LiveRoomInOneStaticCache.getMusicPkInfo() != null
                        && LiveRoomInOneStaticCache.isMusicPkKitEnabled()
                        && musicPKWrapEntity != null && musicPKWrapEntity.isInPK()) {
                        showKitItems(musicPKWrapEntity.kitItemVOS)
                        // animated false updates the stored info and label but leaves the bar as
                        // it is.
                        updateCallReward(musicPKWrapEntity.callRewardInfoVO, animated = false)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    setFetchingInfo(false)
                    if (isActivityUnavailable()) {
                    }
                }

                override fun onNetworkError() {
                    setFetchingInfo(false)
                    if (isActivityUnavailable()) {
                    }
                }
            }
        )
    }

    /** 购买道具 */
    private fun sendKitPurchase(kitItem: MusicPkBuyKitItemVO?) {
        // Stops for a null item, a pending purchase or no cached PK info, and marks a purchase as
        // pending before sending.
        if (kitItem == null || isBuyingKit) return
        if (LiveRoomInOneStaticCache.getMusicPkInfo() == null) return
        isBuyingKit = true
        // Sends the item's type and coin amount, the PK info id and the id from getKugouId2().
        musicPkApi?.buyKit(
            kitItem.type,
            kitItem.coin,
            LiveRoomInOneStaticCache.getMusicPkInfo().id,
            LiveRoomInOneStaticCache.getKugouId2(),
            object : ResponseCallback<MutableList<MusicPkBuyKitItemVO>?>() {
                // Success only clears the flag; box state changes come through later kit-add
                // notices.
                override fun onSuccess(response: MutableList<MusicPkBuyKitItemVO>?) {
                    isBuyingKit = false
                    AppLog.isLoggable()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    isBuyingKit = false
                    if (isActivityUnavailable()) return
                    when (errorCode) {
                        1050408 -> {
                            ChargeDialogBuilder.with(mActivity).setShowCoin(true).setCoin(kitItem.coin.toLong()).show()
                        }
                        1050409 -> {
                            requestMusicPkInfo()
                        }
                        // Code 1050199 is handled with no dialog and no toast.
                        1050199 -> {
                        }
                        else -> {
                            FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "服务器异常" else errorMessage)
                        }
                    }
                }

                // Routed through onFail with code 600001, so it shows the fixed network message as
                // a toast.
                override fun onNetworkError() {
                    onFail(600001, "当前没有网络,请检查网络设置")
                }
            }
        )
    }


    // ─── 飞行图片 ImageView 工厂 ────────────────────────────────────

    private fun createFlyImageView(): ImageView {
        // A plain ImageView with center-crop scaling, created new for each flight.
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    /** 把飞行图片加入根布局，并与 flyLayout 对齐 */
    private fun attachFlyImageView(rootLayout: FrameLayout?, flyLayout: View?, imageView: ImageView) {
        // Attaches only when both layouts exist and the view is not already a child. Its size is
        // copied from flyLayout's measured size, which is 0 before that view is laid out.
        if (rootLayout != null && flyLayout != null && rootLayout.indexOfChild(imageView) < 0) {
            rootLayout.addView(imageView, FrameLayout.LayoutParams(flyLayout.measuredWidth, flyLayout.measuredHeight))
            val targetLoc = IntArray(2)
            val currentLoc = IntArray(2)
            flyLayout.getLocationInWindow(targetLoc)
            imageView.getLocationInWindow(currentLoc)
            // The translation equals the window gap between flyLayout and the newly added view, so
            // the image is drawn over flyLayout.
            imageView.translationX = (targetLoc[0] - currentLoc[0]).toFloat()
            imageView.translationY = (targetLoc[1] - currentLoc[1]).toFloat()
        }
    }

    // ─── 延迟移除子 View ─────────────────────────────────────────────────

    internal fun postViewToGroup(group: ViewGroup?, view: View?) {
        // The removal is posted to the group's message queue and runs after the current callback
        // returns. A null group makes this a no-op.
        group?.post { group.removeView(view) }
    }
}
