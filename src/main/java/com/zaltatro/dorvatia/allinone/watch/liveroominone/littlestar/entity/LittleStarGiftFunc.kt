package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity

/**
 * 小星播放的各种动画
 */
enum class LittleStarGiftFunc(val functionName: String) {

    /**
     * 小星球的第一次特效
     */
    firstStarEffect("firstGetStar"),

    /**
     * 收到双倍
     */
    followStarTips("followDoubleStar"),

    /**
     * 诱导新增加星球
     */
    firstStarTips("getStarTip"),

    /**
     * 获取星球数
     */
    getStarNumTips("getStarAnim"),

    /**
     * 直播间端口小星星炸开的动画
     */
    livePortStarEffect("sendStarAnim"),
}
