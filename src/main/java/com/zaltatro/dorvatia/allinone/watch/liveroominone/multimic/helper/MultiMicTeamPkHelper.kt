/*
 * Maps team PK socket data onto a left and right layout. The current room's star decides which
 * side is left, and group code 1 or 2 marks red or blue for vote tickets and ticket totals.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicVoteEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper

class MultiMicTeamPkHelper {
    companion object {

        /**
         * Group code 1 matches the red side and 2 matches blue. Any other code belongs to neither,
         * so a ticket with groups 0 returns false for both calls.
         */
        fun isTicketInGroup(ticketSocket: MultiMicVoteEntity, isRedSide: Boolean): Boolean = if (isRedSide) {
            ticketSocket.groups == 1
        } else {
            ticketSocket.groups == 2
        }

        // The first star of the current room decides the side; defaults to red when none matches
        fun isLeftRed(multiMicSocketEntity: MultiMicSocketEntity): Boolean {
            var isLeftRed = true
            multiMicSocketEntity.micStarList?.forEach {
                if (it.roomId == LiveRoomStateHelper.getRoomId()) {
                    if (AppLog.isLoggable()) AppLog.debug("MultiMicTeamPkBloodBarDelegate", "isLeftRed:$it")
                    // Left is red only when the matching star's groups is 1; a blue star (2) or
                    // any other code makes the left side blue.
                    isLeftRed = it.groups == 1
                    return isLeftRed
                }
            }
            return isLeftRed
        }

        /**
         * Each call scans micStarList again through isLeftRed. For example, a current-room star
         * with groups 2 puts blueGroupsTicketTotal on the left.
         */
        fun getLeftTicketTotal(multiMicSocketEntity: MultiMicSocketEntity): Long = if (isLeftRed(multiMicSocketEntity)) {
            multiMicSocketEntity.redGroupsTicketTotal
        } else {
            multiMicSocketEntity.blueGroupsTicketTotal
        }

        /**
         * Mirrors getLeftTicketTotal, so for the same entity left and right return the two
         * different team totals.
         */
        fun getRightTicketTotal(multiMicSocketEntity: MultiMicSocketEntity): Long = if (isLeftRed(multiMicSocketEntity)) {
            multiMicSocketEntity.blueGroupsTicketTotal
        } else {
            multiMicSocketEntity.redGroupsTicketTotal
        }

    }
}
