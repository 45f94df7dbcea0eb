/*
 * Carries a map from string keys to string lists, along with type, title, total, success and count
 * values and two boolean switches. Each of the three constructors fills a different subset, and a
 * field it skips keeps its default, so title stays empty and data stays an empty map. setEnabled
 * and setPinned return this so they can be chained after construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapEvent {
    private boolean enabled;
    private boolean pinned;
    private int type;
    private int total;
    private String title = "";
    private Map<String, ArrayList<String>> data = new HashMap<>();
    private boolean success;
    private int count;

    public MapEvent(int typeValue, String text, int totalValue, Map<String, ArrayList<String>> dataList) {
        type = typeValue;
        // The caller's map is stored as passed, so a null argument replaces the default empty map
        // with null.
        data = dataList;
        total = totalValue;
        title = text;
    }

    public MapEvent(Map<String, ArrayList<String>> dataList) {
        data = dataList;
    }

    public MapEvent(boolean isSuccess) {
        success = isSuccess;
    }

    public int getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public Map<String, ArrayList<String>> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public MapEvent setEnabled(boolean stateValue) {
        enabled = stateValue;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int countValue) {
        count = countValue;
    }

    public MapEvent setPinned(boolean stateValue) {
        pinned = stateValue;
        return this;
    }

    public boolean isPinned() {
        return pinned;
    }
}
