/*
 * Holds a chorus id string in a public field that callers can change.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.switches;

public class ChorusIdWrapper {
    public String chorusId;

    public ChorusIdWrapper(String chorusId) {
        this.chorusId = chorusId;
    }
}
