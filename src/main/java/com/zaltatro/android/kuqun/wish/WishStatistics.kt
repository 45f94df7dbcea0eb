/*
 * Posts wish-feature statistics, with one public entry per exposure or click, each mapped to its
 * own KuqunStatEvents event. Every event goes through report, which attaches the current group id
 * and the member's vip type as strings.
 */
package com.zaltatro.android.kuqun.wish

import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.statistics.easytrace.EasyTraceCategory
import com.zaltatro.framework.stats.event.IndexedEvent

class WishStatistics {

    companion object {
        fun reportExposure() {
            report(KuqunStatEvents.statEvent19704)
        }

        fun reportClick() {
            report(KuqunStatEvents.statEvent19705)
        }

        fun reportDialogExposure() {
            report(KuqunStatEvents.statEvent19706)
        }

        fun reportRankClick() {
            report(KuqunStatEvents.statEvent19707)
        }

        fun reportBatchChangeClick() {
            report(KuqunStatEvents.statEvent19708)
        }

        fun reportSatisfyClick() {
            report(KuqunStatEvents.statEvent19709)
        }

        private fun report(event: EasyTraceCategory) {
            // The vip type comes from KuQunGroupMembersManager, but a special member is always
            // reported as 4 regardless of it.
            var vipType = KuQunGroupMembersManager.getInstance().vipType
            if (KuQunGroupMembersManager.getInstance().isSpecialMember) {
                vipType = 4
            }
            BiTraceSender.post(IndexedEvent(event)
                    .setGroupId(GroupStatusManager.getInstance().groupId.toString())
                    .setVipType(vipType.toString()))
        }
    }
}
