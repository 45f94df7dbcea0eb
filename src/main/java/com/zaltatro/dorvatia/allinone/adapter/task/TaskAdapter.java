package com.zaltatro.dorvatia.allinone.adapter.task;

/**
 * The host's task side, as FactoryAdapter.getTaskAdapter hands it out.
 */
public interface TaskAdapter {
}
