/*
 * Mutable request that combines field writing with setting the resource descriptor.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.handshake;

public abstract interface HandshakeRequestBuilder
  extends HandshakeRequest, HandshakeFields
{
  public abstract void setResourceDescriptor(String paramString);
}
