/*
 * Mutable pair of a numeric id and a text, both public fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.model;

public class IdText{
    public long id;
    public String text;

    public IdText(long id, String text) {
        this.id = id;
        this.text = text;
    }
}
