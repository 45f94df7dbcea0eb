/*
 * Carries an int code, an optional message and a TaskCenterSidebarTask.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.protocol.TaskCenterSidebarTask;

public class TaskEvent implements BaseMarker
{
	/**
	 * Neither constructor sets task, so it stays null unless assigned afterwards; the one-argument
	 * form also leaves message null.
	 */
	public TaskCenterSidebarTask task;
	public String message;
	public int code;

	public TaskEvent(int code)
	{
		this.code = code;
	}

	public TaskEvent(int code, String msg)
	{
		this.code = code;
		this.message = msg;
	}
}
