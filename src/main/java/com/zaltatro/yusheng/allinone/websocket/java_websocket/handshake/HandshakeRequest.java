/*
 * Handshake data that also carries the request's resource descriptor.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.handshake;

public abstract interface HandshakeRequest
  extends HandshakeData
{
  public abstract String getResourceDescriptor();
}
