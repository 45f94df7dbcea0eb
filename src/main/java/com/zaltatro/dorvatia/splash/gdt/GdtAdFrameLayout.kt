/*
 * FrameLayout that adds one full-size child FrameLayout at construction and exposes it as
 * frameLayout.
 */
package com.zaltatro.dorvatia.splash.gdt

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class GdtAdFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val tag = "GdtAdFrameLayout"
    /**
     * Created before init runs, so it exists when addView is called; it fills this layout in both
     * dimensions.
     */
    val frameLayout: FrameLayout = FrameLayout(context)


    init {
        addView(frameLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
