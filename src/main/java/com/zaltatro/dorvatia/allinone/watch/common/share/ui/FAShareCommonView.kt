package com.zaltatro.dorvatia.allinone.watch.common.share.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.res.ResourceIds

/**
 * 分享通用视图项
 * 
 * 用于在分享面板中显示单个分享项，包含图标和标题
 */
class FAShareCommonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * 分享项点击监听器
     */
    interface OnShareItemClickListener {
        /**
         * 分享项被选中
         * @param shareType 分享类型
         */
        fun onShareSelected(shareType: Int)
    }

    var listener: OnShareItemClickListener? = null

    // 图片视图延迟初始化
    val imageView: ImageView by lazy { ImageView(this.context) }

    // 文本视图延迟初始化
    val textView: TextView by lazy { TextView(this.context) }

    // 分享类型
    private var shareType: Int = 1 // 默认为 QQ 分享
    
    // 固定宽高
    private var fixedWidth: Int = 0
    private var fixedHeight: Int = 0

    init {
        // 获取XML参数
        val shareTypeValue = if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.FAShareCommonView)
            val value = typedArray.getInt(ResourceIds.StyleableRes.FAShareCommonView_shareType, 0)
            typedArray.recycle()
            value
        } else {
            0
        }

        // 设置布局方向为垂直
        orientation = VERTICAL
        gravity = Gravity.CENTER

        // 添加空白视图作为间隔
        val spaceView = View(context)
        val spaceParams = LayoutParams(0, 0).apply {
            weight = 1f
        }
        addView(spaceView, spaceParams)

        // ImageView 40dp
        val imageParams = LayoutParams(
            DensityUtils.dpToPx(40).toInt(),
            DensityUtils.dpToPx(40).toInt()
        )
        addView(imageView, imageParams)

        // TextView 14sp，top需要8dp
        val textParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DensityUtils.dpToPx(8).toInt()
        }
        textView.textSize = 14f
        addView(textView, textParams)

        // 添加另一个空白视图作为间隔
        val spaceView2 = View(context)
        val spaceParams2 = LayoutParams(0, 0).apply {
            weight = 1f
        }
        addView(spaceView2, spaceParams2)

        // 设置分享类型（如果有）
        if (shareTypeValue > 0) {
            setShareType(shareTypeValue)
        }
        
        setBackgroundResource(ResourceIds.DrawableRes.share_item_background)

        // 设置点击事件
        setOnClickListener {
            listener?.let { listener1 ->
                if (ClickThrottle.tryAcquire()) {
                    listener1.onShareSelected(shareType)
                }
            }
        }
    }

    /**
     * 设置分享类型
     * @param type 分享类型
     */
    fun setShareType(type: Int) {
        this.shareType = type
        imageView.setImageResource(getShareIcon(shareType))
        textView.text = getShareTitle(shareType)
    }

    /**
     * 设置标题字体大小
     * @param sizeSp 字体大小（sp）
     */
    fun setTitleTextSize(sizeSp: Float) {
        textView.textSize = sizeSp
    }

    /**
     * 设置标题顶部边距
     * @param marginTopPx 顶部边距（px）
     */
    fun setTitleTopMargin(marginTopPx: Int) {
        val layoutParams = textView.layoutParams
        if (layoutParams is LayoutParams) {
            layoutParams.topMargin = marginTopPx
        }
    }

    /**
     * 获取分享标题
     * @param type 分享类型
     * @return 分享标题
     */
    fun getShareTitle(type: Int): String {
        return when (type) {
            1 -> context.getString(ResourceIds.StringIds.fa_share_title_qq)
            2 -> context.getString(ResourceIds.StringIds.fa_share_title_qzone)
            3 -> context.getString(ResourceIds.StringIds.fa_share_title_wechat)
            4 -> context.getString(ResourceIds.StringIds.fa_share_title_timeline)
            5 -> context.getString(ResourceIds.StringIds.fa_share_title_sina)
            10 -> context.getString(ResourceIds.StringIds.fa_share_title_copy_link)
            11 -> context.getString(ResourceIds.StringIds.fa_share_capture_text)
            13, 14 -> context.getString(ResourceIds.StringIds.fa_share_download)
            16 -> context.getString(ResourceIds.StringIds.fa_share_not_interest)
            17 -> context.getString(ResourceIds.StringIds.fa_share_copy_text_command)
            else -> context.getString(ResourceIds.StringIds.fa_share_title_qq)
        }
    }

    /**
     * 获取分享图标
     * @param type 分享类型
     * @return 图标资源ID
     */
    fun getShareIcon(type: Int): Int {
        return when (type) {
            1 -> ResourceIds.DrawableRes.share_icon_qq
            2 -> ResourceIds.DrawableRes.share_icon_qzone
            3 -> ResourceIds.DrawableRes.share_icon_wechat
            4 -> ResourceIds.DrawableRes.share_icon_timeline
            5 -> ResourceIds.DrawableRes.share_icon_sina
            10 -> ResourceIds.DrawableRes.share_icon_copy_link
            11 -> ResourceIds.DrawableRes.share_icon_capture
            13, 14 -> ResourceIds.DrawableRes.share_icon_download
            16 -> ResourceIds.DrawableRes.share_icon_not_interest
            17 -> ResourceIds.DrawableRes.share_icon_copy_text_command
            else -> ResourceIds.DrawableRes.share_icon_qq
        }
    }

    /**
     * 测量视图
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight)
        }
    }
}
