package com.zaltatro.common.memory;

import java.util.List;

/**
 * Told by LeakAnalysisController about the retained count, the start of a heap analysis and its
 * leaks (one formatted text per application leak; logType 0 immediate, 1 at launch).
 */
public interface LeakAnalysisCallback {

    void onLeakCountChanged(int leakCount);

    void onAnalysisStart();

    void onAnalysisFinished(int logType, List<String> resultDatas);
}
