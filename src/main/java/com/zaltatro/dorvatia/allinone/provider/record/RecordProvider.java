package com.zaltatro.dorvatia.allinone.provider.record;

import com.zaltatro.dorvatia.allinone.adapter.record.RecordAdapter;

/**
 * The app's own RecordAdapter, as FAAppProvider hands it out.
 */
public class RecordProvider implements RecordAdapter {
}
