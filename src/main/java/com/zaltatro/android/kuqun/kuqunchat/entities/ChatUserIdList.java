/*
 * Keeps a labelled private copy of NamedId entries and derives their distinct ids.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import com.zaltatro.framework.utils.collection.ListUtils;

import java.util.ArrayList;

public class ChatUserIdList {

  private ArrayList<NamedId> entries;
  private String label;

  public ChatUserIdList(String label, ArrayList<NamedId> entries) {
    this.entries =  new ArrayList<>(entries);
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Returns null rather than an empty list when there are no entries; otherwise ids in first-seen
   * order, so ids 5, 7, 5 give [5, 7].
   */
  public ArrayList<Long> getUniqueIds() {
    if (!ListUtils.isNotEmpty(entries))
      return null;
    ArrayList<Long> ids = new ArrayList<>();
    for (NamedId entry : entries) {
      long id = entry.getId();
      if (!ids.contains(id))
        ids.add(id);
    }
    return ids;
  }
}
