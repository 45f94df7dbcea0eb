package com.zaltatro.dorvatia.allinone.browser.h5;

/**
 * Handles the H5 commands routed to it by command code.
 */
public interface H5CommandHandler {
    void onCommand(H5Command command);
}
