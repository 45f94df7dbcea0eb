package com.zaltatro.dorvatia.modul.mainframe.headline.v2.holder

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.base.LogUtil
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2
import com.zaltatro.dorvatia.dynamicres.DynamicResManager
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColorInfoEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColumnEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.anim.AnimTarget
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.decoration.HeadlineLayoutHelper
import com.zaltatro.dorvatia.modul.mainframe.headline.view.AutoStopImageView
import com.zaltatro.dorvatia.modul.mainframe.headline.view.AutoStopRelativeLayout
import com.zaltatro.dorvatia.modul.mainframe.widget.SingerCDAnimView

/**
 * 歌曲栏目卡片
 */
class SongColumnHolder(itemView: View) : HeadlineViewHolder<SongColumnEntity.Content>(itemView), AnimTarget {

    private var playing: Boolean = false
    private var mixSongId = ""
    private var animatorSet: AnimatorSet? = null

    private var backgroundView: View? = null
    private var songBackgroundView: View? = null
    private var avatarView: ImageView? = null
    private var nickNameView: TextView? = null
    private var subTitleView: TextView? = null
    private var coverImage: ImageView? = null
    private var rotateLayout: AutoStopRelativeLayout? = null
    private var cdImage: AutoStopImageView? = null
    private var bgCoverImage: ImageView? = null
    private var cdView: SingerCDAnimView? = null
    private var songNameView: TextView? = null
    private var tagView: TextView? = null
    private var recMsgView: TextView? = null

    var content: SongColumnEntity.Content? = null
        private set

    init {
        backgroundView = itemView.findViewById(ResourceIds.ViewIds.songColumnBackground)
        songBackgroundView = itemView.findViewById(ResourceIds.ViewIds.songColumnSongBackground)
        coverImage = itemView.findViewById(ResourceIds.ViewIds.songColumnCoverIcon)
        rotateLayout = itemView.findViewById(ResourceIds.ViewIds.songColumnCdLayout)
        cdImage = itemView.findViewById(ResourceIds.ViewIds.songColumnCdImage)
        bgCoverImage = itemView.findViewById(ResourceIds.ViewIds.songColumnCover)
        cdView = itemView.findViewById(ResourceIds.ViewIds.songColumnCdAnim)
        songNameView = itemView.findViewById(ResourceIds.ViewIds.songColumnSongName)
        recMsgView = itemView.findViewById(ResourceIds.ViewIds.songColumnRecMsg)
        avatarView = itemView.findViewById(ResourceIds.ViewIds.songColumnAvatar)
        nickNameView = itemView.findViewById(ResourceIds.ViewIds.songColumnNickName)
        subTitleView = itemView.findViewById(ResourceIds.ViewIds.songColumnSubTitle)
        tagView = itemView.findViewById(ResourceIds.ViewIds.songColumnTag)

        cdView?.setAnimColor(ColorUtils2.parseColorOrDefault("", 0))
        cdView?.setMinSize(DisplayUtils.dip2px(itemView.context, 10f))
        cdView?.setMaxSize(DisplayUtils.dip2px(itemView.context, 12f))
        val coverLp = coverImage?.layoutParams
        if (coverLp != null) {
            coverLp.width = dp2px(65f)
            coverLp.height = dp2px(55f)
            coverImage?.layoutParams = coverLp
        }
        coverImage?.setColorFilter(Color.WHITE)
    }

    override fun bind(content: SongColumnEntity.Content?, position: Int, totalCount: Int) {
        this.content = content
        if (content == null) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        mixSongId = content.mixSongId
        setupCdView()
        bindCdImage()
        bindCover(content)
        bindSongName(content)
        bindTag(content)
        bindRecMsg(content)
        bindStar(content)
        bindColors(content.bgColorInfo)
    }

    private fun setupCdView() {
        avatarView?.visibility = View.VISIBLE
        val actual = cdView
        if (actual != null) {
            val cdLp = actual.layoutParams
            if (cdLp is ViewGroup.MarginLayoutParams) {
                cdLp.marginStart = DisplayUtils.dip2px(actual.context, -18f)
                cdLp.topMargin = 0
            }
        }
    }

    /**
     * 封面绑定
     */
    private fun bindCover(content: SongColumnEntity.Content?) {
        val bgCoverImageView = bgCoverImage
        if (bgCoverImageView != null) {
            ImageLoader.with2(bgCoverImageView.context)
                .buildRequest(content?.songCover)
                .placeholder(ResourceIds.Drawables.songCoverDefault)
                .into(bgCoverImageView)
        }
        val coverImageView = coverImage ?: return
        var visibility = View.GONE
        if (content != null && content.uiType == 0) {
            val skin = DynamicResManager.getInstance(coverImageView.context).getDrawable("fx_live_song_content_music")
            if (skin != null) {
                coverImageView.setImageDrawable(skin)
                visibility = View.VISIBLE
            }
        }
        coverImageView.visibility = visibility
    }

    /**
     * 歌名绑定
     */
    private fun bindSongName(content: SongColumnEntity.Content?) {
        val nameView = songNameView ?: return
        nameView.text = content?.songName ?: null
    }

    /**
     * 标签绑定 过滤 规则 : uiType == 3
     * 其余情况需要 tag 内数据存在 且 字段text不为空 才展示
     */
    private fun bindTag(content: SongColumnEntity.Content?) {
        val tag = content?.tag
        if (content != null && content.uiType == 3 || tag == null || TextUtils.isEmpty(tag.text)) {
            tagView?.visibility = View.GONE
            return
        }
        tagView?.visibility = View.VISIBLE
        val builder = DrawableBuilder2.create()
            .setCornerRadius(DisplayUtils.dip2px(AppFacade.getApplication(), 3f).toFloat())
        builder.setGradient(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                ColorUtils2.parseColorOrDefault(tag.startColor, ColorUtils2.parseColorOrDefault("", 0)),
                ColorUtils2.parseColorOrDefault(tag.endColor, ColorUtils2.parseColorOrDefault("", 0))
            )
        )
        tagView?.let {
            it.setText(tag.text)
            it.background = builder.build()
        }
    }

    /**
     *  介绍绑定
     */
    private fun bindRecMsg(content: SongColumnEntity.Content?) {
        val messageView = recMsgView ?: return
        messageView.text = content?.recMsg ?: null
    }


    private fun bindStar(content: SongColumnEntity.Content?) {
        if (content == null) {
            return
        }
        val starList = content.starList
        if (starList == null || starList.size <= 0) return
        val star = starList[0] ?: return
        val avatar = ImageUrlHelper.resolve(ImageUrlUtils.getFullUrl(star.userLogo), "")
        avatarView?.let {
            ImageLoader.with2(it.context).buildRequest(avatar).circle()
                .border(DisplayUtils.dip2px(it.context, 0.5f), ContextCompat.getColor(it.context, ResourceIds.Colors.avatarBorder))
                .placeholder(ResourceIds.Drawables.avatarDefault).into(it)
        }
        nickNameView?.text = star.nickName
        subTitleView?.text = ""
    }

    /**
     * 样式调整
     */
    private fun bindColors(entity: SongColorInfoEntity?) {
        val backStart = entity?.coverStartColor
        val backEnd = entity?.coverEndColor
        val radius = DisplayUtils.dip2px(AppFacade.getApplication(), 13F).toFloat()
        backgroundView?.let {
            if (!TextUtils.isEmpty(backStart) && !TextUtils.isEmpty(backEnd)) {
                val gradient = HeadlineLayoutHelper
                    .createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backStart,
                        backEnd, radius)
                if (gradient != null) {
                    it.background = gradient
                } else {
                    it.setBackgroundResource(ResourceIds.Drawables.coverBackgroundDefault)
                }
            } else {
                it.setBackgroundResource(ResourceIds.Drawables.coverBackgroundDefault)
            }
        }
        val cdStart = entity?.songStartColor
        val cdEnd = entity?.songEndColor
        songBackgroundView?.let {
            if (!TextUtils.isEmpty(cdStart) && !TextUtils.isEmpty(cdEnd)) {
                val gradient = HeadlineLayoutHelper
                    .createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, cdStart,
                        cdEnd, radius)
                if (gradient != null) {
                    it.background = gradient
                } else {
                    it.setBackgroundResource(ResourceIds.Drawables.songBackgroundDefault)
                }
            } else {
                it.setBackgroundResource(ResourceIds.Drawables.songBackgroundDefault)
            }
        }
    }

    /**
     * cd绑定
     */
    private fun bindCdImage() {
        val image = cdImage ?: return
        val skin = DynamicResManager.getInstance(image.context).getDrawable("fx_home_song_column_cd")
        if (skin != null) {
            image.setImageDrawable(skin)
        } else {
            image.setImageResource(ResourceIds.Drawables.songColumnCdDefault)
        }
    }

    private fun playEnterAnimation() {
        playing = true
        val layout = rotateLayout ?: return
        if (animatorSet == null) {
            val widthToMove = DisplayUtils.dip2px(layout.context, 8F)
            val animator =
                ObjectAnimator.ofFloat(layout, "translationX", 0F, 1F * widthToMove)
            animator.interpolator = LinearInterpolator()
            animator.duration = 500
            val animatorBufferL =
                ObjectAnimator.ofFloat(layout, "translationX", 1F * widthToMove, 1F * widthToMove)
            animatorBufferL.interpolator = LinearInterpolator()
            animatorBufferL.duration = 200
            val animatorR =
                ObjectAnimator.ofFloat(layout, "translationX", 1F * widthToMove, 0F)
            animatorR.interpolator = LinearInterpolator()
            animatorR.duration = 500
            val animatorBufferR =
                ObjectAnimator.ofFloat(layout, "translationX", 0F, 0F)
            animatorBufferR.interpolator = LinearInterpolator()
            animatorBufferR.duration = 100

            animatorSet = AnimatorSet()
            animatorSet?.playSequentially(animator, animatorBufferL, animatorR, animatorBufferR)
            animatorSet?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    startCdRotation()
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit

            })
        }
        if (animatorSet != null && !animatorSet!!.isRunning) {
            animatorSet?.start()
        }
    }

    override fun shouldAnimate(animate: Boolean): Boolean {
        LogUtil.debug("", "")
        if (animate) {
            playEnterAnimation()
        } else {
            resumeCd()
        }
        return true
    }

    override fun stop(): Boolean {
        LogUtil.debug("", "")
        stopAll()
        return true
    }

    override val isReady: Boolean get() {
        return false
    }

    private fun resumeCd() {
        playing = true
        startCdRotation()
    }

    private fun stopAll() {
        playing = false
        animatorSet?.let {
            it.cancel()
        }
        cdView?.let {
            it.stopAnim()
            it.visibility = View.INVISIBLE
        }
        rotateLayout?.let {
            val layoutAnimator = it.animator
            if (layoutAnimator != null) {
                layoutAnimator.cancel()
            }
        }
        rotateLayout?.translationX = 0F
    }

    private fun startCdRotation() {
        if (!playing) return
        cdView?.visibility = View.VISIBLE
        cdView?.startAnim()
        startLayoutRotation()
    }

    private fun startLayoutRotation() {
        runRotation(rotateLayout)
    }

    private fun runRotation(view: AutoStopRelativeLayout?) {
        if (view != null) {
            if (view.animator == null) {
                val animator = ObjectAnimator.ofFloat(view, "Rotation", 360F, 0F)
                animator.repeatCount = ValueAnimator.INFINITE
                animator.interpolator = LinearInterpolator()
                animator.repeatMode = ValueAnimator.RESTART
                animator.duration = 9000L
                view.animator = animator
            }
            view.animator?.let {
                if (!it.isRunning) {
                    it.start()
                }
            }
        }
    }


    override fun dp2px(dp: Float, raw: Boolean): Int {
        return if (raw) {
            DisplayUtils.dip2px(DorvatiaRouter.getApplication(), dp)
        } else {
            (HeadlineLayoutHelper.getDefaultScale() * DisplayUtils.dip2px(
                DorvatiaRouter.getApplication(),
                dp
            )).toInt()
        }
    }

    override val targetId: String get() {
        return if (TextUtils.isEmpty(mixSongId)) {
            hashCode().toString()
        } else {
            hashCode().toString() + "_" + mixSongId
        }
    }
}
