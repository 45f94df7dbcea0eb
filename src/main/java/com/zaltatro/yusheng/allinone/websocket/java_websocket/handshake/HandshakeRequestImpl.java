/*
 * Request handshake built on HandshakeBase's field map, adding a resource descriptor that starts
 * as "*" and can be replaced by any non-null string.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.handshake;

public class HandshakeRequestImpl
  extends HandshakeBase
  implements HandshakeRequestBuilder
{
  private String resourceDescriptor = "*";
  
  public void setResourceDescriptor(String resourcedescriptor)
  {
    // Rejecting null keeps getResourceDescriptor from ever returning null.
    if (resourcedescriptor == null) {
      throw new IllegalArgumentException("http resource descriptor must not be null");
    }
    resourceDescriptor = resourcedescriptor;
  }
  
  public String getResourceDescriptor()
  {
    return resourceDescriptor;
  }
}
