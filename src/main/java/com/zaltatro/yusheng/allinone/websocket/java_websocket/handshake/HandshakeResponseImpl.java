/*
 * Response handshake built on HandshakeBase's field map that stores a status message and a short
 * status exactly as they are set.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.handshake;

public class HandshakeResponseImpl
  extends HandshakeBase
  implements HandshakeResponseBuilder
{
  /**
   * Null until setHttpStatusMessage is called.
   */
  private String httpStatusMessage;
  private short httpStatus;
  
  public String getHttpStatusMessage()
  {
    return httpStatusMessage;
  }
  
  public void setHttpStatusMessage(String httpStatusMessage)
  {
    this.httpStatusMessage = httpStatusMessage;
  }
  
  public void setHttpStatus(short status)
  {
    httpStatus = status;
  }
}
