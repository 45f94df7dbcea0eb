/*
 * Receives a copy of a BaseTask's cost map, keyed by task name, when a run finishes.
 */
package com.zaltatro.task;

import java.util.Map;

/**
 * 任务链执行记录：结束时给出每个任务的耗时和整条链的耗时（毫秒）
 */
public interface ExecuteRecordListener {

    void onGetTaskExecuteRecord(Map<String, Long> list);

    void onGetProjectExecuteTime(long allTime);
}
