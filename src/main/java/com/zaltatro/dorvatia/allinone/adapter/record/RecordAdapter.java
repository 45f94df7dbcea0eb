package com.zaltatro.dorvatia.allinone.adapter.record;

/**
 * The host's record side, as FactoryAdapter.getRecordAdapter hands it out.
 */
public interface RecordAdapter {
}
