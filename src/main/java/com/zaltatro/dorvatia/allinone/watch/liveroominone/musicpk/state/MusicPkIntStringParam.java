/*
 * Pairs a public int value with a public String text in a BaseMarker; the sole constructor sets
 * both, and they stay mutable afterwards.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MusicPkIntStringParam implements BaseMarker {
    public int value = 0;
    public String text;

    public MusicPkIntStringParam(int value, String text) {
        this.value = value;
        this.text = text;
    }
}
