package com.zaltatro.dorvatia.allinone.sdk.gift;

import android.os.Bundle;
import android.view.View;

/**
 * The gift panel of a one-to-one chat: bound to the chat page's view, it opens for the chat
 * partner and follows the page's start, stop and foreground state.
 */
public interface C2cGiftStoreApi {

    /** Takes the arguments the chat page was opened with. */
    void setArguments(Bundle bundle);

    void setSource(int source);

    void bindView(View parent);

    /** Opens the panel to send gifts to the given user; fallbackRoomId is used when roomId is not set. */
    void showGiftPanel(String nickName, String userLogo, long kugouId, long userId, int roomId, int fallbackRoomId);

    void markStarted();

    void markStopped();

    void setForeground(boolean foreground);

    void destroy();
}
