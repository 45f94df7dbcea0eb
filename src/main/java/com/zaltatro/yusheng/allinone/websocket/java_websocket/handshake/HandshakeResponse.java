/*
 * Handshake data that also exposes the response's HTTP status message.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.handshake;

public abstract interface HandshakeResponse
  extends HandshakeData
{
  public abstract String getHttpStatusMessage();
}
