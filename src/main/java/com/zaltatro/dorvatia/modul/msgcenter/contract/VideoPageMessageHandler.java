package com.zaltatro.dorvatia.modul.msgcenter.contract;

import android.os.Message;

/**
 * A delegate of a video page of the message centre that hears the page's messages (after the
 * page's controller) and whether the page has the focus of the user.
 */
public interface VideoPageMessageHandler {

    void onMessage(Message msg);

    void onFocusChanged(boolean focused);
}
