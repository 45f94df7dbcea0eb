/*
 * Holds the new-task sidebar reply: a new-user flag, remaining time and tasks, defaulting to zero
 * and empty.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class NewTaskCenterSidebarEntity : BaseEntity {
    var isNewUser: Int = 0
    var leftTime: Long = 0
    var tasks: List<TaskCenterSidebarTask> = emptyList()
}
