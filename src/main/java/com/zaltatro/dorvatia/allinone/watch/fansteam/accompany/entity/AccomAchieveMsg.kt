/*
 * Socket message that carries an optional Content payload. Each field of the payload starts as an
 * empty string or zero until the message is filled in.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.accompany.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

class AccomAchieveMsg : MobileSocketEntity() {
    var content: Content? = null

    class Content : BaseEntity {
        var content: String = ""

        var role: Int = 0

        var userKugouId: Int = 0

        var subType: Int = 0

        var userNickName: String = ""

        var lightUp: Int = 0

        var resultType: String = ""

        var button: String = ""

        var jumpUrl: String = ""

        var guardLevel: Int = 0

        var intimacyLevel: Int = 0

        var kugouId: Int = 0

        var plateName: String = ""

        var plateId: Int = 0
    }
}
