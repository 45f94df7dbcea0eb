/*
 * Shows one guide page's background image, resizes it to a fixed aspect ratio of its container at
 * each layout, and fades it out as the page moves right. bindEntity loads the image and sets the
 * alpha lock. setPosition stores the index that GuidePageTransformer reads through getPosition,
 * and the transformer's setOffset calls change alpha unless it is locked.
 */
package com.zaltatro.dorvatia.guide.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.guide.entity.GuideResEntity

class GuidePageView : RelativeLayout, GuidePageItem {

    /**
     * Stays -1 until setPosition is called, and GuideSubView then finds no child for that index.
     */
    private var position = -1 //当前页序号
    private var alphaLocked = false //透明度是否锁定
    private var imageLayout: View? = null
    private var image: ImageView? = null
    private var imageHeight = 0

    constructor(context: Context) : super(context) {
        initImageHeight()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initImageHeight()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initImageHeight()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initImageHeight()
    }

    private fun initImageHeight() {
        imageHeight = DisplayUtils.dip2px(AppFacade.getApplication(), 174f)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageLayout = findViewById(R.id.fx_guide_trans_img_layout)
    }


    fun bindEntity(resEntity: GuideResEntity?, alphaLocked: Boolean) {
        this.alphaLocked = alphaLocked

        val entity = resEntity ?: return
        // The image is looked up only here, so onLayout and setOffset do not touch it until
        // bindEntity gets a non-null entity.
        image = findViewById(R.id.fx_guide_trans_img)

        if (entity.bgResId != -1) {
            image?.setImageResource(entity.bgResId)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        imageLayout?.let {
            //高度确定，按固定宽高比调整图片宽度
            val height: Int = it.height
            // Example: a layout 1000 px tall gives an image 579 px wide.
            val width: Int = (height * 0.5792438f).toInt()
            val params: ViewGroup.LayoutParams? = image?.layoutParams
            params?.let {
                it.width = width
                it.height = height
                image?.layoutParams = it

            }
        }
    }

    override fun setOffset(offset: Float) {
        if (alphaLocked) {
            return
        }
        var alpha = 0f
        // Example: offset 0.25 gives alpha 0.75. An offset of 1 or more, or below -1, leaves alpha
        // at 0 and hides the image.
        if (offset >= 0f && offset < 1f) {
            alpha = 1 - offset
        } else if (offset < 0 && offset >= -1.0f) {
            alpha = 1f
        }
        image?.alpha = alpha
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    override fun getPosition(): Int {
        return position
    }

}
