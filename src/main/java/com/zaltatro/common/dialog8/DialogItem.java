/*
 * Holds one list entry for the dialogs: its text, an int value for the caller, a checked flag and
 * an optional text colour. When the dialogs' addItem builds a row, it reads the text, flag and
 * colour and sets the index to the row's position.
 */
package com.zaltatro.common.dialog8;

/**
 * 对话框item的数据模型
 */
public class DialogItem {

    private CharSequence text;

    private int value;

    private boolean checked;
    // 文字颜色，Integer.MAX_VALUE表示未设置
    private int textColor = Integer.MAX_VALUE;
    private int index;

    public DialogItem(CharSequence text) {
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public CharSequence getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    public int getTextColor() {
        return textColor;
    }

}
