/*
 * Moves and fades the child whose index a page reports, so parts of a page separate from it during
 * a swipe. translateChild derives a translationX and an alpha from the pager position and applies
 * them to that child. It then forwards an offset to the child if the child is a GuidePageItem, and
 * for positions in (-1, 0) it reports the translation to the listener.
 */
package com.zaltatro.dorvatia.guide.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import kotlin.math.abs

/**
 * desc: 子view滑动分离效果
 */
class GuideSubView : RelativeLayout {

    /**
     * 分离效果起始偏移
     */
    private var leftThreshold = 0.7f
    /**
     * rightThreshold is compared with the offset after it is remapped to 0..1, not with the raw
     * position.
     */
    private var rightThreshold = 0.7f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


    private var listener: ChildOffsetListener? = null

    fun setListener(listener: ChildOffsetListener?) {
        this.listener = listener
    }

    fun translateChild(child: Int, offset: Float) {
        // An out-of-range index, including -1, gives null. The values are still computed and the
        // listener may still fire, but no view moves.
        val translateChild = if (child < 0 || childCount <= child) null else getChildAt(child)

        //默认平移自身宽度，完全不透明
        val focusPageWidth = width
        var focusAlpha = 1f
        var translate = 1.0f * focusPageWidth
        //传给子Item的偏移
        var itemOffset = offset

        when {
            offset == 0f -> {
                itemOffset = 0f
                translate = 0f
            }
            // Example with width 300: offset 0.05 gives startAt 0.95, newOffset 0.833, translate
            // 50 and alpha 0.444. Offset 0.5 stays under the threshold, so translate stays 300 and
            // alpha is 0.
            offset > 0f && offset < 1f -> {
                val standardF = 1f
                val startAt = abs(standardF - offset)
                if (startAt >= leftThreshold) {
                    //分离效果起始后的偏移量，映射到0~1
                    val newOffset = (startAt - leftThreshold) * (standardF / (standardF - leftThreshold * 1.0f))
                    translate = width * (standardF - newOffset)
                    //超过第二个阈值后逐渐显示
                    focusAlpha = if (newOffset >= rightThreshold) {
                        (newOffset - rightThreshold) * (standardF / (standardF - rightThreshold * 1.0f))
                    } else {
                        0f
                    }
                } else {
                    focusAlpha = 0f
                }
            }
            // Example: offset -0.85 gives startAt 0.85 and translate -0.5 × width, while
            // focusAlpha stays 1.
            offset > -1f && offset < 0f -> {
                val startAt = abs(offset)
                // 偏移小于阈值时不平移
                translate = if (startAt >= leftThreshold) {
                    val standardF = 1f
                    width * -((startAt - leftThreshold) * (standardF / (standardF - leftThreshold * 1.0f)))
                } else {
                    0f
                }
                //回调监听
                listener?.onChildOffset(child, translate)
                itemOffset = 0f
            }
            else -> {
                itemOffset = 0f
                focusAlpha = 0f
            }
        }

        //平移、透明度产生的效果
        translateChild?.translationX = translate
        translateChild?.alpha = focusAlpha

        //单独处理子Item间的状态
        (translateChild as? GuidePageItem)?.setOffset(itemOffset)
    }

    fun getChildView(childIndex: Int): View? {
        return if (childIndex < 0 || childCount <= childIndex) null else getChildAt(childIndex)
    }

    interface ChildOffsetListener {
        //callback of the offset
        fun onChildOffset(childIndex: Int, offset: Float)
    }

}
