/*
 * Event object with one public song hash field and no constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

public class RadioSongChangeEvent {
    public String songHash;
}
