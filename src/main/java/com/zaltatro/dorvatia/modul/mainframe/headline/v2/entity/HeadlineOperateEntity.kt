/*
 * Describes one operate item in the headline bar: text, colours, images, tag and jump parameters.
 * It also keeps two private rotation cursors over jumpParam.stars. getKuqun() and getRoomIdList()
 * each advance their own cursor when isRandomRoom is set, so repeated calls rotate through the
 * stars independently. uiType is written by HeadlineBarEntity.update() and mapped to a holder
 * type.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity

class HeadlineOperateEntity : BaseEntity, HolderItem {

    var isExpo = false
    var localKugouIndex = 0     // 酷群id轮询
    var localRoomIndex = 0      // 房间id轮询
    var id: Long = -1
    var title: String? = ""
    var titleColor: String? = ""
    var subTitle: String? = ""
    var subTitleColor: String? = ""
    var tag: HeadlineTagEntity? = HeadlineTagEntity()
    var jumpParam: HeadlineEntity.JumpParam? = HeadlineEntity.JumpParam()
    var starImgs: MutableList<String>? = mutableListOf()
    var defaultImgs: HeadlineImgsEntity? = HeadlineImgsEntity()
    var starBgInfo: HeadlineStarInfoEntity? = HeadlineStarInfoEntity()
    var entryId: String = ""
    var enterRoomSource: Int = 2424
    var recomJson: String = ""
    var uiType: Int = 3

    /**
     * Returns the first star, or when isRandomRoom is set, the star at the cursor. It returns null
     * for missing or empty stars or on any exception.
     */
    fun getKuqun(): HeadlineEntity.StarsInfo? {
        try {
            val jumpParam = this.jumpParam
            val infos = jumpParam?.stars
            if (jumpParam != null && infos != null && infos.isNotEmpty()) {
                return if (jumpParam.isRandomRoom) {
                    // The cursor resets if it has run past the end, which also covers a list that
                    // shrank. With 3 stars, successive calls return indices 0, 1, 2, 0 and so on.
                    if (localKugouIndex >= infos.size) localKugouIndex = 0
                    infos[localKugouIndex++]
                } else {
                    infos[0]
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun getRoomIdList(): MutableList<HeadlineEntity.StarsInfo> {
        val result = mutableListOf<HeadlineEntity.StarsInfo>()
        try {
            val infos = jumpParam?.stars
            if (infos == null || infos.isEmpty()) {
                return result
            }

            // The cursor's star moves to the front and the others keep their order. For example,
            // [A,B,C] with cursor 1 gives [B,A,C], and the cursor then becomes 2.
            if (jumpParam?.isRandomRoom == true) {
                if (localRoomIndex >= infos.size) localRoomIndex = 0
                val starsInfo = infos[localRoomIndex]
                result.addAll(infos)
                // remove() drops the first equal element, so the result always has the same size
                // as infos.
                result.remove(starsInfo)
                result.add(0, starsInfo)
                localRoomIndex++
            } else {
                result.addAll(infos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * uiType 0 or 1 maps to holder type 2, and anything else maps to 3.
     */
    override fun getHolderType(): Int {
        return if (uiType == 0
            || uiType == 1
        ) {
            2
        } else {
            3
        }
    }
}
