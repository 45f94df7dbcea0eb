/*
 * Returns a new zero-capacity heap buffer on each call.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.util;

import java.nio.ByteBuffer;

public class ByteBuffers
{
  public static ByteBuffer emptyBuffer()
  {
    return ByteBuffer.allocate(0);
  }
}
