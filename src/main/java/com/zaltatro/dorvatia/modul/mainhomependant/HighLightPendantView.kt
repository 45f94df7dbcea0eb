/*
 * Shows a home-screen highlight pendant whose layout is chosen from the entity's jumpInfo: a
 * horizontal layout for videoType 1, or one of two vertical styles for videoType 2. setData checks
 * the data and makes exactly one of three containers visible. It then wires that container's close
 * button and loads the avatar image and a skinned background into it. Missing or invalid data
 * hides the whole view. Click, close and exposure events are forwarded through the listener, which
 * must be set before setData to receive the exposure of the first show.
 */
package com.zaltatro.dorvatia.modul.mainhomependant

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundFrameLayout
import com.zaltatro.dorvatia.res.ResourceIds
import com.zaltatro.dorvatia.modul.mainhomependant.entity.MainHomePacketPendantEntity

class HighLightPendantView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface PendantListener {
        fun onExpose()// 曝光事件回调
        fun onViewClick() // 整个区域点击
        fun onClose() // 点击关闭
    }

    private val logTag = "xj_HighLightPendantView"
    /**
     * Kept for the vertical bind methods, which read the image path from it; null input leaves the
     * previous value in place.
     */
    private var pendantData: MainHomePacketPendantEntity? = null
    var listener: PendantListener? = null

    init {
        clipChildren = false // 外部允许溢出
        // Inflates the layout into this view, so the lazy lookups below find their children here.
        inflate(context, ResourceIds.LayoutIds.highLightPendantView, this)
    }

    fun setData(packetPendantEntity: MainHomePacketPendantEntity?) {
        if (packetPendantEntity == null) {
            hidePendant()
            return
        }
        pendantData = packetPendantEntity
        val jumpInfo = packetPendantEntity.jumpInfo
        // A pendant needs a positive roomId and a non-empty image path; anything else hides it.
        if (jumpInfo == null || jumpInfo.roomId <= 0L || TextUtils.isEmpty(jumpInfo.imgPath)) {
            AppLog.warn(logTag, "数据不合法，不显示精彩片段挂件，jumpInfo is $jumpInfo")
            hidePendant()
            return
        }
        val uiMode = jumpInfo?.uiMode
        // Only uiMode 1 and 2 are accepted; for videoType 1 the mode does not change the layout.
        if (uiMode == 1 || uiMode == 2) {
            val videoType = jumpInfo?.videoType
            when (videoType) {
                1 -> { // 横版，只有一种样式
                    showPendant()
                    containerHorizontal?.visibility = View.VISIBLE
                    containerA?.visibility = View.GONE
                    containerB?.visibility = View.GONE
                    containerCloseH?.setOnClickListener {
                        AppLog.info(logTag, "onClickClose")
                        listener?.onClose()
                    }
                    loadImage(ivAvatarH, jumpInfo?.imgPath)
                    SkinResourceManager.get(context).applySkin(ivBgH, "fx_home_highlights_horizontal")
                }
                2 -> { // 竖版，两种样式
                    showPendant()
                    // The vertical style follows uiMode: 2 selects style A and 1 selects style B.
                    val isStyleA = uiMode == 2
                    AppLog.info(logTag, "setData: isStyleA is $isStyleA, videoType is $videoType, jumpInfo is $jumpInfo")
                    if (isStyleA) {
                        bindStyleA()
                    } else {
                        bindStyleB()
                    }
                }
                else -> {
                    AppLog.warn(logTag, "数据不合法，不显示精彩片段挂件，无法识别的 videoType $videoType")
                    hidePendant()
                }
            }
        } else {
            AppLog.warn(logTag, "数据不合法，不显示精彩片段挂件，无法识别的 uiMode $uiMode")
            hidePendant()
        }
    }

    private fun showPendant() {
        // Replaces any earlier click listener, so repeated setData calls do not stack handlers.
        setOnClickListener {
            AppLog.info(logTag, "onViewClick")
            listener?.onViewClick()
        }
        visibility = View.VISIBLE
        // Fires on every successful setData, so binding the same data again reports exposure
        // again.
        listener?.onExpose()
    }

    private fun hidePendant() {
        // Only hides the view; pendantData and the listeners stay as they were.
        visibility = GONE
    }

    /**
     *  样式B
     */
    private fun bindStyleB() {
        containerHorizontal?.visibility = View.GONE
        containerA?.visibility = View.GONE
        containerB?.visibility = View.VISIBLE
        // Each style has its own close button, so the listener is wired on the one currently
        // shown.
        containerCloseB?.setOnClickListener {
            AppLog.info(logTag, "onClickClose")
            listener?.onClose()
        }
        loadImage(ivAvatarB, pendantData?.jumpInfo?.imgPath)
        SkinResourceManager.get(context).applySkin(ivBgB, "fx_home_highlights_b")
    }

    /**
     * 样式A
     */
    private fun bindStyleA() {
        containerHorizontal?.visibility = View.GONE
        containerA?.visibility = View.VISIBLE
        containerB?.visibility = View.GONE
        containerCloseA?.setOnClickListener {
            AppLog.info(logTag, "onClickClose")
            listener?.onClose()
        }
        loadImage(ivAvatar, pendantData?.jumpInfo?.imgPath)
        SkinResourceManager.get(context).applySkin(ivBgA, "fx_home_highlights_a1")
    }

    // 外部容器：竖版第一种
    private val containerA by lazy {
        // Views are looked up once on first access and then cached; a missing id yields null,
        // which is why the calls above use safe calls.
        findViewById<View>(ResourceIds.ViewIds.containerA)
    }
    private val ivAvatar by lazy {
        findViewById<ImageView>(ResourceIds.ViewIds.ivAvatar)
    }
    private val ivBgA by lazy {
        findViewById<ImageView>(ResourceIds.ViewIds.ivBgA)
    }
    private val containerCloseA by lazy {
        findViewById<ViewGroup>(ResourceIds.ViewIds.containerCloseA)
    }

    // 外部容器：竖版第二种
    private val containerB by lazy {
        findViewById<RoundFrameLayout>(ResourceIds.ViewIds.containerB)
    }
    private val ivAvatarB by lazy {
        findViewById<ImageView>(ResourceIds.ViewIds.ivAvatarB)
    }
    private val ivBgB by lazy {
        findViewById<ImageView>(ResourceIds.ViewIds.ivBgB)
    }
    private val containerCloseB by lazy {
        findViewById<ViewGroup>(ResourceIds.ViewIds.containerCloseB)
    }

    // 外部容器：横版，只有一种样式
    private val containerHorizontal by lazy {
        findViewById<RoundFrameLayout>(ResourceIds.ViewIds.containerHorizontal)
    }
    private val ivAvatarH by lazy {
        findViewById<ImageView>(ResourceIds.ViewIds.ivAvatarH)
    }
    private val ivBgH by lazy {
        findViewById<ImageView>(ResourceIds.ViewIds.ivBgH)
    }
    private val containerCloseH by lazy {
        findViewById<ViewGroup>(ResourceIds.ViewIds.containerCloseH)
    }

    fun loadImage(imageView: ImageView?, url: String?) {
        // A null or empty url, or a null view, skips loading and leaves the view's previous image
        // in place.
        if (!TextUtils.isEmpty(url) && imageView != null) {
            ImageLoader.with2(context).buildRequest(url).loadRequest(imageView)
        }
    }
}
