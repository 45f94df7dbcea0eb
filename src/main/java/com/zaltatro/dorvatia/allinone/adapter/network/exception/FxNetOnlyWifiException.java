package com.zaltatro.dorvatia.allinone.adapter.network.exception;

import java.io.IOException;

/**
 * A request refused before it was sent because the user allows network use on Wi-Fi only and the
 * device is not on Wi-Fi.
 */
public class FxNetOnlyWifiException extends IOException {
    public FxNetOnlyWifiException(String message) {
        super(message);
    }
}
