package com.zaltatro.shortvideoapp.module.cover.widget;

/**
 * An item placed over the cover, carrying the object it was made from (a StickEntity).
 */
public abstract class Sticker {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
