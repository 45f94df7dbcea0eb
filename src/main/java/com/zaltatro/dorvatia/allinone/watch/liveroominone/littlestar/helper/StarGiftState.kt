/*
 * Holds the star-gift session state in one process-wide object: the server config, the user's gift
 * counts, a send counter and the remaining cooldown. Assigning userGiftNum copies its counts into
 * giftNum, dayGiftNum and firstTime. A null assignment leaves those copies unchanged, so reset
 * clears them separately. The helper methods derive a tip resource, the watch time, the cooldown,
 * the cooldown text, the rule link and the daily-limit check from these fields, falling back to
 * defaults when config is null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper

import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.StarGiftConfig
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.UserStarGiftNum

/**
 * 送礼逻辑状态记录
 */
object StarGiftState {
     var config: StarGiftConfig? = null

    var userGiftNum: UserStarGiftNum? = null
        set(value) {
            field = value
            if(value != null){
                giftNum = value.num
                dayGiftNum = value.dayNum
                firstTime = value.isFirstTime()
            }
        }
    var giftNum: Int = 0
    var dayGiftNum: Int = 0
    var firstTime = false
        /**
         * The getter is exposed to Java as isFirstTime. Only the userGiftNum setter or reset can
         * change the value.
         */
        @JvmName("isFirstTime")
        get
        private set

    var sendTimes = 0

    // 判断是否送过礼物
    var giftSent = false

    /**
     * The thresholds are checked from highest down: 50 or more gives the high tip, 20 to 49 the
     * middle one, and anything below 20, including 0, the low one.
     */
    fun getTipsResId():Int{
        return when {
            giftNum >= 50 -> {
                AppResources.starGift.tipsHigh
            }
            giftNum >= 20 -> {
                AppResources.starGift.tipsMiddle
            }
            else -> {
                AppResources.starGift.tipsLow
            }
        }
    }

    fun getWatchSeconds(): Int {
        return config?.watchTimeSeconds ?: 0
    }

    var coolDownLeft: Long = 0

    /**
     * The configured cooldown minus the seconds since the last send, clamped at 0. For example,
     * 300 configured with 120 elapsed leaves 180, while 400 elapsed leaves 0. A missing config
     * yields 0, and missing user data counts as no time elapsed.
     */
    fun refreshCoolDown() {
        val sec = userGiftNum?.getLastSendGiftDurationSec() ?: 0L
        val result: Long = (config?.coolDownSeconds ?: 0).toLong()-sec
        coolDownLeft = if(result>=0L){ result }else{ 0L }
    }

    /**
     * 重置数据
     */
    fun reset(){
        config = null
        userGiftNum = null
        sendTimes = 0
        giftNum = 0
        dayGiftNum = 0
        firstTime = false
        coolDownLeft = 0
        giftSent = false
    }

    fun getCoolDownTips(): String{
        // Only whole minutes are shown, so 150 seconds reads as 2. Anything under 60 seconds, or a
        // missing config, falls back to the one-minute text.
        val config2 = config?:return "每1分钟只能送出1次哟，别心急"
        if(config2.coolDownSeconds >=60){
            return("每"+(config2.coolDownSeconds / 60)+"分钟只能送出1次哟，别心急")
        }
        return "每1分钟只能送出1次哟，别心急"
    }

    fun getRuleLink(): String{
        // A null or empty ruleLink falls back to the built-in guide page.
        val config2 = config?:return "https://m.app.example/ether/star_gift_guide.html?overlay=0&type=half&gravity=bottom&width=100&height=90"
        return config2.ruleLink?.takeIf { it.isNotEmpty() }?:"https://m.app.example/ether/star_gift_guide.html?overlay=0&type=half&gravity=bottom&width=100&height=90"
    }


    /**
     * 是否还能送出礼物
     */
    public fun hasDayLimitLeft(): Boolean {
        // Sending is allowed while there is no user data yet. Otherwise the day count must be
        // below the daily limit and the config must allow the countdown, so a null config blocks
        // sending.
        val userGiftNum2 = userGiftNum ?: return true
        return (userGiftNum2.dayLimit > dayGiftNum
                && config?.canShowCountDown() == true)
    }
}
