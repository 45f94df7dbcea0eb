package com.zaltatro.dorvatia.allinone.watch.category.image.transition

import android.graphics.drawable.Drawable

/**
 * 动画工程类
 */
interface TransitionFactory<R> {

    /**
     * 创建动画
     */
    fun create(isFirstResource: Boolean): Transition2<Drawable>
}
