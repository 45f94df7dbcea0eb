package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

/**
 * 标签 Tab 提供者接口
 */
interface TabProvider {
    /**
     * 创建 Tab 视图
     * @param position Tab 位置
     * @param title 标题
     * @param titleTextSize 标题字号
     * @param context 上下文
     * @return Tab 视图
     */
    fun createTabView(position: Int, title: CharSequence, titleTextSize: Float, context: Context): View

    /**
     * 设置 Tab 背景
     * @param tab Tab 容器
     * @param background 背景
     */
    fun setTabBackground(tab: ViewGroup, background: Drawable)

    /**
     * 是否有自定义 Tab 样式
     * @param position Tab 位置
     * @return 如果有自定义样式返回 true
     */
    fun hasUrlEntity(position: Int): Boolean
}
