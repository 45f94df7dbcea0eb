/*
 * An image banner built on ImageBannerView whose only change to its base is that canAutoScroll
 * always returns true; both constructors pass straight through.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.view

import android.content.Context
import android.util.AttributeSet
import com.zaltatro.android.kuqun.widget.ImageBannerView

class FreshmanAutoBannerView : ImageBannerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun canAutoScroll(): Boolean = true

}
