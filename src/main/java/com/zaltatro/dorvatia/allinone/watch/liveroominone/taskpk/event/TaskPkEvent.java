package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.event;

/**
 * Posted when the room's web page says the task PK is over (web command 10153); the task PK
 * delegate then ends its PK.
 */
public class TaskPkEvent {
}
