/*
 * Read-only view of handshake content: fields looked up by name, their names, a presence check and
 * body bytes.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.handshake;

import java.util.Iterator;

public abstract interface HandshakeData
{
  public abstract Iterator<String> iterateFieldNames();
  
  public abstract String getFieldValue(String paramString);
  
  public abstract byte[] getContent();
  
  public abstract boolean hasField(String paramString);
}
