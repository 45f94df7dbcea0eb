/*
 * Adds writing of a named header field to the read-only handshake view.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.handshake;

public abstract interface HandshakeFields
  extends HandshakeData
{
  public abstract void putField(String paramString1, String paramString2);
}
