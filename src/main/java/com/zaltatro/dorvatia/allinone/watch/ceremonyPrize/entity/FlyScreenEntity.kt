/*
 * Holds the data for a fly-screen card: title and subtitle text with colours, an icon, button
 * styling, and the room, user id, jump type and URL used for jumping. It also carries a cooldown,
 * a background and a type. Every constructor parameter has a default, so the class can be built
 * with no arguments, and all of its fields are mutable.
 */
package com.zaltatro.dorvatia.allinone.watch.ceremonyPrize.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class FlyScreenEntity(

    // 顶部标题文字
    var title :String? = null,
    // 顶部标题颜色
    var titleColor :String? = null,
    // 顶部标题icon
    var titleIcon :String? = null,
    // 顶部二级文字
    var subTitle :String? = null,
    var subTitleColor :String? = null,

    // 图标
    var icon : String? = null,
    // 按钮文字

    var buttonText :String? = null,
    // 按钮字体颜色
    var buttonTextColor :String? = null,
    // 按钮背景图片
    var buttonBgImage :String? = null,

    // 跳转使用
    var roomId :Int = 0,
    var starKugouId :Long = 0L,
    var jumpType :Int = 0,
    var jumpUrl :String? = null,

    // 冷却时间
    var cd :Int = 0,

    // 背景图
    var bgInfo: BgInfo? = null,

    var type :Int = 0


): BaseEntity{


    /**
     * Immutable background description with one picture and one insets string each for iOS,
     * Android and web.
     */
    data class BgInfo(
        val bgPic_ios : String? = null,
        val insets_ios : String? = null,
        val bgPic_android : String? = null,
        val insets__android : String? = null,
        val bgPic_web : String? = null,
        val insets__web : String? = null
    ): BaseEntity

}
