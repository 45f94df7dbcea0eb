/*
 * Holds three global report strings, exposed as static Java accessors and reset together to empty
 * strings.
 */
package com.zaltatro.dorvatia.modul.video.stats

object  VideoReportParams {
    @JvmStatic
    var paramOne: String = ""
    @JvmStatic
    var paramTwo: String = ""
    @JvmStatic
    var paramThree: String = ""

    /**
     * 重置参数
     */
    @JvmStatic
    fun resetParams() {
        paramOne = ""
        paramTwo = ""
        paramThree = ""
    }
}
