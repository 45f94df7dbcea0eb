/*
 * Holds a list of EmotionInfo with a selected flag and an index, all plain mutable fields. The
 * list is kept by reference, so later changes the caller makes to it are visible here.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import java.util.List;

public class EmotionGroup {
    private List<EmotionInfo> items;
    private boolean selected;
    private int index;

    public EmotionGroup(List<EmotionInfo> infos) {
        items = infos;
    }

    public List<EmotionInfo> getItems() {
        return items;
    }

    public void setItems(List<EmotionInfo> infos) {
        items = infos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    
    
}
