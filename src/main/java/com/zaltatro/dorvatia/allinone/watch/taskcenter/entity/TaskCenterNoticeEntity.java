package com.zaltatro.dorvatia.allinone.watch.taskcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The notice of the task center that TaskCenterAdapter.showNotice shows in the caller's dialog.
 */
public class TaskCenterNoticeEntity implements BaseEntity {
}
