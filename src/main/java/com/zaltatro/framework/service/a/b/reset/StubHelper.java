/*
 * Offers a static reset entry point whose body is empty, so calling it changes nothing.
 */
package com.zaltatro.framework.service.a.b.reset;

public class StubHelper {
  public static void reset() {
  }
}
