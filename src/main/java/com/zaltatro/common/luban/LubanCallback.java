package com.zaltatro.common.luban;

import java.io.File;

/**
 * A compression listener for callers that only care about the result file; the start is not
 * reported to them.
 */
public abstract class LubanCallback implements OnCompressListener<File> {

    @Override
    public void onStart() {
        // Callers of this type act on the result only.
    }
}
