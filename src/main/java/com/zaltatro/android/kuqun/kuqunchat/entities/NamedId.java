/*
 * Immutable pair of a name and a numeric id, both fixed by the constructor.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

public class NamedId {

  private String name;
  private long id;

  public NamedId(String name, long id) {
    this.name = name;
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public long getId() {
    return id;
  }
}
