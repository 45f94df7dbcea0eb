/*
 * Receives one text message; PluginErrorManager.dispatchMessage hands each message to the single
 * registered implementation.
 */
package com.zaltatro.dorvatia.dynamic.protocol;

public interface MessageCallback {

    void onMessage(String msg);
}
