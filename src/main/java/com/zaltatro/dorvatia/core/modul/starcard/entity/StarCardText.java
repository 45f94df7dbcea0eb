/*
 * A mutable holder for one string; the constructor's argument replaces the empty default.
 */
package com.zaltatro.dorvatia.core.modul.starcard.entity;

public class StarCardText {

    public String text = "";

    public StarCardText(String text) {
        this.text = text;
    }
}
