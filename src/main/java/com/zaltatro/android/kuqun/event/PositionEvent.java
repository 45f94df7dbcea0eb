package com.zaltatro.android.kuqun.event;

public class PositionEvent {
    public int position;
    public boolean selected;


    public PositionEvent(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }
}
