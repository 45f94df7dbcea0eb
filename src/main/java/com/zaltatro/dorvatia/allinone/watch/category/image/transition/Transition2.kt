/*
 * Defines a transition that applies a result to its target through Callback2 and returns whether
 * an animation started; false can still mean the drawable was set.
 */
package com.zaltatro.dorvatia.allinone.watch.category.image.transition

import android.graphics.drawable.Drawable

/**
 * 动画处理
 */
interface Transition2<R> {

    interface Callback2 {

        /**
         * 获取占位图
         */
        fun loadPlaceholder(): Drawable?

        /**
         * 设置图片
         */
        fun setDrawable(drawable: Drawable?)

        /**
         * 动画开始
         */
        fun onTransitionStart()

        /**
         * 动画结束
         */
        fun onTransitionEnd()
    }

    fun transition(data: R?, callback: Callback2?): Boolean
}
