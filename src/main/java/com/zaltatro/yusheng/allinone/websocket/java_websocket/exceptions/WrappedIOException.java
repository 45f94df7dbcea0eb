/*
 * Checked exception that carries an IOException together with the WebSocket connection it occurred
 * on.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.exceptions;

import org.java_websocket.WebSocket;

import java.io.IOException;

public class WrappedIOException
  extends Exception
{
  /**
   * Marked transient, so it is left out of serialization and is null in a deserialized copy.
   */
  private final transient WebSocket connection;
  private final IOException ioException;
  
  public WrappedIOException(WebSocket connection, IOException ioException)
  {
    this.connection = connection;
    this.ioException = ioException;
  }
  
  public WebSocket getConnection()
  {
    return connection;
  }
  
  public IOException getIOException()
  {
    return ioException;
  }
}
