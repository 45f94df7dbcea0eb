package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2

class TriangleBgView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val paint = Paint().apply { // 创建画笔
        color = ColorUtils2.parseColorOrDefault("", Color.WHITE)
        style = Paint.Style.FILL // 填充样式
        isAntiAlias = true // 设置抗锯齿
    }
    private val path = Path() // 创建路径对象，用于绘制三角形
    private val rect = RectF()

    private var viewWidth = -1
    private var viewHeight = -1

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measureDimension(widthMeasureSpec, DisplayUtils.dp2px(context, 140f))
        viewHeight = measureDimension(heightMeasureSpec, DisplayUtils.dp2px(context, 32.5f))
        setMeasuredDimension(viewWidth, viewHeight)
    }

    private fun measureDimension(spec: Int, defaultSize: Int): Int {
        val mode = MeasureSpec.getMode(spec)
        val size = MeasureSpec.getSize(spec)
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> size.coerceAtMost(defaultSize)
            MeasureSpec.UNSPECIFIED -> defaultSize
            else -> 0
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { drawTriangle(it) }
    }

    private fun drawTriangle(canvas: Canvas) {
        val width = viewWidth
        val h = viewHeight
        if (width <= 0 || h <= 0) return

        val triangleBaseHalf = DisplayUtils.dp2px(context, 16f)
        val triangleH = DisplayUtils.dp2px(context, 5f)
        val triangleCornerRadius = DisplayUtils.dp2px(context, 6f)
        // 绘制圆角矩形
        rect.top = triangleH.toFloat()
        rect.left = 0f
        rect.right = width.toFloat()
        rect.bottom = h.toFloat()
        canvas.drawRoundRect(rect, triangleCornerRadius.toFloat(), triangleCornerRadius.toFloat(), paint)
        // 设置三角形的顶点
        path.reset()
        path.moveTo((width - triangleBaseHalf) / 2f, triangleH.toFloat()) // 左下角
        path.lineTo(width / 2f, 0f) // 顶点
        path.lineTo((width + triangleBaseHalf) / 2f, triangleH.toFloat()) // 右下角
        path.close() // 关闭路径
        canvas.drawPath(path, paint)
    }
}
