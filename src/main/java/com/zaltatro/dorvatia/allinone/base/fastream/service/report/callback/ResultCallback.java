package com.zaltatro.dorvatia.allinone.base.fastream.service.report.callback;

/**
 * The answer of a layout report (ReportService.report): isHit tells whether the layout the player
 * showed is the layout the stream service expected for it.
 */
public interface ResultCallback {
    void onResult(int entityId, boolean isHit, int type);
}
