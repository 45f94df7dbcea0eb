package com.zaltatro.shortvideoapp.module.cover.widget;

/**
 * A sticker showing text; the saved session records its text as the cover text.
 */
public class TextSticker extends Sticker {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
