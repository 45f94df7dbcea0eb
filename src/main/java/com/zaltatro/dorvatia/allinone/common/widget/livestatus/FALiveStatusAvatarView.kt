/*
 * Avatar widget made of an image, a looping status animation and a status circle, all inflated
 * into this layout. At construction it reads the avatar size and background scale attributes,
 * sizes the image and the animation to the avatar size, and sets the container's minimum size to
 * size times scale. It also scales the circle to match. setLiveStatus sets the colour and circle
 * content and starts or stops the animation. loadAvatarIfChanged keeps the last successfully
 * loaded URL in a view tag so it can skip repeat loads.
 */
package com.zaltatro.dorvatia.allinone.common.widget.livestatus

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.modul.follow.LiveStatusAnimImageView

/**
 * @Description: 带状态的用户头像
 */
class FALiveStatusAvatarView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private var avatarImage: ImageView? = null
    private var statusAnimView: LiveStatusAnimImageView? = null
    private var circleView: FALiveStatusCircleView96_96? = null

    /**
     * Default background scale; the bgScale attribute can override it.
     */
    private val scale = 1.25f //直播状态呼吸动态背景的缩放比例
    /**
     * 45 dp converted to pixels; used when no avatarSize attribute is given.
     */
    private val defaultSize = DensityUtils.dipToPx(45).toInt()

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        var size: Int = defaultSize
        // This local shadows the field so that an attribute value overrides only this setup.
        var scale: Float = scale
        var a: TypedArray? = null
        if (attrs != null && context != null) {
            // Attributes are read only when an AttributeSet is supplied; otherwise the defaults
            // stay.
            a = context.obtainStyledAttributes(attrs, AppResources.WebViewStyleable.FALiveStatusAvatarView)
        }
        a?.let {
            size = it.getDimensionPixelOffset(AppResources.WebViewStyleable.FALiveStatusAvatarView_avatarSize, defaultSize)
            scale = it.getFloat(AppResources.WebViewStyleable.FALiveStatusAvatarView_bgScale, scale)
            it.recycle()
        }

        val view: View = LayoutInflater.from(context).inflate(AppResources.LayoutRes.fa_live_status_avatar_view, this)
        avatarImage = view.findViewById(AppResources.IdRes.fa_live_status_avatar)
        statusAnimView = view.findViewById(AppResources.IdRes.fa_live_status_anim)
        circleView = view.findViewById(AppResources.IdRes.fa_live_status_circle)

        //容器大小为头像大小乘以缩放比例
        val containerSize = (size * scale).toInt()
        // With size 100 px and scale 1.25 the minimum is 125 px, which leaves room around the
        // avatar; the fraction is truncated by toInt.
        minimumWidth = containerSize
        minimumHeight = containerSize

        avatarImage?.let {
            val params: ViewGroup.LayoutParams? = it.layoutParams
            params?.let { layout ->
                layout.width = size
                layout.height = size
            }
        }
        statusAnimView?.let {
            val params: ViewGroup.LayoutParams? = it.layoutParams
            params?.let { layout ->
                layout.width = size
                layout.height = size
            }
            // The animation view is laid out at avatar size and receives the scale factor
            // separately.
            statusAnimView!!.setScaleFactor(scale)
        }
        // The circle scales itself relative to its 48 dp design size, so a 45 dp avatar gives
        // about 0.94.
        circleView?.setScale(size)
    }

    /**
     * 加载头像
     *
     * @param url 头像地址
     */
    fun loadAvatar(url: String?) {
        // Always issues a request and never touches the URL tag, so a later loadAvatarIfChanged
        // still compares against the older tag.
        ImageLoader.with2(context)
                .buildRequest(url)
                .build()
                .placeholder(AppResources.DrawableRes.fa_default_avatar)
                .into(avatarImage)
    }

    /**
     * 地址与上次加载成功的不同时才重新加载头像
     *
     * @param url 头像地址
     */
    fun loadAvatarIfChanged(url: String?) {
        avatarImage?.let {
            // The tag is keyed by the avatar's id resource and holds the URL of the last
            // successful load.
            val urlTag: Any? = avatarImage!!.getTag(AppResources.IdRes.fa_live_status_avatar)

            //是否需要重新加载
            val needReload = if (TextUtils.isEmpty(url)) {
                // An empty or null URL shows the default avatar, clears the tag and starts no
                // request.
                it.setImageResource(AppResources.DrawableRes.fa_default_avatar)
                it.setTag(AppResources.IdRes.fa_live_status_avatar, null)
                false
            } else urlTag !is String || (urlTag.isEmpty() || url != null && !url.contains(urlTag))

            // A reload happens when there is no String tag, the tag is empty, or the URL does not
            // contain the stored one; for example, tag "a/b.jpg" with URL "a/b.jpg?x=1" skips the
            // reload.
            if (needReload) {
                ImageLoader.with2(context)
                        .buildRequest(url)
                        .build()
                        .placeholder(AppResources.DrawableRes.fa_default_avatar)
                        .listener(object : ImageLoadCallback2<Any>() {
                            override fun onResult(result: Any?) {
                                result as Drawable
                                // The URL is recorded only on success, so a failed load is retried
                                // on the next call.
                                it.setTag(AppResources.IdRes.fa_live_status_avatar, url)
                            }

                            override fun onError(canceled: Boolean) {
                                super.onError(canceled)
                                // Clearing the tag on error or cancel forces a reload next time.
                                it.setTag(AppResources.IdRes.fa_live_status_avatar, null)
                            }
                        }).into(it)
            }
        }
    }


    /**
     * 设置直播状态
     *
     * @param liveStatus 直播状态
     */
    fun setLiveStatus(liveStatus: Int) {
        // One check decides both whether the circle is shown and whether the animation loops.
        val isAnimated: Boolean = LiveStatusStyle.isValidStatus(liveStatus)
        statusAnimView?.setStatusType(LiveStatusStyle.getStatusColor(liveStatus))
        circleView?.setLiveStatus(liveStatus)
        setCircleVisible(isAnimated)
        if (isAnimated) {
            startStatusAnim()
        } else {
            stopStatusAnim()
        }
    }

    fun setCircleVisible(visible: Boolean) {
        circleView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 播放状态动画
     */
    fun startStatusAnim() {
        // The loop is started first, then the view is made visible.
        statusAnimView?.let {
            it.startLoop()
            it.visibility = View.VISIBLE
        }
    }

    /**
     * 停止状态动画
     */
    fun stopStatusAnim() {
        // The view is hidden along with the stopped loop, so an invalid status shows only the
        // avatar.
        statusAnimView?.let {
            it.stopLoop()
            it.visibility = View.GONE
        }
    }
}
