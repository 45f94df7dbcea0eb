package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog

/**
 * The popType values of StarRecommendEntity (弹框类型), in the order the server numbers them.
 */
object PopupTypes {
    private const val TYPE_FIRST = 1
    private const val TYPE_SECOND = 2
    private const val TYPE_THIRD = 3
    private const val TYPE_FOURTH = 4

    @JvmStatic
    fun first(): Int = TYPE_FIRST

    @JvmStatic
    fun second(): Int = TYPE_SECOND

    @JvmStatic
    fun third(): Int = TYPE_THIRD

    @JvmStatic
    fun fourth(): Int = TYPE_FOURTH
}
