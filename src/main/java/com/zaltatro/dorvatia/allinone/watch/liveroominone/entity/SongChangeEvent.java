/*
 * Event carrying a song's hash and name as mutable public fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

public class SongChangeEvent {
    public String songHash;
    public String songName;
}
