/*
 * A frame layout that switches between a wave animation and a placeholder icon, both looked up by
 * id once the layout is inflated. Until onFinishInflate runs, both child references are null, so
 * the safe calls make showWaveAnimation and hideWaveAnimation do nothing. Showing hides the icon
 * and starts the wave, and hiding does the reverse and stops it.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunWaveAnimationView
import com.zaltatro.common.utils.KgLog

class YsKtvChorusWaveView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var waveView: KuqunWaveAnimationView? = null
    private var placeholderIcon: ImageView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        waveView = findViewById(KuqunResources.id.ktv_chorus_wave_animation)
        waveView?.setAnimationInterval(60L)
        placeholderIcon = findViewById(KuqunResources.id.ktv_chorus_wave_icon)
    }

    fun showWaveAnimation() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "showWaveAnimation --- 显示wave")
        }
        // INVISIBLE rather than GONE keeps each child's layout space, so switching between the
        // icon and the wave does not shift the layout.
        placeholderIcon?.visibility = View.INVISIBLE
        waveView?.visibility = View.VISIBLE
        waveView?.startWaveAnimation()

    }

    fun hideWaveAnimation() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(TAG, "hideWaveAnimation --- 隐藏wave")
        }
        placeholderIcon?.visibility = View.VISIBLE
        waveView?.visibility = View.INVISIBLE
        waveView?.stopWaveAnimation()
    }

    companion object {
        const val TAG = "YsKtvChorusWaveView"
    }
}
