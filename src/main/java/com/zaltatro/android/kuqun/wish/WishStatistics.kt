package com.zaltatro.android.kuqun.wish

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.stat.KuqunFunction
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.statistics.easytrace.EasyTraceCategory
import com.zaltatro.framework.stats.event.IndexedEvent

/**
 * All reports go through one helper that attaches the current group id and vip type.
 */
class WishStatistics {

    companion object {
        fun reportExposure() {
            report(KuqunFunction.KUQUN_WISH_ENTRY_EXPOSURE)
        }

        fun reportClick() {
            report(KuqunFunction.KUQUN_WISH_ENTRY_CLICK)
        }

        fun reportDialogExposure() {
            report(KuqunFunction.KUQUN_WISH_DIALOG_EXPOSURE)
        }

        fun reportRankClick() {
            report(KuqunFunction.KUQUN_WISH_RANK_CLICK)
        }

        fun reportBatchChangeClick() {
            report(KuqunFunction.KUQUN_WISH_BATCH_CHANGE_CLICK)
        }

        fun reportSatisfyClick() {
            report(KuqunFunction.KUQUN_WISH_SATISFY_CLICK)
        }

        private fun report(event: EasyTraceCategory) {
            var vipType = KuQunGroupMembersManager.getInstance().vipType
            // Special members are reported with vipType 4 whatever their actual vip type is.
            if (KuQunGroupMembersManager.getInstance().isSpecialMember) {
                vipType = 4
            }
            // Both group id and vip type are sent as strings.
            BiTraceSender.post(IndexedEvent(event)
                    .setGroupId(GroupStatusManager.getInstance().groupId.toString())
                    .setVipType(vipType.toString()))
        }
    }
}
