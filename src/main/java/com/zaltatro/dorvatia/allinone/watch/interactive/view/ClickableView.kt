/*
 * Records where each press starts and then maps a click to one of three tap zones. onTouchEvent
 * stores the ACTION_DOWN point, and the click listener tests that point against three strips laid
 * out left to right, reporting index 0, 1 or 2. onSizeChanged sets up the strips, so before the
 * first layout they are empty and no zone can match. Each strip is a sixth of the width, so taps
 * in the right half match nothing and fire no callback.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class ClickableView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    // 控件尺寸、三个点击区域矩形对象和按下时的坐标
    private var width = 0
    private var height = 0

    private var touchX: Int = 0
    private var touchY: Int = 0
    private var firstRect: Rect = Rect()
    private var secondRect: Rect = Rect()
    private var thirdRect: Rect = Rect()

    // 设置控件的点击回调监听器
    fun setZoneClickCallback(clickCallBack: ZoneClickCallback) {
        // Installing the zone check as the view's click listener replaces any listener set before
        // it.
        setOnClickListener {
            // 判断点击坐标是否在第一个区域内，如果是，则回调第一个区域被点击
            if (containsPoint(firstRect, touchX, touchY)) {
                clickCallBack.onZoneClicked(0)
            } else if (containsPoint(secondRect, touchX, touchY)) {
                // 判断点击坐标是否在第二个区域内，如果是，则回调第二个区域被点击
                clickCallBack.onZoneClicked(1)
            } else if (containsPoint(thirdRect, touchX, touchY)) {
                // 判断点击坐标是否在第三个区域内，如果是，则回调第三个区域被点击
                clickCallBack.onZoneClicked(2)
            }
        }
    }

    // 判断点是否在矩形区域内
    fun containsPoint(targetRect: Rect, x: Int, y: Int): Boolean {
        return targetRect.contains(x, y)
    }

    // 在控件大小改变时，重新计算点击区域矩形对象
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        width = w
        height = h
        // Example: with w = 600, the strips span x 0–100, 100–200 and 200–300 at full height.
        // Rect.contains excludes the right edge, so a tap at x = 100 counts as zone 1.
        firstRect.set(0, 0, width / 6, height / 1)
        secondRect.set(firstRect.right, 0, firstRect.right + width / 6, height / 1)
        thirdRect.set(secondRect.right, 0, secondRect.right + width / 6, height / 1)
    }

    // 记录点击的坐标
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            touchX = event.x.toInt()
            touchY = event.y.toInt()
        }
        // Returning the super result keeps the normal click detection, which calls the listener on
        // release. The zone test still uses the point saved on press.
        return super.onTouchEvent(event)
    }

    // 自定义点击回调接口
    interface ZoneClickCallback {
        fun onZoneClicked(index: Int)
    }
}
