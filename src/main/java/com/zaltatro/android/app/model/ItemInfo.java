package com.zaltatro.android.app.model;

public class ItemInfo {

    public final String title;
    public final int kind;

    public ItemInfo(String title) {
        this.title = title;
        this.kind = 1;
    }

}
