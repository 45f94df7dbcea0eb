package com.zaltatro.common.memory.analysis;

import shark.HeapAnalysisSuccess;

/**
 * Gets the result of a heap analysis started through LeakHelper: null when it failed.
 */
public interface HeapAnalysisListener {

    void onAnalysisFinished(HeapAnalysisSuccess result);
}
