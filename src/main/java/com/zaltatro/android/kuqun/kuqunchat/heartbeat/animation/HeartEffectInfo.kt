/*
 * Carries an animation id and source value for the enter-effect callback; progress is read-only
 * outside the class.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation

data class HeartEffectInfo(val animId: Int, val childSourceFrom: Int) {
    var progress: Int = 0
        private set


    /**
     * 动画id转字符串
     */
    fun getAnimIdText(): String {
        return animId.toString()
    }
}
