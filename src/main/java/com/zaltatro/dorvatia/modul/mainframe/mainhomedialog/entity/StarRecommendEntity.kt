/*
 * Holds one recommendation pop-up record for the home screen dialog: its display text, image,
 * target room and identifiers, plus link fields. Most fields default to zero or empty, but
 * activityId, h5Url and unifiedUrl must be supplied.
 */
package com.zaltatro.dorvatia.modul.mainframe.mainhomedialog.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class StarRecommendEntity(
        var isPop: Int = 0,
        var title: String? = "",
        var imagePath: String? = "",
        var name: String? = "",
        var tip: String? = "",
        var cid: Int = 0,
        var roomId : Long = 0L, //直播roomId
        var toast: String? = "",
        var refer: Int = 0,
        var enterRoomSource: String? = "",
        var rewardbtnTxt : String? = "",
        var acceptTxt : String? = "",
        var popType : Int = 0,//弹框类型
        var activityId : Int ,
        var h5Url: String,
        var unifiedUrl: String

) : BaseEntity{}
