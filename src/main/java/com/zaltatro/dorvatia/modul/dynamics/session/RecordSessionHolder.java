package com.zaltatro.dorvatia.modul.dynamics.session;

import com.zaltatro.shortvideo.entity.RecordSession;

/**
 * The short-video session that the dynamic editor publishes with the dynamic; set by the editor,
 * cleared once the publish has left the page.
 */
public final class RecordSessionHolder {

    private static volatile RecordSession session;

    private RecordSessionHolder() {
    }

    public static RecordSession get() {
        return session;
    }

    public static void set(RecordSession recordSession) {
        session = recordSession;
    }
}
