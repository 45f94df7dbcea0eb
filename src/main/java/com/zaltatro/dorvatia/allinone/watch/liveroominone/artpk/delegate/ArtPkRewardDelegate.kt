package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.dynamicres.DynamicResImageView
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.adapter.RewardAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.Reward
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.RespGetResult
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * 艺术PK奖励弹窗
 */
class ArtPkRewardDelegate(activity: Activity, host: LiveRoomHost) : DialogMediaDelegate(activity, host) {
    private var rootView: View? = null
    private var popupView: View? = null
    private var rewardIcon: DynamicResImageView? = null
    private var rewardContainer: RelativeLayout? = null
    private var rewardImage: ImageView? = null
    private var rewardNameView: TextView? = null
    private var rewardCoinView: TextView? = null
    private var rewardList: RecyclerView? = null
    private var rewardAdapter: RewardAdapter? = null
    private var tipLayout: RelativeLayout? = null
    private var actionButton: TextView? = null
    private var closeButton: View? = null
    private var bottomTipView: TextView? = null

    private var rewardResult: RespGetResult? = null
    private var hasCoinReward: Boolean = false
        private set
    private var prizeClaimed: Boolean = false
    private var countdownSubscription: Subscription? = null

    private var animatorSet: AnimatorSet? = null
    private var tipHideSubscription: Subscription? = null

    private fun getActionButton(): TextView? {
        return this.actionButton
    }

    override fun getContentView(): View {
        return this.rootView ?: createView()
    }

    private fun createView(): View {
        val root = LayoutInflater.from(getActivity() as Context).inflate(AppResources.LayoutRes.art_pk_reward_dialog, null) as View
        this.popupView = root.findViewById<View>(AppResources.IdRes.reward_popup)
        this.rewardIcon = root.findViewById<DynamicResImageView>(AppResources.IdRes.reward_icon)
        this.rewardContainer = root.findViewById<RelativeLayout>(AppResources.IdRes.reward_container)
        this.rewardImage = root.findViewById<ImageView>(AppResources.IdRes.reward_image)
        this.rewardNameView = root.findViewById<TextView>(AppResources.IdRes.reward_name)
        this.rewardCoinView = root.findViewById<TextView>(AppResources.IdRes.reward_coin)
        this.tipLayout = root.findViewById<RelativeLayout>(AppResources.IdRes.reward_tip_layout)
        this.tipLayout?.visibility = View.GONE

        this.rewardList = root.findViewById<RecyclerView>(AppResources.IdRes.reward_list)

        this.rewardList?.addItemDecoration(RewardSpaceDecoration())

        this.rewardList?.layoutManager = LinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false)
        this.rewardAdapter = RewardAdapter()
        this.rewardList?.adapter = this.rewardAdapter

        this.actionButton = root.findViewById<TextView>(AppResources.IdRes.reward_action_button)
        val actionDrawable = SkinResourceManager.get(root.getContext()).getDrawable("fa_castle_pk_prize_receive_btn_bg")
        if (actionDrawable != null) {
            this.actionButton?.background = actionDrawable
        }

        this.closeButton = root.findViewById<View>(AppResources.IdRes.reward_close_button)

        this.rootView = root

        if (this.closeButton != null) {
            this.closeButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    cancelCountdown()
                    reportClaim()
                }
            })
        }

        bottomTipView = root.findViewById<TextView>(AppResources.IdRes.reward_bottom_tip)

        return root
    }

    private fun reportClaim(type: Int? = 0) {
        if (hasCoinReward) {
            val apiService: MainSdkApi? = ServiceLocator.get(MainSdkApi::class.java).get()
            if (apiService != null) {
                val mainSdkWrapper = apiService.createFxToast()
                if (mainSdkWrapper != null) {
                    val activity = getActivity()
                    if (activity != null) {
                        mainSdkWrapper.show(activity, "礼物已放入仓库", -1)
                    }
                }
            }
        }
        this.sendMessage(createMessageWithObject(205458, type))
    }

    override fun onDialogShown() {
        super.onDialogShown()
        var isJumpH5 = false
        this.hasCoinReward = false
        var jumpUrl = ""
        val result = this.rewardResult
        if (result != null) {
            val jumpInfo = result.jumpInfo
            if (jumpInfo != null) {
                val isDoJump = jumpInfo.doJump ?: false
                val url = jumpInfo.link
                if (url != null && !url.isBlank() && isDoJump) {
                    jumpUrl = url
                }
            }
            val rewards = result.reward
            if (rewards != null && !rewards.isEmpty()) {
                var coinReward: Reward? = null
                val normalRewards: MutableList<Reward> = ArrayList<Reward>()
                for (reward in rewards) {
                    val type = if (reward != null) reward.type else null
                    if (type != null && type == 4) {
                        coinReward = reward
                    } else if (reward != null) {
                        normalRewards.add(reward)
                    }
                }
                if (coinReward != null) {
                    this.hasCoinReward = true
                    if (this.rewardImage != null) {
                        ImageLoader.with2(rewardImage!!.getContext())
                            .load(coinReward.image ?: "")
                            .into(rewardImage!!)
                    }
                    if (this.rewardNameView != null) {
                        val num = coinReward.num
                        var numStr = if (num != null) num.toString() else ""
                        if (!numStr.isBlank()) {
                            numStr = "" + numStr
                            try {
                                this.rewardNameView?.setText(
                                    SpannableTextBuilder.of(
                                        if (coinReward.name != null) coinReward.name else ""
                                    )
                                        .append(numStr)
                                        .color(ColorUtils.parseColorOrDefault("", -0x1))
                                        .build()
                                )
                            } catch (die: Exception) {
                                this.rewardNameView?.setText("")
                            }
                        } else {
                            this.rewardNameView?.setText(if (coinReward.name != null) coinReward.name else "")
                        }
                    }
                    if (this.rewardCoinView != null) {
                        val coin = coinReward.coin
                        this.rewardCoinView?.setText(if (coin != null) "" + coin!!.toInt() + "" else "")
                    }
                }
                if (normalRewards.size > 0) {
                    this.rewardAdapter?.rewards?.clear()
                    this.rewardAdapter?.rewards?.addAll(normalRewards)
                    this.rewardAdapter?.notifyDataSetChanged()
                    this.rewardList?.visibility = View.VISIBLE
                } else {
                    this.rewardList?.visibility = View.GONE
                }
                if (hasCoinReward) {
                    rewardIcon?.visibility = View.VISIBLE
                    rewardContainer?.visibility = View.VISIBLE
                } else {
                    rewardIcon?.visibility = View.GONE
                    rewardContainer?.visibility = View.GONE
                }
                tipLayout?.visibility = View.GONE
                bottomTipView?.visibility = View.GONE
                updateListMargin(hasCoinReward)
                trackShowEvent()
                if (jumpUrl.isBlank()) {
                    val normalText = getContext()?.getResources()
                        ?.getString(AppResources.StringIds.art_pk_get_prize)
                    normalText?.let { actionButton?.setText(it) }
                    actionButton?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            cancelCountdown()
                            reportClaim()
                            trackClickEvent()
                        }
                    })
                } else {
                    val jumpText = getContext()?.getResources()
                        ?.getString(AppResources.StringIds.art_pk_go_get_prize)
                    jumpText?.let { actionButton?.setText(it) }
                    bottomTipView?.visibility = View.VISIBLE
                    actionButton?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            cancelCountdown()
                            reportClaim(1)
                            trackClickEvent()
                            val params = WebDialogParams.parseParamsByUrl(jumpUrl, false)
                            params.display = 1
                            EventBus2.getDefault().post(GetCommonWebUrlEvent(jumpUrl, params))
                        }
                    })
                    isJumpH5 = true
                }
                if (!isJumpH5) {
                    startCountdown(isJumpH5)
                }
                playEntranceAnimation()
            }
        }
    }

    private fun updateListMargin(hasCoin: Boolean) {
        if (this.rewardList != null) {
            val params = this.rewardList!!.getLayoutParams()
            if (params is RelativeLayout.LayoutParams) {
                val margin = DisplayUtils.dp2px(rewardList!!.getContext(), 15f)
                if (hasCoin) {
                    params.setMargins(
                        margin,
                        DisplayUtils.dp2px(rewardList!!.getContext(), 13f),
                        margin,
                        0
                    )
                } else {
                    params.setMargins(
                        margin,
                        DisplayUtils.dp2px(rewardList!!.getContext(), 92f),
                        margin,
                        0
                    )
                }
                this.rewardList?.setLayoutParams(params)
            }
        }
    }

    private fun startCountdown(isJumpH5: Boolean) {
        cancelCountdown()
        val remaining = intArrayOf(8)
        val countdownText = if (isJumpH5) getContext()!!.getResources()!!
            .getString(AppResources.StringIds.art_pk_jump_countdown) else getContext()!!.getResources()!!
            .getString(AppResources.StringIds.art_pk_get_prize_countdown)
        countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                }

                override fun onNext(aLong: Long?) {
                    if (remaining[0] <= 0) {
                        cancelCountdown()
                        reportClaim()
                        return
                    }
                    val button = getActionButton()
                    button?.setText(
                        String.format(
                            countdownText!!,
                            remaining[0]
                        )
                    )
                    remaining[0]--
                }
            })
    }

    private fun cancelCountdown() {
        val subscription: Subscription? = this.countdownSubscription
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe()
        }
    }

    fun showRewardDialog(result: RespGetResult?) {
        if (LiveRoomInOneStaticCache.isRewardDialogBlocked()) {
            return
        }
        if (result == null) {
            return
        }
        this.rewardResult = result
        if (this.dialog == null) {
            this.dialog = createGravityDialogWithType(
                DisplayUtils.getScreenWidth(getContext()),
                DisplayUtils.getScreenHeight(getContext()),
                48,
                true,
                true,
                AppResources.ResStyle.art_pk_reward_dialog_style
            )
        }
        val currentDialog = this.dialog
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss()
        }
        this.prizeClaimed = false
        this.dialog?.show()
    }

    private fun playEntranceAnimation() {
        cancelAnimation()
        this.animatorSet = AnimatorSet()
        if (popupView != null) {
            val view = popupView
            val fromTranslationY = DisplayUtils.dp2px(view!!.getContext(), 50f).toFloat()
            val toTranslationY = DisplayUtils.dp2px(view.getContext(), 150f).toFloat()
            view.alpha = 0.0f
            view.scaleX = 0.3f
            view.scaleY = 0.3f
            view.setTranslationY(fromTranslationY)
            val alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, *floatArrayOf(0.0f, 1.0f))
            alphaAnim.duration = 200L
            val scaleXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, *floatArrayOf(0.3f, 1.22f))
            scaleXAnim.duration = 200L
            val scaleYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, *floatArrayOf(0.3f, 1.22f))
            scaleYAnim.duration = 200L
            val translateYAnim = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_Y,
                *floatArrayOf(fromTranslationY, toTranslationY)
            )
            translateYAnim.duration = 200L
            animatorSet?.playTogether(*arrayOf<Animator>(alphaAnim, scaleXAnim, scaleYAnim, translateYAnim))

            val scaleBackXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, *floatArrayOf(0.99f, 1.0f))
            scaleBackXAnim.duration = 100L
            scaleBackXAnim.setStartDelay(300L)
            val scaleBackYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, *floatArrayOf(0.99f, 1.0f))
            scaleBackYAnim.duration = 100L
            scaleBackYAnim.setStartDelay(300L)
            animatorSet?.playTogether(*arrayOf<Animator>(scaleBackXAnim, scaleBackYAnim))
            if (hasCoinReward && tipLayout != null) {
                tipLayout!!.alpha = 0.0f
                val tipAlphaAnim =
                    ObjectAnimator.ofFloat(tipLayout!!, View.ALPHA, *floatArrayOf(0.0f, 1.0f))
                tipAlphaAnim.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        scheduleTipHide()
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                        if (tipLayout != null) {
                            tipLayout?.setVisibility(View.VISIBLE)
                        }
                    }
                })
                tipAlphaAnim.duration = 200L
                tipAlphaAnim.setStartDelay(200L)
                animatorSet?.play(tipAlphaAnim)
            } else if (tipLayout != null) {
                tipLayout?.visibility = View.GONE
            }
            val bounceXAnim = ObjectAnimator.ofFloat(view, View.SCALE_X, *floatArrayOf(1.22f, 0.99f))
            bounceXAnim.duration = 100L
            bounceXAnim.setStartDelay(200L)
            val bounceYAnim = ObjectAnimator.ofFloat(view, View.SCALE_Y, *floatArrayOf(1.22f, 0.99f))
            bounceYAnim.duration = 100L
            bounceYAnim.setStartDelay(200L)
            animatorSet?.playTogether(*arrayOf<Animator>(bounceXAnim, bounceYAnim))
            animatorSet?.start()
        }
    }

    private fun cancelAnimation() {
        if (animatorSet != null) {
            animatorSet?.removeAllListeners()
            animatorSet?.cancel()
        }
    }

    private fun scheduleTipHide() {
        cancelTipHide()
        tipHideSubscription = Observable.timer(3L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                }

                override fun onNext(aLong: Long?) {
                    if (!isActivityUnavailable()) {
                        if (tipLayout != null) {
                            tipLayout?.setVisibility(View.GONE)
                        }
                    }
                }
            })
    }

    private fun cancelTipHide() {
        val subscription = this.tipHideSubscription
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe()
        }
    }

    fun markPrizeClaimed() {
        this.prizeClaimed = true
        hidePanel()
    }

    override fun onDialogDismissed() {
        if (!this.prizeClaimed) {
            reportShow()
        }
        super.onDialogDismissed()
    }

    override fun onDestroy2() {
        resetState()
    }

    override fun destroy() {
        super.destroy()
        resetState()
    }

    private fun resetState() {
        this.rewardResult = null
        this.hasCoinReward = false
        this.prizeClaimed = false
        cancelCountdown()
        cancelAnimation()
        cancelTipHide()
        hidePanel()
    }

    override fun onStateChanged(interceptGiftAnim: Boolean) {
        super.onStateChanged(interceptGiftAnim)
        if (interceptGiftAnim) {
            reportShow()
        }
    }

    private fun reportShow() {
        this.sendMessage(createMessageWithObject(205458, 2))
    }

    private fun trackShowEvent() {
        StatisticsEvents.onEvent(getContext(), "fx_blpk_aggregate_page_rewards_pop_show")
    }

    private fun trackClickEvent() {
        StatisticsEvents.onEvent(getContext(), "fx_blpk_aggregate_page_rewards_pop_click")
    }

    class RewardSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val adapter: RecyclerView.Adapter<*>? = parent.getAdapter()
            if (adapter != null) {
                val position = parent.getChildAdapterPosition(view)
                if (position < adapter.getItemCount() - 1) {
                    outRect.right = DisplayUtils.dp2px(
                        parent.getContext(),
                        12.5f
                    )
                }
            }
        }
    }
}
