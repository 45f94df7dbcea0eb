package com.zaltatro.dorvatia.allinone.watch.category.image

/**
 * 动画执行监听
 */
interface TransitionListener {

    /**
     * 动画开始
     */
    fun onStart()

    /**
     * 动画结束
     */
    fun onEnd()
}
