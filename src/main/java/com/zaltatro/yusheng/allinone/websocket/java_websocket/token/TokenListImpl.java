/*
 * Wraps one required, non-null token string and tests whether it appears as an element of a
 * comma-separated list. Equality, hash code and toString all use that string alone, and copy makes
 * a new wrapper around the same string.
 */
package com.zaltatro.yusheng.allinone.websocket.java_websocket.token;

import java.util.regex.Pattern;

public class TokenListImpl
  implements TokenList
{
  private static final Pattern SPACE_PATTERN = Pattern.compile(" ");
  private static final Pattern COMMA_PATTERN = Pattern.compile(",");
  private final String value;
  
  public TokenListImpl(String value)
  {
    if (value == null) {
      throw new IllegalArgumentException();
    }
    this.value = value;
  }
  
  public boolean containsToken(String subjectTokenList)
  {
    // an empty value accepts any token list
    if ("".equals(value)) {
      return true;
    }
    // Only plain spaces are stripped, and matching is exact and case-sensitive. For value "chat",
    // the input "a, chat" becomes "a,chat", splits into "a" and "chat", and returns true, while
    // the input "Chat" returns false.
    String noSpaceValue = SPACE_PATTERN.matcher(subjectTokenList).replaceAll("");
    String[] list = COMMA_PATTERN.split(noSpaceValue);
    int i = 0;
    for (int l = list.length; i < l; i++) {
      if (value.equals(list[i])) {
        return true;
      }
    }
    return false;
  }
  
  public String getValue()
  {
    return value;
  }
  
  public TokenList copy()
  {
    return new TokenListImpl(getValue());
  }
  
  public String toString()
  {
    return getValue();
  }
  
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    // Uses getClass() rather than instanceof, so a subclass instance never equals a plain
    // TokenListImpl.
    if ((obj == null) || (getClass() != obj.getClass())) {
      return false;
    }
    TokenListImpl that = (TokenListImpl)obj;
    
    return this.value.equals(that.value);
  }
  
  public int hashCode()
  {
    return this.value.hashCode();
  }
}
