package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Hands a key event from the web view to the game; keyEvent names the key.
 */
public class WebviewToGameEvent implements BaseMarker {
    public final String keyEvent;

    public WebviewToGameEvent(String keyEvent) {
        this.keyEvent = keyEvent;
    }
}
