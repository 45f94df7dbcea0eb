package com.zaltatro.dorvatia.allinone.base.famp.core.context;

/**
 * Implemented by the host application and handed to MpProcessChecker.init, so the mini-program
 * process can ask the host to set up what it needs.
 */
public interface MpContextCallback {

    /** Sets up the player in the mini-program process. */
    void initPlayerForMP();
}
