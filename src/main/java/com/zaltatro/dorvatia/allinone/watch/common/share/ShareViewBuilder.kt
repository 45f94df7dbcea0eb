/*
 * Fills a GridLayout with share buttons, one FAShareCommonView per channel id, in list order.
 * createViews and createView build the views. addShareViews applies an optional ViewStyle to each
 * view's size, title text size and title margin, sets the click listener, then adds the view to
 * the grid.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share

import android.content.Context
import android.view.ViewGroup
import android.widget.GridLayout
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.common.share.ui.FAShareCommonView

/**
 * desc: 构造分享view（FAShareCommonView）
 */
object ShareViewBuilder {

    /**
     * 根据定制分享行列获取分享view
     * @param gl 网格布局
     * @param ids 分享渠道id
     * @param listener 点击分享后的回调
     */
    fun addShareViews(context: Context?, gl: GridLayout?, ids: List<Int>?, viewStyle: ViewStyle?,
                      listener: FAShareCommonView.OnShareItemClickListener?) {
        // Nothing is added when context or the grid is null, and a null ids list also adds
        // nothing.
        if (context == null || gl == null) {
            return
        }
        for (v in createViews(context, ids)) {
            // Fresh layout params for each view: wrap-content unless a ViewStyle sets fixed pixel
            // width and height.
            val mLp = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT)
            viewStyle?.let { viewStyle: ViewStyle ->
                mLp.width = viewStyle.width
                mLp.height = viewStyle.height
                v.setTitleTextSize(viewStyle.textSize)
                v.setTitleTopMargin(viewStyle.margin)
            }
            v.listener = listener
            gl.addView(v, mLp)
        }
    }

    /**
     * 获取默认分享的channel id
     */
    val defaultChannelIds: List<Int>
        get() = listOf(3,
                4,
                1,
                2,
                5,
                10)

    /**
     * @param ids    分享渠道id
     * @return FAShareCommonView list
     */
    fun createViews(context: Context?, ids: List<Int>?): List<FAShareCommonView> {
        // Null ids give an empty list. Views that cannot be built because context is null are
        // dropped, and duplicate ids give duplicate views.
        val list: MutableList<FAShareCommonView> = ArrayList()
        ids?.let { id ->
            for (i in id) {
                val view = createView(context, i)
                if (view != null) {
                    list.add(view)
                }
            }
        }
        return list
    }

    /**
     * @return FAShareCommonView，context 为空时返回 null
     */
    fun createView(context: Context?, shareType: Int): FAShareCommonView? {
        return context?.let { c: Context ->
            FAShareCommonView(c).apply {
                setShareType(shareType)
            }
        }
    }

    /**
     * Defaults are a 100 dp square cell and an 8 dp title top margin, converted to pixels with the
     * application context when the object is created; textSize is in sp.
     */
    class ViewStyle {
        var width = DisplayUtils.dip2px(AppFacade.getApplication(), 100.0f)
        var height = DisplayUtils.dip2px(AppFacade.getApplication(), 100.0f)
        var margin = DisplayUtils.dip2px(AppFacade.getApplication(), 8.0f)
        var textSize = 14f // sp
    }
}
