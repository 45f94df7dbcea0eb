/*
 * Describes a group-info change as a single object: key names what changed and groupDetail carries
 * the new value. Most factories build a fresh GroupDetailEntity holding only groupId and that one
 * field, leaving the rest at the entity's defaults, so a receiver should read only the field named
 * by key. Only createGroupDetailUpdate passes a complete entity, under the key all. UPDATE_KEY and
 * STATUS act as namespaces for constants; their SOURCE retention keeps the annotations out of
 * compiled classes while the companion constants remain usable.
 */
package com.zaltatro.dorvatia.groupchat

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity

/**
 * 群信息更新事件：key 为更新项，groupDetail 携带更新后的数据。
 **/
class GroupInfoUpdateEvent(val key: String, val groupDetail: GroupDetailEntity?) : BaseMarker {
    /**
     * refresh and removeMember have no factory in this class. The constructor accepts any string,
     * so the key is never checked against this list.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class UPDATE_KEY {
        companion object {
            const val all = "all"
            const val refresh = "refresh"

            const val status = "status"
            const val removeMember = "removeMember"
            const val groupName = "groupName"
            const val msgNotNotice = "msgNotNotice"
            const val followCondition = "followCondition"
            const val fansLevel = "fansLevel"
            const val needApprove = "needApprove"
            const val liveNotice = "liveNotice"
            const val dynamicPublish = "dynamicPublish"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class STATUS {
        companion object {
            /**
             * These values go in createStatusUpdate's status argument. That argument is a plain
             * Int and is not checked; 1 stands for dismiss, for example.
             */
            const val quit = -1
            const val normal = 0
            const val dismiss = 1
            const val mute = 2
        }
    }

    companion object {
        /**
         * Unlike the other factories, this passes the caller's entity itself, with every field it
         * holds, under the key all.
         */
        fun createGroupDetailUpdate(groupDetail: GroupDetailEntity): GroupInfoUpdateEvent {
            return GroupInfoUpdateEvent(UPDATE_KEY.all, groupDetail)
        }

        fun createGroupNameUpdate(groupId: Long, groupName: String): GroupInfoUpdateEvent {
            // Fields other than groupId and groupName stay at GroupDetailEntity's defaults, so
            // receivers must not read them as real values. The single-field factories below all
            // follow this pattern.
            return GroupDetailEntity().let {
                it.groupId = groupId
                it.groupName = groupName
                GroupInfoUpdateEvent(UPDATE_KEY.groupName, it)
            }
        }

        fun createMsgNotNoticeUpdate(groupId: Long, msgNotNotice: Int): GroupInfoUpdateEvent {
            return GroupDetailEntity().let {
                it.groupId = groupId
                it.msgNotNotice = msgNotNotice
                GroupInfoUpdateEvent(UPDATE_KEY.msgNotNotice, it)
            }
        }

        fun createFollowConditionUpdate(
            groupId: Long,
            followCondition: Int
        ): GroupInfoUpdateEvent {
            return GroupDetailEntity().let {
                it.groupId = groupId
                it.followCondition = followCondition
                GroupInfoUpdateEvent(UPDATE_KEY.followCondition, it)
            }
        }

        fun createFansLevelUpdate(groupId: Long, fansLevel: Int): GroupInfoUpdateEvent {
            return GroupDetailEntity().let {
                it.groupId = groupId
                it.fansLevel = fansLevel
                GroupInfoUpdateEvent(UPDATE_KEY.fansLevel, it)
            }
        }

        fun createNeedApproveUpdate(groupId: Long, needApprove: Int): GroupInfoUpdateEvent {
            return GroupDetailEntity().let {
                it.groupId = groupId
                it.needApprove = needApprove
                GroupInfoUpdateEvent(UPDATE_KEY.needApprove, it)
            }
        }

        fun createLiveNoticeUpdate(groupId: Long, liveNotice: Int): GroupInfoUpdateEvent {
            return GroupDetailEntity().let {
                it.groupId = groupId
                it.liveNotice = liveNotice
                GroupInfoUpdateEvent(UPDATE_KEY.liveNotice, it)
            }
        }

        fun createDynamicPublishUpdate(
            groupId: Long,
            dynamicPublish: Int
        ): GroupInfoUpdateEvent {
            return GroupDetailEntity().let {
                it.groupId = groupId
                it.dynamicPublish = dynamicPublish
                GroupInfoUpdateEvent(UPDATE_KEY.dynamicPublish, it)
            }

        }

        /**
         * status is expected to be a STATUS constant, such as -1 for quit; receivers find it under
         * the key status.
         */
        fun createStatusUpdate(
            groupId: Long,
            status: Int
        ): GroupInfoUpdateEvent {
            return GroupDetailEntity().let {
                it.groupId = groupId
                it.status = status
                GroupInfoUpdateEvent(UPDATE_KEY.status, it)
            }
        }
    }
}
