package com.zaltatro.dorvatia.modul.mainframe.protocol.preload;

import com.zaltatro.dorvatia.modul.livehall.data.LiveHallCategoryManager;

/**
 * Sends the requests the first home page needs while the main frame is still being built, so
 * their answers are there when the page asks.
 */
public class ProtocolPreloader {

    public static void start() {
        LiveHallCategoryManager.getInstance().load();
    }
}
