package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler

import android.content.Context
import android.content.DialogInterface
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterSignEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.TaskCenterTaskEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.NewTaskCenterSidebarEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarEntity
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarTask

class TaskCenterSidebarHelper {
    companion object {
        fun bindSidebarEntity(moduleEntity: MoreTabDataEntity.ModuleEntity?, obj: TaskCenterSidebarEntity?) {
            val isFirst = moduleEntity?.moduleObj == null
            moduleEntity?.moduleObj = obj
            if (isFirst) {
                moduleEntity?.contentRows = 1
                moduleEntity?.showRows = 1
                val taskList = obj?.tasks
                if (taskList != null && taskList.isNotEmpty()) {
                    moduleEntity?.state = 0
                    // Collapsed only when every task has status 2
                    val taskCompleteAll = taskList.all { it.status == 2 }
                    moduleEntity?.isExpand = !taskCompleteAll
                } else {
                    moduleEntity?.state = 3
                }
            } else {
                moduleEntity?.state = 0
            }
        }

        fun bindNewSidebarEntity(moduleEntity: MoreTabDataEntity.ModuleEntity?, obj: NewTaskCenterSidebarEntity?) {
            val isFirstBind = moduleEntity?.moduleObj == null
            moduleEntity?.moduleObj = obj
            if (obj != null && obj.isNewUser == 1) {
                moduleEntity?.title = ""
                moduleEntity?.textBeforeTime = "新人福利倒计时: "
            }else {
                moduleEntity?.textBeforeTime = ""
            }
            moduleEntity?.leftTime = obj?.leftTime
            if (isFirstBind) {
                val taskList = obj?.tasks
                if (taskList != null && taskList.isNotEmpty()) {
                    moduleEntity?.state = 0
                } else {
                    moduleEntity?.state = 3
                }
            } else {
                moduleEntity?.state = 0
            }
        }

        fun expandModule(moduleEntity: MoreTabDataEntity.ModuleEntity?) {
            moduleEntity?.let {
                val taskCount = getTaskCount(it)
                // Adds at most two rows, each holding two tasks
                var addRow = 1
                while (addRow <= 2) {
                    if (it.showRows * 2 > taskCount) {
                        break
                    }
                    moduleEntity.showRows++
                    addRow++
                }
                AppLog.debug("TaskCenterSidebarHelper", "moduleExpand：addRow:$addRow showRows:${moduleEntity.showRows}")
            }
        }

        fun closeModule(moduleEntity: MoreTabDataEntity.ModuleEntity?) {
            moduleEntity?.showRows = 1
            AppLog.debug("TaskCenterSidebarHelper", "moduleClose：${moduleEntity?.showRows}")
        }

        fun isTaskCenterModule(moduleEntity: MoreTabDataEntity.ModuleEntity?) : Boolean {
            return moduleEntity != null && moduleEntity.moduleKey == "room_sidebar_00000004" && moduleEntity.moduleObj != null && moduleEntity.moduleObj is TaskCenterSidebarEntity
        }

        fun getTaskCount(moduleEntity: MoreTabDataEntity.ModuleEntity?): Int {
            return if (isTaskCenterModule(moduleEntity)) {
                (moduleEntity?.moduleObj as TaskCenterSidebarEntity?)?.tasks?.size ?: 0
            } else {
                0
            }
        }

        fun showUnReceiveDialog(context: Context, task: TaskCenterSidebarTask, okClick: () -> Unit) {
            DialogUtils2.showDialog(
                context,
                "未达到任务要求",
                task.unReceiveToast,
                task.unReceiveButtonText,
                "",
                object : DialogUtils.DialogClickListener {
                    override fun onOKClick(dialog: DialogInterface?) {
                        okClick.invoke()
                        dialog?.dismiss()
                    }

                    override fun onCancelClick(dialog: DialogInterface?) {
                        dialog?.dismiss()
                    }
                }
            )
        }

        fun handleTask(context: Context, task: TaskCenterSidebarTask, goClick: () -> Unit) {
            if (task.unReceiveToast.isNotEmpty()) {
                showUnReceiveDialog(context, task, goClick)
            } else {
                goClick.invoke()
            }
        }

        fun convertTask(sidebarTask: TaskCenterSidebarTask) : TaskCenterTaskEntity {
            val taskInfo = TaskCenterTaskEntity()
            taskInfo.taskId = sidebarTask.taskId
            taskInfo.roomJumpType = sidebarTask.roomJumpType
            taskInfo.jumpUrl = sidebarTask.jumpUrl
            if (sidebarTask.signIn == 1) {
                val signEntities = mutableListOf<TaskCenterSignEntity>()
                for (i in 0 until sidebarTask.signInPopup.signDays) {
                    val sign = TaskCenterSignEntity()
                    sign.adTaskId = sidebarTask.signInPopup.adTaskId
                    sign.status = 1
                    signEntities.add(sign)
                }
                taskInfo.signList = signEntities
            }
            return taskInfo
        }
    }
}
