package com.zaltatro.dorvatia.allinone.provider.clipboard;

import com.zaltatro.dorvatia.allinone.adapter.clipboard.ClipboardAdapter;

/**
 * The app's own ClipboardAdapter, as FAAppProvider hands it out.
 */
public class ClipboardProvider implements ClipboardAdapter {

    private static final ClipboardProvider INSTANCE = new ClipboardProvider();

    /** One ClipboardProvider serves the whole process. */
    public static ClipboardProvider getInstance() {
        return INSTANCE;
    }

    private ClipboardProvider() {
    }
}
