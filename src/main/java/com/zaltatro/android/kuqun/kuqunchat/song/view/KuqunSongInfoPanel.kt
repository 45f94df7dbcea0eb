package com.zaltatro.android.kuqun.kuqunchat.song.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.zaltatro.android.kuqun.KuqunKRoomLyricView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.gift.GiftAnimations
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.widget.YsKtvChorusPitchView
import com.zaltatro.android.kuqun.kuqunchat.partview.IWaveCoverView
import com.zaltatro.android.kuqun.kuqunchat.song.delegate.OrderSongPlayDelegate
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongRoomInfo
import com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderUtils
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatSongInfoLinearLayout
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.android.kuqun.ui.ViewUtils
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.utils.BitmapDrawableUtil
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.framework.lyric.LyricView
import com.zaltatro.framework.stats.event.IndexedEvent
import com.zaltatro.ktv.android.common.widget.KtvThreePointView
import com.zaltatro.yusheng.allinone.adapter.AdapterManager

/**
 * Manages the song info layout panel, including song info display,
 * drag interaction, animations, and button click handling.
 */
class KuqunSongInfoPanel(private val context: Context, private val chatFragment: KuQunChatFragment) : IWaveCoverView {

    private var expanded: Boolean = false
    private val songInfoBounds = Rect()

    private var songInfoLayout: KuqunChatSongInfoLinearLayout? = null
    private var songTitleText: TextView? = null
    private var userAvatar: ImageView? = null
    private var nicknameText: TextView? = null
    private var statusText: TextView? = null
    private var rankImage: ImageView? = null
    private var lyricView: KuqunKRoomLyricView? = null
    private var threePointView: KtvThreePointView? = null
    private var pitchView: YsKtvChorusPitchView? = null
    private var songTopButton: ImageView? = null
    private var songStopButton: ImageView? = null
    private var songSkipButton: ImageView? = null
    private var songDelButton: ImageView? = null
    private var songPlayButton: ImageView? = null
    private var topDividerView: View? = null
    private var leftArrowView: View? = null
    private var rightArrowView: View? = null

    private var fadeAnimatorSet: AnimatorSet? = null
    private var slideAnimatorSet: AnimatorSet? = null

    private val clickListener = View.OnClickListener { view ->
        when (view?.id) {
            KuqunResources.IdRes.songTopButton -> { // song top
                chatFragment.orderSongDelegate?.flushOrderSongs()
            }
            KuqunResources.IdRes.songStopButton -> { // song stop
                chatFragment.showSongOrder(1, 4)
            }
            KuqunResources.IdRes.songSkipButton -> { // song skip
                hideSongInfo()
            }
            KuqunResources.IdRes.songDelButton -> { // song del
                if (chatFragment != null && chatFragment!!.isDialogShowing) {
                    SongOrderUtils.showEndSongDialog(chatFragment!!, Runnable {
                        if (!KuqunUtils.isBlocked(chatFragment!!.getHostActivity())) {
                            chatFragment!!.orderSongDelegate?.showMainDialog()
                        }
                    })
                }
            }
            KuqunResources.IdRes.songPlayButton -> { // song play
                chatFragment.orderSongDelegate?.loadSongUrl()
            }
        }
    }

    fun getChatFragmentRef(): KuQunChatFragment = chatFragment

    fun bindViews(contentView: View) {
        songInfoLayout = contentView.findViewById(KuqunResources.IdRes.songInfoLayout) as KuqunChatSongInfoLinearLayout?
        songTitleText = contentView.findViewById(KuqunResources.IdRes.songTitleText) as TextView?
        userAvatar = contentView.findViewById(KuqunResources.IdRes.userAvatar) as ImageView?
        nicknameText = contentView.findViewById(KuqunResources.IdRes.nicknameText) as TextView?
        statusText = contentView.findViewById(KuqunResources.IdRes.statusText) as TextView?
        rankImage = contentView.findViewById(KuqunResources.IdRes.rankImage) as ImageView?
        pitchView = contentView.findViewById(KuqunResources.IdRes.pitchView) as YsKtvChorusPitchView?

        songTopButton = contentView.findViewById(KuqunResources.IdRes.songTopButton) as ImageView?
        songStopButton = contentView.findViewById(KuqunResources.IdRes.songStopButton) as ImageView?
        songSkipButton = contentView.findViewById(KuqunResources.IdRes.songSkipButton) as ImageView?
        songDelButton = contentView.findViewById(KuqunResources.IdRes.songDelButton) as ImageView?
        songPlayButton = contentView.findViewById(KuqunResources.IdRes.songPlayButton) as ImageView?

        threePointView = contentView.findViewById(KuqunResources.IdRes.threePointView) as KtvThreePointView?
        threePointView?.setLayoutMode(1)
        threePointView?.setDotSpacing(SystemUtils.dpToPx(4.0f))
        threePointView?.setDotStyle(SystemUtils.dpToPx(6.0f), -1, KuQunThemeColors.getBackgroundColor(context))

        topDividerView = contentView.findViewById(KuqunResources.IdRes.topDividerView) as View?
        leftArrowView = contentView.findViewById(KuqunResources.IdRes.leftArrowView) as View?
        rightArrowView = contentView.findViewById(KuqunResources.IdRes.rightArrowView) as View?

        songTopButton?.setOnClickListener(clickListener)
        songStopButton?.setOnClickListener(clickListener)
        songSkipButton?.setOnClickListener(clickListener)
        songDelButton?.setOnClickListener(clickListener)

        lyricView = contentView.findViewById(KuqunResources.IdRes.lyricView) as KuqunKRoomLyricView?
        lyricView?.setDefaultText(
            lyricView!!.getContext().getString(KuqunResources.StringRes.lyricPlaceholder))
        lyricView?.setTextSize(SystemUtils.dpToPxFloat(15.0f))
        lyricView?.setLineSpacing(SystemUtils.dpToPxFloat(3.0f))
        lyricView?.setGapSize(SystemUtils.dpToPxFloat(3.0f))
        lyricView?.setLineCount(2)
        lyricView?.setShadowEnabled(true)
        lyricView?.setAnimated(true)
        lyricView?.setTextColor(-1)
        lyricView?.setHighlightColor(-1)
        lyricView?.setCentered(false)
        lyricView?.setShadowColor(KuQunThemeColors.getBackgroundColor(lyricView!!.context))
        lyricView?.setMaxLines(5)

        songInfoLayout?.visibility = View.GONE
        songInfoLayout?.setListener(object : KuqunChatSongInfoLinearLayout.SongInfoListener {
            override fun onDragChanged(type: Int, deltaY: Int) {
                applyLayoutBelow(0, deltaY)
            }

            override fun onDragEnd() {
                BiTraceSender.post(
                    IndexedEvent(KuqunStatEvents.songInfoDrag)
                        .setRoomId(KuQunGroupMembersManager.getInstance().groupId.toString()))
                com.zaltatro.android.kuqun.drawable.LevelStyleHelper.beginTransition(songInfoLayout!!, null)
            }

            override fun onDragMove(type: Int, deltaY: Int, maxOffset: Int) {
                val params = songInfoLayout?.getLayoutParams() as? ViewGroup.MarginLayoutParams
                var topMargin = (params?.topMargin ?: 0) + deltaY
                if (topMargin < 0) {
                    topMargin = 0
                } else {
                    topMargin = Math.min(topMargin, maxOffset)
                }
                applyLayoutBelow(0, topMargin)
                songInfoBounds.top = topMargin
                dispatchFragmentState(false)
            }
        })
    }

    private fun applyLayoutBelow(anchorViewId: Int, topMargin: Int) {
        val params = songInfoLayout?.getLayoutParams() as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.BELOW, anchorViewId)
        params.topMargin = topMargin
        songInfoLayout?.setLayoutParams(params)
    }

    fun cancelAnimationsAndClearRank() {
        setRankImage("", false)
        rankImage?.visibility = View.INVISIBLE
        cancelAnimations()
    }

    fun showSongInfo() {
        songInfoLayout?.visibility = View.VISIBLE
        songInfoBounds.set(0, 0, 0, 0)
        refreshTheme()
        refreshAnimations()
    }

    fun hideSongInfo() {
        songInfoLayout?.visibility = View.GONE
        if (expanded) {
            dispatchFragmentState(true)
        }
        applyLayoutBelow(
            KuqunResources.IdRes.songInfoAnchor,
            ViewUtils.getCollapsedMargin())
        cancelAnimations()
    }

    fun isSongInfoVisible(): Boolean =
        songInfoLayout?.visibility == View.VISIBLE

    fun bindSongInfo(user: YsOrderSongRoomInfo.FromUser?, star: YsOrderSongRoomInfo.ToStar?, song: YsOrderSongRoomInfo.Song?) {
        if (song != null) {
            songTitleText?.text = context.resources.getString(
                KuqunResources.StringRes.songTitleFormat,
                song.singerName,
                song.songName)
        }

        if (user?.kugouId != star?.kugouId) {
            userAvatar?.visibility = View.VISIBLE
            nicknameText?.visibility = View.VISIBLE
            statusText?.visibility = View.VISIBLE
            ImageLoader.with2(context)
                .buildRequest(user?.userLogo)
                .circleCrop()
                .into(userAvatar)
            nicknameText?.text = user?.nickname
            songTitleText?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            songTitleText?.maxWidth = SystemUtils.dpToPx(190.0f)
        } else {
            userAvatar?.visibility = View.INVISIBLE
            nicknameText?.visibility = View.INVISIBLE
            statusText?.visibility = View.INVISIBLE
            songTitleText?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        if (pitchView != null) {
            pitchView!!.setCursorBitmaps(
                BitmapDrawableUtil.scaleBitmap(
                    BitmapFactory.decodeResource(
                        pitchView!!.getResources(),
                        KuqunResources.DrawableRes.pitchCursor),
                    SystemUtils.dpToPx(pitchView!!.getContext(), 14.0f),
                    SystemUtils.dpToPx(pitchView!!.getContext(), 14.0f)),
                BitmapDrawableUtil.drawableToBitmap(
                    pitchView!!.getResources().getDrawable(KuqunResources.DrawableRes.pitchCursorTrail)),
                SystemUtils.dpToPx(pitchView!!.getContext(), 0.5f))
            val drawable = DrawableCompat.wrap(
                pitchView!!.getResources()
                    .getDrawable(KuqunResources.DrawableRes.pitchCursor))
            DrawableCompat.setTint(
                drawable,
                KuQunThemeColors.getBackgroundColor(pitchView!!.getContext()))
            val backgroundBitmap = BitmapDrawableUtil.drawableToBitmap(drawable)
            val hitBitmap = BitmapFactory.decodeResource(
                pitchView!!.getResources(),
                KuqunResources.DrawableRes.pitchCursor)
            pitchView!!.clearEffectBitmaps()
            pitchView!!.addEffectBitmap(hitBitmap)
            pitchView!!.addEffectBitmap(backgroundBitmap)
        }

        topDividerView?.visibility = View.GONE

        songPlayButton?.alpha = 1.0f
        chatFragment.orderSongDelegate?.fetchSongUrl(song,
            OrderSongPlayDelegate.SongPrivilegeCallback { hasPrivilege ->
                if (hasPrivilege) {
                    songPlayButton?.alpha = 1.0f
                    songPlayButton?.setOnClickListener(clickListener)
                } else {
                    songPlayButton?.alpha = 0.4f
                    songPlayButton?.setOnClickListener(null)
                }
            })
    }

    fun getLyricView(): LyricView? = lyricView

    fun getThreePointView(): KtvThreePointView? = threePointView

    fun getPitchView(): YsKtvChorusPitchView? = pitchView

    fun setRank(imageName: String?) {
        setRankImage(imageName, true)
    }

    fun setRankImage(imageName: String?, animate: Boolean) {
        if (rankImage?.visibility != View.VISIBLE) {
            rankImage?.visibility = View.VISIBLE
        }
        if (animate) {
            startFadeAnimation()
        }
        when (imageName) {
            "" -> rankImage?.setImageResource(KuqunResources.DrawableRes.rankBadgeFirst)
            "" -> rankImage?.setImageResource(KuqunResources.DrawableRes.rankBadgeSecond)
            "" -> rankImage?.setImageResource(KuqunResources.DrawableRes.rankBadgeThird)
            "" -> rankImage?.setImageResource(KuqunResources.DrawableRes.rankBadgeFourth)
            "SS" -> rankImage?.setImageResource(KuqunResources.DrawableRes.rankBadgeSs)
            "SSS" -> rankImage?.setImageResource(KuqunResources.DrawableRes.rankBadgeSss)
        }
    }

    fun setPlaceholderVisible(isVisible: Boolean, showToast: Boolean) {
        topDividerView?.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (showToast) {
            ToastUtils.showToast(context, if (isVisible) "" else "")
        }
    }

    fun refreshTheme() {
        ViewUtils.applyBackgroundTint(
            songInfoLayout,
            KuQunThemeColors.getGcBgTextColor(),
            10)
        lyricView?.setTextColor(-1)
        lyricView?.setHighlightColor(-1)
        lyricView?.setShadowColor(KuQunThemeColors.getBackgroundColor(chatFragment.getHostActivity()))

        threePointView?.setDotStyle(SystemUtils.dpToPx(6.0f), -1, KuQunThemeColors.getBackgroundColor(context))
        pitchView?.setHitColor(KuQunThemeColors.getBackgroundColor(chatFragment.getHostActivity()))
    }

    fun clearSongInfoListener() {
        songInfoLayout?.setListener(null)
        cancelAnimations()
    }

    private fun dispatchFragmentState(isDownState: Boolean) {
        chatFragment.setPanelState(3, isDownState)
    }

    private fun isRankShown(): Boolean =
        songInfoLayout?.visibility == View.VISIBLE && rankImage?.visibility == View.VISIBLE

    private fun startFadeAnimation() {
        if (!isRankShown()) {
            if (fadeAnimatorSet != null && fadeAnimatorSet!!.isStarted) {
                fadeAnimatorSet!!.cancel()
            }
            return
        }
        val rankView = rankImage ?: return
        if (fadeAnimatorSet == null) {
            val fadeInAnimator = GiftAnimations.fadeIn(rankView, 0.0f, 1.0f, 200, 0)
            fadeInAnimator.interpolator = DecelerateInterpolator()
            val fadeOutAnimator = GiftAnimations.fadeIn(rankView, 1.0f, 0.0f, 200, 1000)
            fadeOutAnimator.interpolator = AccelerateInterpolator()
            fadeAnimatorSet = AnimatorSet()
            fadeAnimatorSet!!.addListener(FadeAnimatorListener())
            fadeAnimatorSet!!.playSequentially(fadeInAnimator, fadeOutAnimator)
        }
        if (fadeAnimatorSet != null && !fadeAnimatorSet!!.isRunning) {
            fadeAnimatorSet!!.start()
        }
    }

    private fun cancelSlideAnimation() {
        if (songInfoLayout?.visibility != View.VISIBLE) {
            if (slideAnimatorSet != null && slideAnimatorSet!!.isStarted) {
                slideAnimatorSet!!.cancel()
            }
        }
    }

    private fun playArrowAnimation() {
        if (!chatFragment!!.isDialogShowing) return
        val left = leftArrowView ?: return
        rightArrowView?.visibility = View.VISIBLE
        if (slideAnimatorSet == null) {
            val distance = SystemUtils.dpToPx(13.0f).toFloat()
            val translateLeftOut = GiftAnimations.translateX(left, 0.0f, -distance, 1100, 0)
            val translateRightIn = GiftAnimations.translateX(rightArrowView, distance, 0.0f, 1100, 0)
            val translateLeftIn = GiftAnimations.translateX(left, distance, 0.0f, 1100, 0)
            val translateRightOut = GiftAnimations.translateX(rightArrowView, 0.0f, -distance, 1100, 0)
            slideAnimatorSet = AnimatorSet()
            slideAnimatorSet!!.addListener(ArrowAnimatorListener(translateLeftOut, translateRightIn, translateLeftIn, translateRightOut, this))
            val phase1 = AnimatorSet()
            phase1.playTogether(translateLeftOut, translateRightIn)
            val phase2 = AnimatorSet()
            phase2.playTogether(translateLeftIn, translateRightOut)
            slideAnimatorSet!!.playSequentially(phase1, phase2)
            slideAnimatorSet!!.interpolator = LinearInterpolator()
        }
        if (slideAnimatorSet != null && !slideAnimatorSet!!.isStarted) {
            slideAnimatorSet!!.start()
        }
    }

    private fun refreshAnimations() {
        cancelSlideAnimation()
        if (isSongInfoVisible()) {
            startFadeAnimation()
            playArrowAnimation()
        }
    }

    private fun cancelAnimations() {
        if (fadeAnimatorSet != null && fadeAnimatorSet!!.isStarted) {
            fadeAnimatorSet!!.cancel()
        }
        if (slideAnimatorSet != null && slideAnimatorSet!!.isStarted) {
            slideAnimatorSet!!.cancel()
        }
    }

    override fun isCovered(): Boolean = expanded

    override fun setCovered(expanded: Boolean) {
        this.expanded = expanded
    }

    override fun isCoveredBy(rect: Rect): Boolean =
        songInfoBounds.top < rect.bottom

    override fun isCoverShowing(): Boolean = isSongInfoVisible()

    companion object

    private class ArrowAnimatorListener(
        private val leftOut: ObjectAnimator,
        private val rightOut: ObjectAnimator,
        private val leftIn: ObjectAnimator,
        private val rightIn: ObjectAnimator,
        private val panel: KuqunSongInfoPanel
    ) : AnimatorListenerAdapter() {

        override fun onAnimationStart(animation: Animator?, isReverse: Boolean) {
            super.onAnimationStart(animation, isReverse)
        }

        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            // Loop the arrow animation while the panel stays visible
            if (panel.getChatFragmentRef().isDialogShowing && panel.isSongInfoVisible()) {
                panel.playArrowAnimation()
            }
        }
    }

    private class FadeAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
        }
    }
}
