/*
 * Stores handshake header fields in a case-insensitive sorted map, so lookups ignore case and
 * names iterate in sorted order. A missing field reads as "", so hasField is the only way to tell
 * an absent field from an empty one.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.handshake;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HandshakeBase
  implements HandshakeFields
{
  private byte[] content;
  private TreeMap<String, String> fields;
  
  public HandshakeBase()
  {
    // Putting "upgrade" after "Upgrade" replaces the value but keeps the first spelling as the
    // key.
    fields = new TreeMap(String.CASE_INSENSITIVE_ORDER);
  }
  
  public Iterator<String> iterateFieldNames()
  {
    return Collections.unmodifiableSet(fields.keySet()).iterator();
  }
  
  public String getFieldValue(String name)
  {
    String s = fields.get(name);
    if (s == null) {
      return "";
    }
    return s;
  }
  
  public byte[] getContent()
  {
    return content;
  }
  
  public void putField(String name, String value)
  {
    fields.put(name, value);
  }
  
  public boolean hasField(String name)
  {
    return fields.containsKey(name);
  }
}
