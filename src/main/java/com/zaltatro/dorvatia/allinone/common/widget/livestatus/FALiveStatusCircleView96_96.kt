/*
 * Small ring showing a live-status text and icon. It is designed at 48 dp and scaled to the avatar
 * size through setScale. Each setLiveStatus call rebuilds a stroked background in the status
 * colour, then sets the text size, the text and the icon background. Status 0 is applied during
 * construction.
 */
package com.zaltatro.dorvatia.allinone.common.widget.livestatus

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils

/**
 * @Description: 不同直播状态的小圆圈
 */
class FALiveStatusCircleView96_96(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val iconSize = DensityUtils.dipToPx(48)
    private var levelText: TextView? = null
    private var levelIcon: ImageView? = null

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val view: View = LayoutInflater.from(context).inflate(AppResources.LayoutRes.fa_live_status_circle_view, this)
        levelText = view.findViewById(AppResources.IdRes.fa_live_status_circle_text)
        levelIcon = view.findViewById(AppResources.IdRes.fa_live_status_circle_icon)
        // Applying status 0 here sets the ring and text before any caller updates them.
        setLiveStatus(0)
    }

    private fun applyBackground(color: Int) {
        val builder = DrawableBuilder()
        // The ring stroke is 1.7 dp wide in the status colour.
        builder.setStrokeWidth(DisplayUtils.dipToPx(context, 1.7f))
        builder.setStrokeColor(color)
        builder.setShape(1)
        background = builder.build()
    }

    /**
     * 按给定大小缩放
     *
     * @param size 目标大小
     */
    fun setScale(size: Int) {
        // Scales about the view's pivot: with 48 dp at density 2 (96 px), a size of 72 px gives
        // 0.75 on both axes.
        scaleX = size / iconSize.toFloat()
        scaleY = size / iconSize.toFloat()
    }

    /**
     * 更新直播状态
     *
     * @param liveStatus 直播状态
     */
    fun setLiveStatus(liveStatus: Int) {
        // In layout preview the method returns before LiveStatusStyle is called.
        if (isInEditMode) {
            return
        }

        applyBackground(LiveStatusStyle.getStatusColor(liveStatus))

        //状态文字
        levelText?.let {
            // Status 2 uses smaller text; the model "GM1900" gets 1 dp less in both cases.
            val textSize = if (liveStatus == 2) {
                if (DeviceUtils.getModel() == "GM1900") 5 else 6
            } else {
                if (DeviceUtils.getModel() == "GM1900") 7 else 8
            }
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
            it.text = LiveStatusStyle.getStatusDesc(liveStatus)
        }

        //状态图标
        levelIcon?.let {
            // The icon's background comes from LiveStatusStyle.getTextColorRes for the status.
            it.setBackgroundResource(LiveStatusStyle.getTextColorRes(liveStatus))
        }
    }
}
