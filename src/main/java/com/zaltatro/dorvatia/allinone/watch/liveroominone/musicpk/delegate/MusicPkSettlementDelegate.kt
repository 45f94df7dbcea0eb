package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.adapter.MusicPkAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSeasonLevel
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSettlementInfo
import com.zaltatro.dorvatia.utils.AnimatorListener
import java.util.Locale

/** 音乐PK结算弹窗代理。 */
class MusicPkSettlementDelegate(activity: Activity, media: LiveRoomHost) : ResettableMediaDelegate(activity, media) {
    private var closeView: TextView? = null
    private var contentView: View? = null
    private var countdown = 10
    private var dialog: Dialog? = null
    private var fireworkAnimation: AnimationDrawable? = null
    private var fireworkView: ImageView? = null
    private var levelChangeAnimator: AnimatorSet? = null
    private var levelChangeContainer: LinearLayout? = null
    private var levelContainer: RelativeLayout? = null
    private var levelIconView: ImageView? = null
    private var levelRingView: ImageView? = null
    private var levelBgView: ImageView? = null
    private var levelStarView: TextView? = null
    private var crownView: ImageView? = null
    private var beforeLevelNameView: TextView? = null
    private var starAvatarView: ImageView? = null
    private var musicPkInfo: MusicPkInfo? = null
    private var rankListContainer: LinearLayout? = null
    private var rankPanel: LinearLayout? = null
    private var rankRecycler: RecyclerView? = null
    private var rightCountView: TextView? = null
    private var settlementInfo: MusicPkSettlementInfo? = null
    private var starChangeAnimator: AnimatorSet? = null
    private var starChangeView: TextView? = null
    private var winLogoView: ImageView? = null
    private var resultTextView: TextView? = null

    private val handler = Handler(Looper.getMainLooper())

    private val countdownTask = object : Runnable {
        override fun run() {
            if (isActivityUnavailable()) {
                return
            }
            if (countdown > 0) {
                closeView?.text = "${countdown})"
                countdown--
                handler.removeCallbacks(this)
                if (!this@MusicPkSettlementDelegate.isActivityUnavailable()) {
                    handler.postDelayed(this, 1000L)
                }
                return
            }

            countdown = 10
            dismissDialog()
        }
    }

    fun bindSettlement(settlement: MusicPkSettlementInfo?, info: MusicPkInfo?) {
        if (settlement == null) {
            return
        }
        settlementInfo = settlement
        musicPkInfo = info
        if (info == null || info.bUserInfo == null || info.userInfo == null) {
            return
        }

        dialog?.let {
            if (it.isShowing) {
                handler.removeCallbacks(countdownTask)
                it.dismiss()
            }
        }
        val created = createDialog(info)
        dialog = created
        created?.let {
            it.setOnShowListener { startEffects() }
            it.setOnDismissListener {
                handler.removeCallbacks(countdownTask)
                val animation = fireworkAnimation
                if (animation != null && animation.isRunning) {
                    animation.stop()
                }
            }
        }
    }

    fun getCloseView(): TextView? {
        return closeView
    }

    override fun bindView(view: View) {
        super.bindView(view)
    }

    fun showDialog() {
        dialog?.let {
            if (it.isShowing) {
                handler.removeCallbacks(countdownTask)
                it.dismiss()
            }
            it.show()
        }
    }

    private fun startEffects() {
        handler.removeCallbacks(countdownTask)
        if (FAConstant.isMusicPkResultCountdownOn()) {
            countdown = 10
            handler.post(countdownTask)
        }
        contentView?.let { createShowAnimator(it).start() }
    }

    private fun createShowAnimator(contentView: View?): AnimatorSet {
        val set = AnimatorSet()
        if (contentView == null) {
            return set
        }

        val alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", 0.3f, 1f)
        val scaleXAnimator = ObjectAnimator.ofFloat(contentView, "scaleX", 1.2f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(contentView, "scaleY", 1.2f, 1f)
        set.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator)
        set.duration = 300L
        set.interpolator = OvershootInterpolator()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (this@MusicPkSettlementDelegate.isActivityUnavailable()) {
                    return
                }
                this@MusicPkSettlementDelegate.playFireworks()
            }
        })
        return set
    }

    private fun createFireworkAnimation(): AnimationDrawable? {
        return try {
            val drawable = AnimationDrawable()
            drawable.isOneShot = true
            val manager = SkinResourceManager.getInstance(context2)
            var frame: Drawable?
            var index = 1
            while (index <= 17) {
                frame = manager.getDrawable(String.format(Locale.US, "fa_music_pk_firework_%02d", index))
                if (frame == null) {
                    AppLog.error("", "")
                    return null
                }
                drawable.addFrame(frame, 80)
                index++
            }
            drawable
        } catch (_: Exception) {
            null
        }
    }

    private fun createDialog(info: MusicPkInfo?): Dialog? {
        val dialog = Dialog(context2, AppResources.ResStyle.music_pk_settlement_dialog)
        val contentView = LayoutInflater.from(context2).inflate(AppResources.LayoutRes.music_pk_settlement_dialog, null)
        this.contentView = contentView
        if (contentView == null) {
            return dialog
        }

        val window = dialog.window
        window?.setWindowAnimations(AppResources.ResStyle.music_pk_settlement_dialog_anim)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = DisplayUtils.dp2px(context2, 275f)
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val settlement = settlementInfo
        val rankList = settlement?.rankList
        if (rankList != null && rankList.size > 3 && attributes != null) {
            attributes.height = DisplayUtils.dp2px(context2, 340f)
        }
        window?.attributes = attributes
        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        closeView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_close)
        closeView?.setOnClickListener { dismissDialog() }
        starAvatarView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_star_avatar)
        winLogoView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_win_logo)
        val winLogoDrawable =
            SkinResourceManager.getInstance(context2).getDrawable("fa_music_pk_result_win_logo")
        if (winLogoDrawable != null) {
            winLogoView?.setImageDrawable(winLogoDrawable)
        }
        rightCountView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_right_count)
        fireworkView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_firework)
        rankListContainer = dialog.findViewById(AppResources.IdRes.music_pk_settlement_rank_container)
        rankListContainer?.visibility = GONE
        rankPanel = dialog.findViewById(AppResources.IdRes.music_pk_settlement_rank_panel)
        rankRecycler = dialog.findViewById(AppResources.IdRes.music_pk_settlement_rank_list)
        resultTextView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_result)
        levelContainer = dialog.findViewById(AppResources.IdRes.music_pk_settlement_level_container)
        levelContainer?.visibility = GONE
        levelIconView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_level_icon)
        levelIconView?.visibility = GONE
        beforeLevelNameView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_level_name)
        levelStarView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_level_star)
        starChangeView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_star_change)
        starChangeView?.visibility = INVISIBLE
        levelChangeContainer = dialog.findViewById(AppResources.IdRes.music_pk_settlement_level_change)
        levelChangeContainer?.visibility = INVISIBLE
        crownView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_crown)
        levelRingView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_level_ring)
        levelRingView?.visibility = INVISIBLE
        levelBgView = dialog.findViewById(AppResources.IdRes.music_pk_settlement_level_bg)
        levelBgView?.visibility = INVISIBLE
        val rankAdapter = MusicPkAdapter(activity, media)
        rankRecycler?.adapter = rankAdapter
        rankRecycler?.layoutManager = FixLinearLayoutManager(activity7, 1, false)
        val settlementInfo = settlementInfo
        if (settlementInfo != null) {
            rankListContainer?.visibility = GONE
            val orbitList = settlementInfo.rankList
            if (orbitList != null && orbitList.isNotEmpty()) {
                rankListContainer?.visibility = VISIBLE
                rankAdapter.setUserInfos(settlementInfo.rankList)
                rankAdapter.notifyDataSetChanged()
            }

            starAvatarView?.setOnClickListener {
                info?.let {
                    it.starUserInfo?.let { star ->
                        AppFacade.showUserInfoV2(
                            activity7,
                            star.userId,
                            0,
                            false,
                            false
                        )
                    }
                }
            }
            ImageLoader.with2(context2)
                .load(
                    ImageUrlHelper.withSuffix(
                        ImageUrlUtils.getFullUrl(context2, info?.starUserInfo?.userLogo),
                        ""
                    )
                )
                .dontAnimate()
                .placeholder(AppResources.DrawableRes.music_pk_settlement_avatar_placeholder)
                .into(starAvatarView)
            var isWinner: Boolean = false
            var resultText: String? = ""
            if (musicPkInfo?.starUserInfo != null) {
                if (musicPkInfo?.guestUserInfo != null && settlementInfo.loserUser != null && settlementInfo.winnerUser != null) {
                    updateLevelInfo(true)
                    if (settlementInfo.winnerUser?.kugouId == musicPkInfo?.starUserInfo?.kugouId) {
                        settlementInfo.winnerUser?.rightQuestionCount?.let {
                            rightCountView?.setText("" + it + "")
                        }
                        resultText = settlementInfo.winnerUser?.desc
                        isWinner = true
                    } else {
                        settlementInfo.loserUser?.rightQuestionCount?.let {
                            rightCountView?.setText("" + it + "")
                        }
                        resultText = settlementInfo.loserUser?.desc
                    }
                }
            }
            winLogoView?.visibility = GONE
            if (settlementInfo.draw == 1) {
                resultTextView?.text = ""
                resultTextView?.setBackgroundResource(AppResources.DrawableRes.music_pk_settlement_result_bg)
            } else {
                if (isWinner) {
                    resultTextView?.text = ""
                    resultTextView?.setBackgroundResource(AppResources.DrawableRes.music_pk_settlement_result_bg)
                    winLogoView?.visibility = VISIBLE
                } else {
                    resultTextView?.text = ""
                    resultTextView?.setBackgroundResource(AppResources.DrawableRes.music_pk_settlement_result_lose_bg)
                }
                if (!TextUtils.isEmpty(resultText)) {
                    resultTextView?.text = resultText
                }
            }
        }
        return dialog
    }

    fun dismissDialog() {
        handler.removeCallbacks(countdownTask)
        dialog?.let {
            try {
                if (!isActivityUnavailable() && it.isShowing) {
                    it.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun playFireworks() {
        val settlementInfo = settlementInfo
        if (settlementInfo == null) {
            return
        }

        val musicPkInfo = musicPkInfo
        val isStarWinner: Boolean? =
            if (musicPkInfo?.starUserInfo != null && musicPkInfo.guestUserInfo != null && settlementInfo.loserUser != null && settlementInfo.winnerUser != null && settlementInfo.draw != 1) {
                settlementInfo.winnerUser?.kugouId == musicPkInfo.starUserInfo?.kugouId
            } else {
                null
            }
        if (isStarWinner == true) {
            if (fireworkAnimation == null) {
                fireworkAnimation = createFireworkAnimation()
            }
            val animation = fireworkAnimation
            if (animation != null && animation.isRunning) {
                fireworkAnimation?.stop()
            }
            fireworkAnimation?.let {
                fireworkView?.visibility = VISIBLE
                fireworkView?.setImageDrawable(it)
                it.isOneShot = true
                it.start()
            }
        }
        updateLevelInfo(false)
    }

    private fun updateLevelInfo(isLevelBeforeChange: Boolean) {
        val settlementInfo = settlementInfo
        if (settlementInfo == null || musicPkInfo == null) {
            return
        }

        if (settlementInfo.winnerUser == null || settlementInfo.loserUser == null) {
            return
        }

        val seasonLevel = settlementInfo.winnerUser?.seasonLevel
        val loserSeasonLevel = settlementInfo.loserUser?.seasonLevel
        if (seasonLevel == null || loserSeasonLevel == null) {
            return
        }

        levelContainer?.visibility = VISIBLE
        levelIconView?.visibility = VISIBLE
        if (isLevelBeforeChange) {
            if (settlementInfo.winnerUser != null && settlementInfo.winnerUser?.kugouId == LiveRoomInOneStaticCache.getKugouId2()) {
                if (!TextUtils.isEmpty(seasonLevel.beforeLevelName)) {
                    beforeLevelNameView?.text = seasonLevel.beforeLevelName
                    levelStarView?.text = seasonLevel.beforeLevelStar.toString()
                    ImageLoader.with2(context2)
                        .load(
                            ImageUrlHelper.withSuffix(
                                ImageUrlUtils.getFullUrl(context2, seasonLevel.beforeLevelImg),
                                ""
                            )
                        )
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(levelIconView)
                }
            } else if (!TextUtils.isEmpty(loserSeasonLevel.beforeLevelName)) {
                beforeLevelNameView?.text = loserSeasonLevel.beforeLevelName
                levelStarView?.text = loserSeasonLevel.beforeLevelStar.toString()
                ImageLoader.with2(context2)
                    .load(
                        ImageUrlHelper.withSuffix(
                            ImageUrlUtils.getFullUrl(context2, loserSeasonLevel.beforeLevelImg),
                            ""
                        )
                    )
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .into(levelIconView)
            }
            return
        }

        if (settlementInfo.winnerUser != null && settlementInfo.winnerUser?.kugouId == LiveRoomInOneStaticCache.getKugouId2()) {
            if (TextUtils.isEmpty(seasonLevel.afterLevelName)) {
                return
            }

            if (isLevelUp(seasonLevel) || (seasonLevel.starChange ?: 0) == 0) {
                levelStarView?.text = seasonLevel.afterLevelStar.toString()
            } else {
                val starChange = seasonLevel.starChange!!
                cancelAnimator(starChangeAnimator)
                if (starChange > 0) {
                    starChangeView?.setTextColor(
                        ColorUtils2.parseColorOrDefault(
                            "",
                            -16776961
                        )
                    )
                    starChangeView?.text = "+$starChange"
                } else {
                    starChangeView?.setTextColor(
                        ColorUtils2.parseColorOrDefault(
                            "",
                            -65536
                        )
                    )
                    starChangeView?.text = starChange.toString()
                }
                AppLog.error("musicPk3333", "updateRankInfo:  setTextColor")
                starChangeAnimator = createFadeInOutAnimator(starChangeView, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (this@MusicPkSettlementDelegate.isActivityUnavailable()) {
                            return
                        }
                        AppLog.error("musicPk3333", "updateRankInfo:  starChangeAnim end")
                        levelStarView?.text = seasonLevel.afterLevelStar.toString()
                    }
                })
                starChangeAnimator?.start()
            }
            cancelAnimator(levelChangeAnimator)
            levelChangeAnimator = createLevelAnimator(
                levelIconView,
                levelRingView,
                levelBgView,
                seasonLevel,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        if (this@MusicPkSettlementDelegate.isActivityUnavailable()) {
                            return
                        }
                        beforeLevelNameView?.text = seasonLevel.afterLevelName
                    }
                })
            levelChangeAnimator?.start()
            return
        }

        if (isLevelUp(seasonLevel) || TextUtils.isEmpty(loserSeasonLevel.afterLevelName)) {
            return
        }

        if ((loserSeasonLevel.starChange ?: 0) == 0) {
            levelStarView?.text = loserSeasonLevel.afterLevelStar.toString()
        } else {
            val starChange = loserSeasonLevel.starChange!!
            cancelAnimator(starChangeAnimator)
            if (starChange > 0) {
                starChangeView?.setTextColor(
                    ColorUtils2.parseColorOrDefault(
                        "",
                        -16776961
                    )
                )
                starChangeView?.text = "+$starChange"
            } else {
                starChangeView?.setTextColor(
                    ColorUtils2.parseColorOrDefault(
                        "",
                        -65536
                    )
                )
                starChangeView?.text = starChange.toString()
            }
            starChangeAnimator = createFadeInOutAnimator(starChangeView, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (this@MusicPkSettlementDelegate.isActivityUnavailable()) {
                        return
                    }
                    levelStarView?.text = loserSeasonLevel.afterLevelStar.toString()
                }
            })
            starChangeAnimator?.start()
        }
        cancelAnimator(levelChangeAnimator)
        levelChangeAnimator = createLevelAnimator(
            levelIconView,
            levelRingView,
            levelBgView,
            loserSeasonLevel,
            object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (this@MusicPkSettlementDelegate.isActivityUnavailable()) {
                        return
                    }
                    beforeLevelNameView?.text = loserSeasonLevel.afterLevelName
                }
            })
        levelChangeAnimator?.start()
    }

    private fun isLevelUp(seasonLevel: MusicPkSeasonLevel?): Boolean {
        levelChangeContainer?.visibility = GONE
        return try {
            if (seasonLevel?.afterLevelId!! - seasonLevel.beforeLevelId!! > 0) {
                levelChangeContainer?.visibility = VISIBLE
                true
            } else {
                false
            }
        } catch (_: Exception) {
            false
        }
    }

    private fun cancelAnimator(animatorSet: AnimatorSet?) {
        try {
            if (animatorSet != null && animatorSet.isRunning) {
                animatorSet.cancel()
            }
        } catch (ignored: Exception) {
        }
    }

    private fun createFadeInOutAnimator(
        textView: TextView?,
        callBack: AnimatorListenerAdapter?
    ): AnimatorSet? {
        if (textView == null) {
            return null
        }

        return try {
            val set = AnimatorSet()
            val slideUp1 = ObjectAnimator.ofFloat(
                textView,
                "translationY",
                0.0f,
                -DisplayUtils.dp2px(AppContextHolder.getApplication(), 10f).toFloat()
            )
            slideUp1.duration = 250L
            slideUp1.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (this@MusicPkSettlementDelegate.isActivityUnavailable()) {
                        return
                    }
                    textView.visibility = VISIBLE
                }
            })
            val showAnim = ObjectAnimator.ofFloat(textView, "alpha", 0.0f, 1.0f)
            showAnim.duration = 250L
            val holdAnim = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 1.0f)
            holdAnim.duration = 250L
            val slideUp2 = ObjectAnimator.ofFloat(
                textView,
                "translationY",
                -DisplayUtils.dp2px(AppContextHolder.getApplication(), 10f).toFloat(),
                -DisplayUtils.dp2px(AppContextHolder.getApplication(), 15f).toFloat()
            )
            slideUp2.duration = 250L
            val hideAnim = ObjectAnimator.ofFloat(textView, "alpha", 1.0f, 0.0f)
            hideAnim.duration = 250L
            hideAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (this@MusicPkSettlementDelegate.isActivityUnavailable()) {
                        return
                    }
                    textView.visibility = GONE
                    callBack?.onAnimationEnd(animation)
                }
            })
            set.play(slideUp1)?.with(showAnim)?.before(holdAnim)
            set.play(hideAnim)?.with(slideUp2)?.after(holdAnim)
            set
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun createLevelAnimator(
        levelIcon: ImageView?,
        levelRing: ImageView?,
        levelBg: ImageView?,
        seasonLevel: MusicPkSeasonLevel?,
        callBack: AnimatorListenerAdapter?
    ): AnimatorSet? {
        if (levelIcon == null) {
            return null
        }

        return try {
            levelBg?.visibility = INVISIBLE
            val scanBgDrawable = SkinResourceManager.getInstance(context2).getDrawable("fa_music_pk_result_scan_bg")
            if (scanBgDrawable != null && levelBg != null) {
                levelBg.setImageDrawable(scanBgDrawable)
            }
            val set = AnimatorSet()
            val scanAnim = ValueAnimator.ofInt(1, 11)
            scanAnim?.duration = 1100L
            scanAnim?.interpolator = LinearInterpolator()
            scanAnim?.addListener(AnimatorListener().apply {
                setOnAnimationStart {
                    if (isActivityUnavailable()) {
                        return@setOnAnimationStart
                    }
                    levelRing?.visibility = VISIBLE
                    levelRing?.alpha = 1.0f
                    callBack?.onAnimationStart(scanAnim)
                }
                setOnAnimationEnd {
                    if (isActivityUnavailable()) {
                        return@setOnAnimationEnd
                    }
                    levelRing?.visibility = INVISIBLE
                    callBack?.onAnimationEnd(scanAnim)
                }
            })
            // Swap the ring frame image for each animated value 1..11
            scanAnim?.addUpdateListener {
                try {
                    val value = it.animatedValue as Int
                    if (1 > value || 11 < value || levelRing == null) {
                        return@addUpdateListener
                    }

                    val drawable =
                        SkinResourceManager.getInstance(context2).getDrawable(
                            String.format(Locale.US, "fa_music_pk_result_level_change_%d", value)
                        )
                    if (drawable != null) {
                        levelRing.setImageDrawable(drawable)
                    }
                } catch (_: Exception) {
                }
            }
            val holdAlphaAtHalf = ObjectAnimator.ofFloat(levelIcon, "alpha", 1.0f, 1.0f)
            holdAlphaAtHalf.duration = 160L
            val scaleUpX = ObjectAnimator.ofFloat(levelIcon, "scaleX", 1.0f, 1.4f)
            scaleUpX.duration = 120L
            val scaleUpY = ObjectAnimator.ofFloat(levelIcon, "scaleY", 1.0f, 1.4f)
            scaleUpY.duration = 120L
            scaleUpY.addListener(AnimatorListener().apply {
                setOnAnimationEnd {
                    if (isActivityUnavailable()) {
                        return@setOnAnimationEnd
                    }
                    ImageLoader.with2(context2)
                        .load(
                            ImageUrlHelper.withSuffix(
                                ImageUrlUtils.getFullUrl(context2, seasonLevel?.afterLevelImg),
                                ""
                            )
                        )
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(levelIcon)
                }
            })
            val showAfterLevel = ObjectAnimator.ofFloat(levelIcon, "alpha", 0.0f, 1.0f)
            showAfterLevel.duration = 120L
            val holdAlphaAfterLevel = ObjectAnimator.ofFloat(levelIcon, "alpha", 1.0f, 1.0f)
            holdAlphaAfterLevel.duration = 280L
            val scaleDownX = ObjectAnimator.ofFloat(levelIcon, "scaleX", 1.4f, 1.0f)
            scaleDownX.duration = 230L
            val scaleDownY = ObjectAnimator.ofFloat(levelIcon, "scaleY", 1.4f, 1.0f)
            scaleDownY.duration = 230L
            levelBg?.visibility = INVISIBLE
            val startTranslate = -(levelBg?.measuredWidth!!).toFloat()
            val endTranslate =
                ((levelContainer?.measuredWidth!! - levelBg.measuredWidth) + DisplayUtils.dp2px(
                    context2,
                    10f
                )).toFloat()
            val moveAnim = ObjectAnimator.ofFloat(
                levelBg,
                "translationX",
                startTranslate,
                endTranslate
            )
            moveAnim.duration = 550L
            moveAnim.addListener(AnimatorListener().apply {
                setOnAnimationStart {
                    if (isActivityUnavailable()) {
                        return@setOnAnimationStart
                    }
                    levelBg?.visibility = VISIBLE
                }
                setOnAnimationEnd {
                    if (isActivityUnavailable()) {
                        return@setOnAnimationEnd
                    }
                    levelBg?.visibility = INVISIBLE
                    levelBg?.translationX = 0f
                }
            })

            set.play(scanAnim)?.with(holdAlphaAtHalf)
            set.play(scaleUpX)?.with(scaleUpY)?.after(holdAlphaAtHalf)
            set.play(showAfterLevel)?.after(scaleUpX)
            set.play(holdAlphaAfterLevel)?.after(showAfterLevel)
            set.play(scaleDownX)?.with(scaleDownY)?.after(holdAlphaAfterLevel)
            set.play(moveAnim)?.after(scaleUpX)
            set
        } catch (e: Exception) {
            null
        }
    }

    override fun onStateChanged(state: Boolean) {
        super.onStateChanged(state)
        dismissDialog()
    }

    override fun onDestroy2() {
        dismissDialog()
    }

    override fun destroy() {
        dismissDialog()
        starChangeAnimator?.removeAllListeners()
        cancelAnimator(starChangeAnimator)
        levelChangeAnimator?.removeAllListeners()
        cancelAnimator(levelChangeAnimator)
        super.destroy()
    }
}
