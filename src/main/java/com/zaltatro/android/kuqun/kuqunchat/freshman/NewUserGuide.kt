package com.zaltatro.android.kuqun.kuqunchat.freshman

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.KuqunPreference
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.emotion.EmotionManager
import com.zaltatro.android.kuqun.emotion.inner.EmotionInfo
import com.zaltatro.android.kuqun.emotion.request.EmotionDataDecoder
import com.zaltatro.android.kuqun.emotion.request.MemberStatusRequest
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatMsgSender
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.FreshmanApi
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.NewGuideUserEntity
import com.zaltatro.android.kuqun.kuqunchat.freshman.view.GuidanceMaskView
import com.zaltatro.android.kuqun.kuqunchat.freshman.view.TriangleView
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider
import java.util.concurrent.TimeUnit
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 新用户引导：分两步高亮界面区域，第二步提供表情快捷发送
 */
class NewUserGuide(private val fragment: KuQunChatFragment) : View.OnClickListener {
    companion object {
    }

    private var firstAnchorView: View? = null
    private var secondAnchorView: View? = null

    private var guideStub: ViewStub? = null
    private var guideContainer: ViewGroup? = null
    private var maskView: GuidanceMaskView? = null

    private var firstTipLayout: ViewGroup? = null
    private var firstTriangle: TriangleView? = null
    private var secondTipLayout: ViewGroup? = null
    private var secondTriangle: TriangleView? = null

    private var firstTipText: TextView? = null
    private var secondTipText: TextView? = null

    private var emotionIcon1: ImageView? = null
    private var emotionIcon2: ImageView? = null
    private var emotionIcon3: ImageView? = null

    private var step = 1 // 当前引导进行到步骤 1-未显示 2-第一步引导 3-表情引导

    fun requestNewGuide() {
        if (GroupStatusManager.getInstance().canSendHeartbeat()) {
            return
        }

        if (KuqunPreference.isFreshmanGuidance()) return

        val callback = object : ObjectCallback<NewGuideUserEntity>() {

            override fun onSuccess(entity: NewGuideUserEntity?) {
                handleGuide(entity)
            }

            override fun onNetworkError() {
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }

            private fun handleGuide(entity: NewGuideUserEntity?) {
                if (isHostFinishing()) {
                    return
                }
                if (entity?.result == true) {
                    fragment.messageHandler.postDelayed(Runnable {
                        if (GroupStatusManager.getInstance().isSpecialCategoryF || GroupStatusManager.getInstance().isSpecialCategoryG || GroupStatusManager.getInstance().isLinkAnchor() || YSChannelManager.isChannelActive()) {
                            return@Runnable
                        }
                        KuqunPreference.setFreshmanGuidance(true)
                        showFirstStep()
                    }, 3000)
                }
            }
        }

        FreshmanApi.getNewbieGuideUser(
            GroupStatusManager.getInstance().teamId.toString(), callback
        )
    }

    fun initViews(contentView: View) {
        guideStub = contentView.findViewById(R.id.new_user_guide_stub)
        firstAnchorView = contentView.findViewById(R.id.new_user_guide_first_target)
        secondAnchorView = contentView.findViewById(R.id.new_user_guide_second_target)
    }

    private fun showFirstStep() {
        if (null == guideContainer) {
            guideContainer = guideStub?.inflate() as ViewGroup?
            maskView = guideContainer?.findViewById(R.id.new_user_guide_mask)

            firstTipLayout = guideContainer?.findViewById(R.id.new_user_guide_first_tip)
            secondTipLayout = guideContainer?.findViewById(R.id.new_user_guide_second_tip)

            firstTipText = guideContainer?.findViewById(R.id.new_user_guide_first_tip_text)
            secondTipText = guideContainer?.findViewById(R.id.new_user_guide_second_tip_text)

            emotionIcon1 = guideContainer?.findViewById(R.id.new_user_guide_emotion_1)
            emotionIcon2 = guideContainer?.findViewById(R.id.new_user_guide_emotion_2)
            emotionIcon3 = guideContainer?.findViewById(R.id.new_user_guide_emotion_3)

            firstTriangle = guideContainer?.findViewById(R.id.new_user_guide_first_triangle)
            firstTriangle?.setColor(Color.parseColor(""))
            firstTriangle?.setShape(1)

            secondTriangle = guideContainer?.findViewById(R.id.new_user_guide_second_triangle)
            secondTriangle?.setColor(Color.parseColor(""))
            secondTriangle?.setShape(2)

            guideContainer?.setOnClickListener(this)
            secondTipText?.setOnClickListener(this)
            firstTipText?.setOnClickListener(this)

            emotionIcon1?.setOnClickListener(this)
            emotionIcon2?.setOnClickListener(this)
            emotionIcon3?.setOnClickListener(this)

            loadEmotionIcons()
        }

        step = 2
        val radius = SystemUtils.dpToPx(12F)
        // 设置高亮区域
        val location1 = IntArray(2)
        firstAnchorView?.getLocationInWindow(location1)
        val startX = location1[0] + SystemUtils.dpToPx(10F)
        val startY = location1[1] + SystemUtils.dpToPx(10F)
        val endX =
            startX + (firstAnchorView?.width ?: SystemUtils.getScreenWidth()) - SystemUtils.dpToPx(10F) * 2
        val endY = startY + (firstAnchorView?.height ?: SystemUtils.dpToPx(229F))
        maskView?.setHighlightRect(startX, startY, endX, endY, radius)

        (firstTipLayout?.layoutParams as? RelativeLayout.LayoutParams)?.also { lp ->
            lp.topMargin = endY + SystemUtils.dpToPx(5F)
        }
        firstTipLayout?.visibility = View.VISIBLE
        secondTipLayout?.visibility = View.GONE
        guideContainer?.visibility = View.GONE
        val animation = AlphaAnimation(0f, 1f)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                guideContainer?.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {}
        })
        animation.duration = 300L
        guideContainer?.clearAnimation()
        guideContainer?.setAnimation(animation)
        animation.start()

        CachedStatisticsProvider.onEvent(
            AppContext.getContext(),
            "ys_newroom_new_user_guide_show",
            "",
            "1",
            "1"
        )
    }

    private fun showSecondStep() {
        step = 3
        val radius = SystemUtils.dpToPx(12F)
        // 设置高亮区域
        val location1 = IntArray(2)
        secondAnchorView?.getLocationInWindow(location1)
        val startX = location1[0] - SystemUtils.dpToPx(5F)
        val startY = location1[1] + SystemUtils.dpToPx(8F)
        val endX =
            startX + (secondAnchorView?.width ?: SystemUtils.dpToPx(160F)) + SystemUtils.dpToPx(5F)
        val endY =
            startY + (secondAnchorView?.height ?: SystemUtils.dpToPx(48F)) - SystemUtils.dpToPx(16F)
        maskView?.setHighlightRect(
            SystemUtils.dpToPx(5F),
            startY,
            endX,
            endY,
            radius
        )

        (secondTipLayout?.layoutParams as? RelativeLayout.LayoutParams)?.also { lp ->
            lp.bottomMargin = (guideContainer?.height
                ?: SystemUtils.getScreenHeight(fragment.hostActivity)) - startY + SystemUtils.dpToPx(5F)
        }
        firstTipLayout?.visibility = View.GONE
        secondTipLayout?.visibility = View.VISIBLE
        CachedStatisticsProvider.onEvent(
            AppContext.getContext(),
            "ys_newroom_new_user_guide_show",
            "",
            "2",
            "1"
        )
    }

    private fun hideGuide() {
        step = 1
        guideContainer?.visibility = View.GONE
    }

    // 加载引导中展示的三个表情，本地没有时先请求该分类的表情数据
    private fun loadEmotionIcons() {
        if (EmotionManager.getInstance().pannels != null) {
            val list = EmotionManager.getInstance().getEmotions(526, true)
            var e1 = findEmotionById(list, 529)
            var e2 = findEmotionById(list, 533)
            var e3 = findEmotionById(list, 534)
            if (e1 != null && e2 != null && e3 != null) {
                showEmotionIcon(emotionIcon1, e1)
                showEmotionIcon(emotionIcon2, e2)
                showEmotionIcon(emotionIcon3, e3)
            } else {
                rx.Observable.just(526).subscribeOn(
                    Schedulers.io()
                ).map { tabId ->
                    // 没有缓存时，重新从协议加载该分类的表情数据并更新到缓存
                    val emotionArray = EmotionDataDecoder().requestEmotionList(tabId.toString())
                    EmotionManager.getInstance()
                        .updateEmotionCache(emotionArray, 526)
                    return@map tabId
                }.observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe { tabId ->
                    val list = EmotionManager.getInstance().getEmotions(tabId!!, true)
                    e1 = findEmotionById(list, 529)
                    e2 = findEmotionById(list, 533)
                    e3 = findEmotionById(list, 534)
                    if (e1 != null) {
                        showEmotionIcon(emotionIcon1, e1)
                    }
                    if (e2 != null) {
                        showEmotionIcon(emotionIcon2, e2)
                    }
                    if (e3 != null) {
                        showEmotionIcon(emotionIcon3, e3)
                    }
                }
            }
        }

    }

    private fun findEmotionById(emotionList: List<EmotionInfo>?, id: Int): EmotionInfo? {
        emotionList?.forEach {
            if (it.emoId == id) {
                return it
            }
        }
        return null
    }

    private fun showEmotionIcon(imageView: ImageView?, emotion: EmotionInfo?) {
        if (emotion != null) {
            imageView?.tag = emotion
            LevelStyleHelper.loadImage(imageView?.context, imageView, emotion.img)
        }
    }

    private fun sendEmotionFromView(view: View?) {
        (view?.tag as? EmotionInfo)?.also {
            sendEmotion(it)
        }
    }

    private fun sendEmotion(emotion: EmotionInfo) {
        if (!NetMusicNetworkChecker.isNetworkAvailable(fragment.hostActivity)) return
        if (EmotionManager.getInstance().isRequestTimeout) {
            rx.Observable.just(emotion).subscribeOn(
                Schedulers.io()
            ).map {
                // 检查用户等级是否能使用该表情
                val member: KuQunMember? = KuQunMemberHelper.getMember(UserInfoHelper.getUserId())
                val tabLevelLimit = EmotionManager.getInstance()
                    .getTabVersion(it.type)
                if (member != null && checkEnableUse(member, tabLevelLimit)) {
                    applyEmotion(it)
                } else {
                    val resp = MemberStatusRequest().requestMemberStatus(it.type, it.emoId)
                    if (resp.code == 1) {
                        if (!resp.isAllowed) {
                            // 统计：等级不足的用户使用等级表情
                            BiTraceSender.sendBiEvent(KuqunStatEvents.statEvent13502)
                            val richLevelRange = RichLevelUtils.splitLevel(tabLevelLimit)
                            return@map if (!TextUtils.isEmpty(resp.message)) resp.message else "" + RichLevelUtils
                                .getLevelLabel(
                                    richLevelRange[0],
                                    richLevelRange[1],
                                    true
                                ) + "以上财富等级用户特权哦"
                        } else {
                            // 财富等级满足使用该表情
                            applyEmotion(it)
                        }
                    } else {
                        AppContext.showToast("")
                    }
                }
                null
            }.delay(500L, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe({ message ->
                // A denial's message is shown to the user; a sent emotion gives null.
                if (!TextUtils.isEmpty(message)) {
                    AppContext.showToast(message)
                }
            }, { })
        }
    }

    private fun applyEmotion(emotion: EmotionInfo) {
        val manager = KuQunGroupMembersManager.getInstance()
        val roles = manager.roleInfo
        val shouldSync = roles == null || KuQunRoles.isOwnerRole(roles.role)
        KuqunChatMsgSender.sendEmotionMsg(emotion, GroupStatusManager.getInstance().groupId, shouldSync)
        EmotionManager.getInstance().markRequestTime()
    }

    private fun checkEnableUse(member: KuQunMember, level: Int): Boolean {
        var enableUse = true
        if (KuqunUtils.isRichLevelEnabled()) {
            if (level != 0) {
                if (level <= 0) {
                    enableUse = false
                } else {
                    val richLevelBean: YSRichStarLevel = member.richLevelBean
                    when {
                        richLevelBean.richLevel < level -> {
                            enableUse = false
                        }
                        !member.richLevelBean.isActive -> {
                            enableUse = false
                        }
                        else -> {
                        }
                    }
                }
            }
        } else {
            val credits = member.wealthLevel
            if (credits < level) {
                enableUse = false
            }
        }
        return enableUse
    }

    private fun isHostFinishing(): Boolean {
        val activity = fragment.activity
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.new_user_guide_layout -> {
                if (step == 2) {
                    showSecondStep()
                    CachedStatisticsProvider.onEvent(
                        AppContext.getContext(),
                        "ys_newroom_new_user_guide_show",
                        "",
                        "1",
                        "2"
                    )
                } else if (step == 3) {
                    hideGuide()
                    CachedStatisticsProvider.onEvent(
                        AppContext.getContext(),
                        "ys_newroom_new_user_guide_show",
                        "",
                        "2",
                        "2"
                    )
                }
            }

            R.id.new_user_guide_first_tip_text -> {
                showSecondStep()
                CachedStatisticsProvider.onEvent(
                    AppContext.getContext(),
                    "ys_newroom_new_user_guide_show",
                    "",
                    "1",
                    "2"
                )
            }

            R.id.new_user_guide_second_tip_text -> {
                hideGuide()
                CachedStatisticsProvider.onEvent(
                    AppContext.getContext(),
                    "ys_newroom_new_user_guide_show",
                    "",
                    "2",
                    "2"
                )
            }

            R.id.new_user_guide_emotion_1, R.id.new_user_guide_emotion_2, R.id.new_user_guide_emotion_3 -> {
                sendEmotionFromView(v)
                hideGuide()
                CachedStatisticsProvider.onEvent(
                    AppContext.getContext(),
                    "ys_newroom_new_user_guide_show",
                    "",
                    "2",
                    "2"
                )
            }
        }
    }

    public fun dismiss() {
        hideGuide()
    }
}
