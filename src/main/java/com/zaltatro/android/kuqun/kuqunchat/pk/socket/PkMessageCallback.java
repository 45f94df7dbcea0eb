/*
 * Callback the socket manager uses to show a text message, such as its send-failure notice.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.socket;

public interface PkMessageCallback {
    void showMessage(String message);
}
