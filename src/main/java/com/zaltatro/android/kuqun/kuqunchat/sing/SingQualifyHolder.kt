/*
 * Keeps the last qualification entity in a companion field and answers three checks from group and
 * user state: whether singing is enabled, whether the user owns the group, and whether the entity
 * carries a usable link. openLink posts such a link as a web-page event.
 */
package com.zaltatro.android.kuqun.kuqunchat.sing

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.sing.entity.SingQualifyEntity
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import de.greenrobot.event.EventBus

/**
 * K歌资质模块
 */
class SingQualifyHolder {

    companion object {
        var qualifyEntity: SingQualifyEntity? = null

        @JvmStatic
        fun isSingEnabled(): Boolean {
            // Singing is off when the app check fails and off when the group is not live.
            // Non-managers are also off unless the group is enabled, while managers pass whatever
            // isEnabled says.
            return if (!AppRuntime.isYushengApp()) {
                false
            } else {
                if (GroupStatusManager.getInstance().isNotLive) {
                    false
                } else if (!KuQunGroupMembersManager.getInstance().isManager(UserInfoHelper.getUserId()) && !GroupStatusManager.getInstance().isEnabled) {
                    false
                } else {
                    true
                }
            }
        }

        /** The user is the group's owner (the owner id of the group info). */
        @JvmStatic
        fun isOwner(): Boolean {
            val groupInfo = GroupStatusManager.getInstance().groupInfo ?: return false
            return groupInfo.ownerId == UserInfoHelper.getUserId()
        }

        @JvmStatic
        fun hasValidLink(): Boolean {
            // A link counts only with linkType 1 and a non-empty linkValue; a null entity makes
            // linkType null, so the result is false.
            return qualifyEntity?.linkType == 1L && !qualifyEntity?.linkValue.isNullOrEmpty()
        }

        @JvmStatic
        fun openLink() {
            val entity = qualifyEntity
            if (entity == null ||
                    !hasValidLink())
                return
            val params = WebDialogParams.parseParamsByUrl(entity.linkValue, false)
            // display is set to 1 before the event is posted.
            params.display = 1

            EventBus.getDefault().post(GetCommonWebUrlEvent(entity.linkValue, params))
        }
    }
}
