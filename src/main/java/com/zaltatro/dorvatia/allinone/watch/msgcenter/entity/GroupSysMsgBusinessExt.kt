/*
 * Carries the extra fields of a group system notification and turns them into display text.
 * isShowInGroupSys picks which subtypes belong in the group system list. getShowMsg shapes
 * notifyMsg by groupNotifySubType, and for the enter and dismiss subtypes it compares kugouId with
 * GlobalUser.getKugouId() to choose different wording for the current user. The subtype codes live
 * in the companion of the NotifyType annotation.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.groupchat.entity.GroupInviteRecordInfoEntity

class GroupSysMsgBusinessExt :MsgFollowInfo(), BaseEntity {
    /**
     * Matched against the NotifyType codes. The default 0 matches none of them, so the notice is
     * kept out of the group system list and its text passes through unchanged.
     */
    var groupNotifySubType : Int = 0
    var groupId : Long = 0
    var kugouId : Long = 0
    var notifyId : Long = 0
    /**
     * When this is empty, getShowMsg returns an empty string whatever the subtype.
     */
    var notifyMsg : String = ""
    var mRecordInfo: GroupInviteRecordInfoEntity? = null

    /**
     * Kept only in source. The code reads the companion constants, not the annotation itself.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class NotifyType{
        companion object {
            const val TYPE_INVITE = 1
            const val TYPE_APPLY = 2
            const val TYPE_APPLY_RESULT = 3
            const val TYPE_ENTER =4
            const val TYPE_REMOVE = 5
            const val TYPE_DISMISS = 6
            const val TYPE_APPLY_ENTER = 7
        }
    }
    /**
     * True only for INVITE, APPLY and APPLY_RESULT, which are codes 1 to 3.
     */
    fun isShowInGroupSys(): Boolean {
        return groupNotifySubType == NotifyType.TYPE_APPLY
                || groupNotifySubType == NotifyType.TYPE_APPLY_RESULT
                || groupNotifySubType == NotifyType.TYPE_INVITE
    }
    fun getShowMsg(): String {
        return if (TextUtils.isEmpty(notifyMsg)) {
            ""
        } else when (groupNotifySubType) {
            NotifyType.TYPE_APPLY -> {
                notifyMsg
            }
            NotifyType.TYPE_APPLY_RESULT -> {
                notifyMsg
            }
            NotifyType.TYPE_INVITE -> {
                notifyMsg
            }
            NotifyType.TYPE_REMOVE -> {
                notifyMsg
            }
            NotifyType.TYPE_ENTER ->{
                // Only the first "{" and the first "}" after it count. For "A{B}C" this gives "A你C"
                // when kugouId is the current user, or "ABC" otherwise. If either brace is missing,
                // it gives "".
                val index = notifyMsg.indexOf("{",0, ignoreCase = false)
                // When "{" is absent, index is -1, and the guard below makes the result an empty
                // string whatever index2 holds.
                val index2 = notifyMsg.indexOf("}", index, ignoreCase = false)
                if (index >= 0 && index2 >= 0) {
                    val needEnableText1 =notifyMsg.substring(0,index)
                    val needEnableText2 = notifyMsg.substring(index+1,index2)
                    val lastText = notifyMsg.substring(index2+1,notifyMsg.length)
                    if (kugouId == GlobalUser.getKugouId()){
                        needEnableText1+"你"+lastText
                    }else{
                        needEnableText1+needEnableText2+lastText
                    }
                } else {
                    ""
                }
            }
            NotifyType.TYPE_DISMISS -> {
                // The split is on the literal "|". For "X|Y" the current user sees "X" and others
                // see "Y". With no "|", others see an empty string.
                val notifyList = notifyMsg.split("|")
                if (kugouId == GlobalUser.getKugouId()) {
                    if (notifyList.size > 0) {
                        notifyList[0]
                    } else ""
                } else {
                    if (notifyList.size > 1) {
                        notifyList[1]
                    } else ""
                }
            }
            else -> {
                notifyMsg
            }
        }
    }
}
