/*
 * Holds the sidebar list reply, which is just its tasks, empty by default.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class TaskCenterSidebarEntity : BaseEntity {
    var tasks: List<TaskCenterSidebarTask> = emptyList()
}
