/*
 * Holds one server discount payload: the discounted gift, whether the user owns the discount,
 * pop-up settings, two web URLs and the second-refresh interval. The companion parse builds an
 * instance from a JSONObject, and UserDiscountManager keeps the result.
 */
package com.zaltatro.android.kuqun.kuqunchat.d

import kotlin.jvm.JvmStatic
import org.json.JSONObject

class UserDiscountInfo {
   
    /*
     *礼物id
     */
    var giftId:Int = -1

    /*
     * 新人优惠状态；0-未拥有；1-已拥有
     */
    var status:Int = 0

    /*
     * 是否弹窗展示；1-弹
     */
    var showPopUpPage:Int = -1

    /*
     * 弹窗倒计时时间
     */
    var popUpCountDownTime:Int = -1

    /*
     * 弹窗页h5地址
     */
    var popUpUrl:String = ""

    /*
     * 礼物面板h5地址
     */
    var panelUrl:String = ""

    /*
     * 二次刷新折扣信息的间隔时间，单位秒
     */
    var nextQueryTime:Int = -1

    companion object DiscountInfoParser {
        @JvmStatic
        fun parse(jsonObject: JSONObject): UserDiscountInfo {
            val userDiscount = UserDiscountInfo()
            // A missing giftId or status becomes 0 here, not the declared -1. The pop-up and
            // interval fields stay -1 when absent. Missing URLs come from optString as empty
            // strings.
            userDiscount.giftId = jsonObject.optInt("giftId")
            userDiscount.status = jsonObject.optInt("status")
            userDiscount.panelUrl = jsonObject.optString("panelUrl")
            userDiscount.popUpUrl = jsonObject.optString("popUpUrl")
            userDiscount.popUpCountDownTime = jsonObject.optInt("popUpCountDownTime", -1)
            userDiscount.showPopUpPage = jsonObject.optInt("showPopUpPage", -1)
            userDiscount.nextQueryTime = jsonObject.optInt("nextQueryTime", -1)
            return userDiscount
        }
    }
}
