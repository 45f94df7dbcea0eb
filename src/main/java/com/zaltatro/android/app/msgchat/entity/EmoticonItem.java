package com.zaltatro.android.app.msgchat.entity;

/**
 * One cell of an emoticon grid: the drawable of the emoticon and its name (the text written as
 * "[/name]" into the input).
 */
public class EmoticonItem {

    public int resId;
    public String name;

    public EmoticonItem(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }
}
