package com.zaltatro.dorvatia.common.helper;

import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.WebViewClientDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.LiveRoomWebContainer;

/**
 * The web view client of a live room's web container (the chat bridge FactoryAdapter creates for
 * it); page events take the default handling of WebViewClientDelegate.
 */
public class WebJsCallback extends WebViewClientDelegate {

    private final LiveRoomWebContainer container;

    public WebJsCallback(LiveRoomWebContainer container) {
        this.container = container;
    }

    /** The web container this bridge was created for. */
    public LiveRoomWebContainer getContainer() {
        return container;
    }
}
