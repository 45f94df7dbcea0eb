/*
 * A token value that can be matched against a comma-separated list, read back and copied.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.token;

public abstract interface TokenList
{
  public abstract boolean containsToken(String paramString);
  
  public abstract String getValue();
  
  public abstract TokenList copy();
  
  public abstract String toString();
}
