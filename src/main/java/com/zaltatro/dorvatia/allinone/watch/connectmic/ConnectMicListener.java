package com.zaltatro.dorvatia.allinone.watch.connectmic;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MicDealEntity;

/**
 * Told by ConnectMicDialog how the viewer's own connect request goes (ConnectMicPresenter passes
 * it on to a mini program).
 */
public interface ConnectMicListener {
    /** The call-up was accepted into the queue. */
    void notifyApplying();

    /** The call-up failed. */
    void notifyDisconnect();

    /** The star rejected the request. */
    void notifyKicked();

    /** The star changed the room's connect-mic switch. */
    void notifyEnded();

    /** A connection of the viewer ended; true when the listener showed it, so the dialog shows nothing. */
    boolean onMicDeal(MicDealEntity entity);
}
