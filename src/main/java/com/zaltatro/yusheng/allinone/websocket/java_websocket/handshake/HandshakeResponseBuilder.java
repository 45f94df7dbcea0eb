/*
 * Mutable response: field writing plus setters for the HTTP status message and the numeric status.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.handshake;

public abstract interface HandshakeResponseBuilder
  extends HandshakeFields, HandshakeResponse
{
  public abstract void setHttpStatusMessage(String paramString);
  
  public abstract void setHttpStatus(short paramShort);
}
