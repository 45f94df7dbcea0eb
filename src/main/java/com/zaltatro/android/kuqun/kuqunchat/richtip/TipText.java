package com.zaltatro.android.kuqun.kuqunchat.richtip;

public class TipText {
    private String text;

    public TipText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
