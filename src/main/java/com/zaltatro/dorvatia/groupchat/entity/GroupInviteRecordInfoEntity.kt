/*
 * One invite or apply record: its id and status, the applicant's profile and levels, the plate and
 * group names, and a lit flag.
 */
package com.zaltatro.dorvatia.groupchat.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class GroupInviteRecordInfoEntity : BaseEntity {
    var recordId: String? = null
    var status = 0
    var applyKugouId: Long = 0
    var nickName: String? = null
    var logo: String? = null
    var richLevel = 0
    var guardLevel = 0
    var intimacyLevel = 0
    var roleShow = 1

    var intimacy: String? = null

    var plateId = 0

    var plateName: String? = null
    var groupName: String? = null
    var type = 0
    var lightUp = 0


    /**
     * True only when lightUp is exactly 1; 0 or any other value reads as unlit.
     */
    val isLighted: Boolean
            get() = lightUp == 1

}
