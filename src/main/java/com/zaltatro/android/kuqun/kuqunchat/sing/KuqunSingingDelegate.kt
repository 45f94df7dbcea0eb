/*
 * Shows a small singing badge in the group chat screen and turns the playback service's sing mode
 * on or off from a qualification request. requestAiEnable checks owner status and a config switch,
 * then requests qualification. The result decides between startSing and stopSing and whether the
 * badge is shown; the first time it appears, an expand animation is scheduled for 5 s later and a
 * collapse for 10.3 s later. Socket singing-status entities update the singing flag and tag text,
 * forward the status to the link-live and PK delegates, and trigger a one-time request.
 * Group-status changes, push start/stop and resetLayout all drive the same shared flags, which
 * block duplicate requests and overlapping animations.
 */
package com.zaltatro.android.kuqun.kuqunchat.sing

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.entities.SingingStatusEntity
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager
import com.zaltatro.android.kuqun.kuqunchat.sing.entity.SingQualifyEntity
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.framework.service.playback.PlaybackServiceUtil
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider
import com.zaltatro.yusheng.base.AbsYSViewDelegate
import de.greenrobot.event.EventBus

/**
 * 酷群正在唱歌状态
 */
class KuqunSingingDelegate(
    fragment: KuQunChatFragment,
    contentView: View
) : AbsYSViewDelegate(fragment, contentView), View.OnClickListener {
    /**
     * Used both for log lines and as the value returned by getLogTag.
     */
    private val TAG = "KuqunSingingDelegate"


    /**
     * Root of the badge; the animations change its width through layoutParams.width, and its tag
     * holds the link string that onClick reads.
     */
    private val layout: View = contentView.findViewById(KuqunResources.IdRes.kuqun_singing_layout)
    private val icon: ImageView = contentView.findViewById(KuqunResources.IdRes.kuqun_singing_icon)
    private val tagView: TextView = contentView.findViewById(KuqunResources.IdRes.kuqun_singing_tag)
    private val descView: TextView = contentView.findViewById(KuqunResources.IdRes.kuqun_singing_desc)
    private val ruleDetailView: TextView = contentView.findViewById(KuqunResources.IdRes.kuqun_singing_rule_detail)
    private val ruleDetailArrow: ImageView = contentView.findViewById(KuqunResources.IdRes.kuqun_singing_rule_detail_arrow)

    /**
     * Set only from socket entities; it picks the collapsed tag text and whether the badge alpha
     * is 1 or 0.25.
     */
    private var singing: Boolean = false  // 是否正在唱歌
    /**
     * Set at the start of expandTag and cleared only when the collapse width animation ends or in
     * resetState, so it stays true for the whole expand-then-collapse cycle.
     */
    private var tagAnimating: Boolean = false // 是否正在动画中 避免重复动画

    /**
     * Latest qualification result; while it is null, expandTag and collapseTag return early and
     * hasLinkValue is false.
     */
    private var qualifyEntity: SingQualifyEntity? = null

    /**
     * Limits socket-triggered requests to the first entity received until resetState clears it.
     */
    private var requested = false // 是否请求过资格

    /**
     * True from the moment a request is sent until onFinish, so calls to requestAiEnable in
     * between are dropped after the owner and switch checks.
     */
    private var requesting = false // 是否请求中

    /**
     * Set when the expand/collapse pair is posted and cleared only in resetLayout, so the badge
     * auto-expands at most once per resetLayout.
     */
    private var pending = false // 是否等待中

    /**
     * Last seen isModeOne value; it starts false, so the first switch to on triggers a request.
     */
    private var groupStatusOn = false

    init {
        // Hidden until a qualification result decides to show it.
        layout.visibility = View.GONE
    }

    /**
     * 检测并停止Ai
     */
    fun checkAndDisableAi() {
        // Only a non-owner is acted on; for the owner this method does nothing.
        val equalOwner = SingQualifyHolder.isOwner()
        if (!equalOwner) {
            if (KgLog.isLogEnabled()) KgLog.logInfoDual(TAG, "checkAndDisAbleAI--- 关闭AI在唱检测")
            hideAndReset()
            PlaybackServiceUtil.stopSing()
        }
    }

    /**
     * 请求是否开启AI ，有可能开，有可能关
     */
    fun requestAiEnable() {
        val equalOwner = SingQualifyHolder.isOwner()
        if (KgLog.isLogEnabled()) KgLog.logInfoDual(TAG, "requestIsEnableAI--- equalOwner:$equalOwner")
        if (!equalOwner) {
            hideAndReset()
            PlaybackServiceUtil.stopSing()
            return
        }

        // A missing value counts as 1 (enabled); any other value hides the badge and stops
        // singing.
        val smartboxSwich =
            AppConfig.getInstance()
                .getIntOrDefault(KuqunConfigKeys.SING_AI_SWITCH, 1)
        if (smartboxSwich != 1) {
            hideAndReset()
            PlaybackServiceUtil.stopSing()
            return
        }

        // Placed after the checks so that hiding and stopping still happen on repeated calls,
        // while only one network request runs at a time.
        if (requesting) {
            return
        }
        requesting = true
        if (KgLog.isLogEnabled()) KgLog.logInfoDual(TAG, "requestIsEnableAI--- 请求接口")

        SingQualifyRequester.requestQualify(object : NetworkCallbacks.ObjectCallback<SingQualifyEntity>() {
            override fun onSuccess(d: SingQualifyEntity?) {
                handleQualifyResult(d)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                // When the activity is unusable, a failure leaves the UI and playback unchanged;
                // onFinish still clears requesting.
                if (isActivityUnusable()) return
                hideAndReset()
                PlaybackServiceUtil.stopSing()
            }

            override fun onNetworkError() {
                // A network error goes through the same failure path, using a fixed error code.
                onFail(600001, "当前没有网络,请检查网络设置")
            }

            // Publishes the current qualifyEntity even on failure; since onFail never clears it,
            // the previous result is published again in that case.
            override fun onFinish() {
                super.onFinish()
                requesting = false
                SingQualifyHolder.qualifyEntity = qualifyEntity
            }

            private fun handleQualifyResult(entity: SingQualifyEntity?) {
                if (isActivityUnusable()) return
                if (KgLog.isLogEnabled()) KgLog.logInfoDual(TAG, "接口 entity:$entity")
                // Stored even when null, so an empty response clears the qualification.
                qualifyEntity = entity
                if (entity != null) {
                    // aiType 1 starts singing with the judge score truncated to Int and the mic
                    // type; any other aiType stops it.
                    if (entity.aiType == 1) {
                        val bundle = Bundle()
                        bundle.putInt("KEY_JUDGE_SING_SCORE", entity.judgeSingScore.toInt())
                        bundle.putInt("KEY_MIC_TYPE", entity.micType)
                        PlaybackServiceUtil.startSing(bundle)
                    } else {
                        PlaybackServiceUtil.stopSing()
                    }
                    // The badge shows only when aiType is 1 and either micType 1 with the user as
                    // host, or micType 2 with the user as admin or the group status enabled. For
                    // example, aiType 1, micType 2, a non-admin user and a disabled group: singing
                    // is started but the badge is hidden.
                    if (entity.aiType == 1 && (entity.micType == 1 && KuQunGroupMembersManager.getInstance().isHost
                        ||
                        (entity.micType == 2 && (KuQunGroupMembersManager.getInstance()
                            .isAdmin(UserInfoHelper.getUserId()) || GroupStatusManager.getInstance().isEnabled)))
                    ) {
                        // Read before showQualifyEntity sets VISIBLE, so animations are scheduled
                        // only when the badge goes from hidden to shown.
                        val visibleBefore = (layout.visibility == View.VISIBLE)
                        showQualifyEntity(entity)
                        if (!visibleBefore && !pending) {
                            pending = true
                            fragment.getMessageHandler().postDelayed(object : Runnable {
                                override fun run() {
                                    if (isActivityUnusable()) return
                                    expandTag()
                                }
                            }, 5000)

                            // Runs 5000 + 300 + 5000 = 10300 ms after the result, which is 5300 ms
                            // after the expand begins.
                            fragment.getMessageHandler().postDelayed(object : Runnable {
                                override fun run() {
                                    if (isActivityUnusable()) return
                                    collapseTag()
                                }
                            }, (5000 + 300 + 5000))
                        }

                    } else {
                        hideAndReset()
                    }

                } else {
                    hideAndReset()
                    PlaybackServiceUtil.stopSing()
                }
            }
        })
    }

    fun onGroupStatusChanged() {
        // Repeated notifications carrying the same mode are ignored because of the comparison
        // below.
        val isOn = GroupStatusManager.getInstance().isModeOne
        if (groupStatusOn == isOn)
            return
        groupStatusOn = isOn
        if (isOn) {
            requestAiEnable()
        } else {
            checkAndDisableAi()
        }
    }

    /**
     * Makes the badge visible, loads the icon and returns it to the collapsed form: collapsed
     * text, description and rule text hidden.
     */
    private fun showQualifyEntity(entity: SingQualifyEntity) {
        layout.visibility = View.VISIBLE
        ImageLoader.with2(fragment.hostActivity)
            .buildRequest(entity.iconUrl)
            .placeholder(KuqunResources.DrawableRes.kuqun_singing_default_icon)
            .into(icon)

        // Resets the width to wrap-content and sets the alpha, unless an animation cycle is in
        // progress.
        refreshTagText()
        descView.visibility = View.GONE
        ruleDetailView.visibility = View.GONE

        // The badge is clickable only when a usable link exists; the link string is stored in the
        // tag for onClick.
        if (hasLinkValue()) {
            ruleDetailArrow.visibility = View.VISIBLE
            layout.setOnClickListener(this)
            layout.tag = entity.linkValue
        } else {
            ruleDetailArrow.visibility = View.GONE
            layout.setOnClickListener(null)
            layout.tag = null
        }
        // Lets the link-live layout adjust now that the badge is visible.
        fragment?.getLinkLiveDelegate()?.refreshLinkLayout()
    }

    private fun expandTag() {
        if (tagAnimating) {
            return
        }
        val entity = qualifyEntity ?: return
        tagAnimating = true
        val initialWidth = layout.width
        val tagTextWidth = if (entity.labelName.isNullOrEmpty()) 0f else tagView.paint.measureText(entity.labelName)
        val descWidth = descView.paint.measureText(descView.text.toString())
        // Target width is both paddings plus 16 dp, two 2 dp gaps, the label text width and the
        // description width. At density 3 with 24 px paddings, a 60 px label and a 150 px
        // description: 24+48+6+60+6+150+24 = 318 px.
        var targetWidth = (layout.paddingLeft + SystemUtils.dpToPx(16f) + SystemUtils.dpToPx(2f) + tagTextWidth + SystemUtils.dpToPx(
            2f
        ) + descWidth + layout.paddingRight).toFloat()
        // With a link, the width also makes room for the rule text plus 10 dp and 9 dp margins.
        if (hasLinkValue()) {
            val ruleDetailArrowWidth = ruleDetailView.paint.measureText(ruleDetailView.text.toString())
            targetWidth += (SystemUtils.dpToPx(10f) + ruleDetailArrowWidth + SystemUtils.dpToPx(9f))
        }
        val widthAnim = ValueAnimator.ofInt(initialWidth, targetWidth.toInt())
        widthAnim.duration = 200
        widthAnim.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            layout.layoutParams.width = value
            // Reassigning the same params object makes the view request a new layout, so each
            // animated width takes effect.
            layout.layoutParams = layout.layoutParams
        }
        widthAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(anim: Animator) {
                // The label replaces the collapsed text only after the width has finished growing,
                // then text, description and rule fade in over 100 ms.
                tagView.text = entity.labelName
                descView.visibility = View.VISIBLE
                if (hasLinkValue()) {
                    ruleDetailView.visibility = View.VISIBLE
                } else {
                    ruleDetailView.visibility = View.GONE
                }
                tagView.alpha = 0f
                descView.alpha = 0f
                ruleDetailView.alpha = 0f

                val alphaAnim = ValueAnimator.ofFloat(0f, 1f)
                alphaAnim.duration = 100
                alphaAnim.addUpdateListener { animation ->
                    val alpha = animation.animatedValue as Float
                    tagView.alpha = alpha
                    descView.alpha = alpha
                    ruleDetailView.alpha = alpha
                }
                alphaAnim.start()
            }
        })
        widthAnim.start()

        // Fades the old collapsed text out while the width is still growing.
        val tagHideAnim = ObjectAnimator.ofFloat(tagView, "alpha", 1f, 0f)
        tagHideAnim.duration = 100
        tagHideAnim.start()

        // A badge that is not singing sits at alpha 0.25, so it is raised to full opacity while
        // expanded.
        if (!singing) {
            val layoutAlphaAnim = ObjectAnimator.ofFloat(layout, "alpha", layout.alpha, 1f)
            layoutAlphaAnim.duration = 300
            layoutAlphaAnim.start()
        }
    }

    /**
     * Runs in the reverse order of expandTag: the texts fade out first, then the width shrinks.
     */
    private fun collapseTag() {
        qualifyEntity ?: return
        val initialWidth = layout.width
        val expandTagText = if (singing) "在唱中" else "未在唱"
        // The width comes from the collapsed text the tag will show, not from the current label.
        val tagTextWidth = tagView.paint.measureText(expandTagText)

        var targetWidth = (layout.paddingLeft + SystemUtils.dpToPx(16f) + SystemUtils.dpToPx(2f) + tagTextWidth + layout.paddingRight)
        // With a link only 9 dp is added, because the arrow stays visible while the rule text is
        // hidden.
        if (hasLinkValue()) {
            targetWidth += SystemUtils.dpToPx(9f)
        }

        tagView.alpha = 1f
        descView.alpha = 1f
        ruleDetailView.alpha = 1f

        val alphaAnim = ValueAnimator.ofFloat(1f, 0f)
        alphaAnim.duration = 100
        alphaAnim.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            tagView.alpha = alpha
            descView.alpha = alpha
            ruleDetailView.alpha = alpha
        }
        alphaAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                tagView.text = if (singing) "在唱中" else "未在唱"
                descView.visibility = View.GONE
                ruleDetailView.visibility = View.GONE
                // initialWidth was captured before the fade, so the shrink starts from the
                // expanded width.
                val widthAnim = ValueAnimator.ofInt(initialWidth, targetWidth.toInt())
                widthAnim.duration = 200
                widthAnim.addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    layout.layoutParams.width = value
                    layout.layoutParams = layout.layoutParams
                }
                widthAnim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Ends the animation cycle, so refreshTagText and expandTag work again.
                        tagAnimating = false
                    }
                })
                widthAnim.start()
            }
        })
        alphaAnim.start()

        // Starts 200 ms in, after the 100 ms fade-out and the text swap, so the collapsed text
        // reappears while the width shrinks.
        val tagViewAlphaAnim = ObjectAnimator.ofFloat(tagView, "alpha", 0f, 1f)
        tagViewAlphaAnim.duration = 100
        tagViewAlphaAnim.startDelay = 200
        tagViewAlphaAnim.start()

        // 未在唱时布局透明度渐变到25%
        if (!singing) {
            // Returns to the same 0.25 alpha that refreshTagText uses when not singing.
            val layoutAlphaAnim = ObjectAnimator.ofFloat(layout, "alpha", layout.alpha, 0.25f)
            layoutAlphaAnim.duration = 300
            layoutAlphaAnim.start()
        }
    }

    /**
     * Only hides the badge and notifies other delegates; qualifyEntity and all flags keep their
     * values.
     */
    private fun hideAndReset() {
        layout.visibility = View.GONE
        notifyStopSing()
        fragment?.getLinkLiveDelegate()?.refreshLinkLayout()
    }

    private fun refreshTagText() {
        // Skipped during an animation so the animated width and alpha are not overwritten; the
        // collapse end then sets the text from the current singing flag.
        if (tagAnimating) return
        tagView.text = if (singing) "在唱中" else "未在唱"
        layout.alpha = if (singing) 1f else 0.25f
        // Removes any fixed pixel width left by the animations.
        layout.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        layout.layoutParams = layout.layoutParams
    }

    private fun hasLinkValue(): Boolean {
        // A link counts only when linkType is 1 and linkValue is non-empty.
        return qualifyEntity?.linkType == 1L && qualifyEntity?.linkValue?.isNotEmpty() == true
    }

    override fun onClick(v: View?) {
        // Accepts the arrow's id too, although only the layout gets this listener here.
        if (v?.id == KuqunResources.IdRes.kuqun_singing_layout || v?.id == KuqunResources.IdRes.kuqun_singing_rule_detail_arrow) {
            CachedStatisticsProvider.reportStat(AppContext.get(), "ys_livetags_sing_rule_click", "2")
            // A null or empty tag does nothing, and a missing host activity also skips opening the
            // page.
            val linkValue = layout.tag as String?
            if (!linkValue.isNullOrEmpty()) fragment.hostActivity?.let {
                val params = WebDialogParams.parseParamsByUrl(linkValue, false)
                // display is set to 1 before the web dialog event is posted.
                params.display = 1
                EventBus.getDefault().post(GetCommonWebUrlEvent(linkValue, params))
            }
        }
    }

    /**
     * Clearing pending lets the next time the badge is shown schedule the expand/collapse pair
     * again.
     */
    fun resetLayout() {
        layout.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        layout.layoutParams = layout.layoutParams
        resetState()
        pending = false
    }

    fun onSocketEntity(entity: Any) {
        // Acts only in the app runtime checked here, only for SingingStatusEntity and only while
        // the group status is enabled.
        if (!AppRuntime.isYushengApp()) return
        if (entity !is SingingStatusEntity) return
        if (GroupStatusManager.getInstance().isEnabled) {
            if (KgLog.isLogEnabled()) KgLog.logInfoDual(TAG, "socket entity:$entity")
            // Only singStatus 1 counts as singing; any other value is treated as not singing.
            singing = entity.singStatus == 1
            refreshTagText()
            notifyFragmentStatus(entity)
            // The first socket entity that arrives with no qualification starts a request;
            // requested stays true until resetState.
            if (!requested && qualifyEntity == null) {
                requestAiEnable()
                requested = true
            }
        }
    }

    private fun notifyFragmentStatus(b: SingingStatusEntity) {
        // Posted through the fragment; the PK delegate gets the status only while in PK and when
        // the user is host.
        fragment?.postRunnable(object : Runnable {
            override fun run() {
                fragment?.getLinkLiveDelegate()?.onSingingStatus(b)

                if (PKManager.isInPk() && KuQunGroupMembersManager.getInstance().isHost) {
                    fragment?.anchorPkDelegate?.onSingingStatus(b)
                }
            }
        })
    }

    private fun notifyStopSing() {
        // Clears the link-live singing status, and during PK hides the PK status whether or not
        // the user is host.
        fragment?.postRunnable(object : Runnable {
            override fun run() {
                fragment?.getLinkLiveDelegate()?.clearSingingStatus()

                if (PKManager.isInPk()) {
                    fragment?.anchorPkDelegate?.hideSingingStatus()
                }
            }
        })
    }

    fun onPushStart(isStartPush: Boolean) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual(TAG, "isStartPush:$isStartPush")
        }
        // Starting a push asks for qualification again; stopping it clears state, hides the badge
        // and stops singing.
        if (isStartPush) {
            requestAiEnable()
        } else {
            resetState()
            hideAndReset()
            PlaybackServiceUtil.stopSing()
        }
    }

    /**
     * Leaves pending and requesting unchanged and publishes the null qualification to
     * SingQualifyHolder.
     */
    private fun resetState() {
        singing = false
        tagAnimating = false
        requested = false
        qualifyEntity = null
        SingQualifyHolder.qualifyEntity = qualifyEntity
    }

    override fun getLogTag(): String {
        return TAG
    }
}
