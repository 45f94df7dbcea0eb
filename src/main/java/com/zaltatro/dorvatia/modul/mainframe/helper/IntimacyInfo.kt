/*
 * Turns an IntimacyVo into display fields for a fan-club plate: light-up state, level, a combined
 * level code, plate id, plate text with a fallback, and an optional badge drawable. Everything is
 * computed once in init, and the fields with private setters cannot be changed from outside
 * afterwards.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo

class IntimacyInfo(context: Context, intimacyVo: IntimacyVo) {
    var icon: Drawable? = null
    var title: String? = null
    var subtitle: String? = null
    var name: String? = ""

    var remark: String? = ""
    var desc: String? = ""

    /**
     * 是否点亮
     */
    var lightUp = false
        private set

    /**
     * 等级
     */
    var level = 0
        private set

    /**
     * type，guardLevel拼接而成：
     * isKucyRoom() 为真时: 200 + guardLevel
     * 其他: 100 + type
     */
    var levelCode = 0
        private set

    /**
     * 粉丝团id
     */
    var plateId = 0
        private set

    /**
     * 牌名称
     */
    var nameplateText = ""
        private set

    /**
     * 等级不低于30且已点亮时才有值
     */
    var badge: Drawable? = null
        private set

    /**
     * The string fields are reset to empty here even though their declarations already give them
     * these values.
     */
    init {
        name = ""
        remark = ""
        desc = ""
        nameplateText = ""
        lightUp = intimacyVo.isLightUp()
        level = intimacyVo.level
        // The offsets keep the two sources apart. For example, guardLevel 3 when isKucyRoom is
        // true gives 203, and type 2 when it is false gives 102.
        levelCode =
            if (intimacyVo.isKucyRoom()) intimacyVo.guardLevel + 200 else intimacyVo.type + 100
        plateId = intimacyVo.plateId
        val plate: String? = intimacyVo.nameplate
        // A null or empty nameplate falls back to the default plate text.
        if (plate != null && plate.length != 0) {
            nameplateText = plate
        } else {
            nameplateText = "粉丝团"
        }
        // Both conditions are needed. For example, level 30 and lit up gets the badge, level 29
        // and lit up does not, and level 40 but not lit up does not, in which case badge stays
        // null.
        if (intimacyVo.level >= 30 && lightUp) badge =
            ContextCompat.getDrawable(context, ResourceIds.TabIconRes.fansPlateBadge)
    }
}
