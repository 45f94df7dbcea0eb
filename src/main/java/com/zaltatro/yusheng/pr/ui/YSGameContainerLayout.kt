/*
 * A plain FrameLayout offering only the XML inflation constructors, so code cannot create it from
 * a Context alone.
 */
package com.zaltatro.yusheng.pr.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class YSGameContainerLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )
}
