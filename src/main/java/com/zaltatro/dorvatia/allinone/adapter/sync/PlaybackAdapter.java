/*
 * Declares a report call carrying source, target, type, value, status, message and time. It also
 * has locked, visible and enabled switches, reset, and a readiness check. ResultCallback returns a
 * code, message and success flag.
 */
package com.zaltatro.dorvatia.allinone.adapter.sync;

public interface PlaybackAdapter {
     void report(long sourceId, long targetId, int type, long value, int status, String message, long time);

    void setLocked(boolean enabled);

    void reset();

    boolean isReady();

    void setVisible(boolean visible);

    void setEnabled(boolean enabled);

    interface ResultCallback {
        void onResult(int code, String message, boolean success);
    }
}
