/*
 * Wraps one public int count in a BaseMarker; the sole constructor always overwrites the field
 * initializer of 0.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MusicPkIntParam implements BaseMarker {
    public int count = 0;

    public MusicPkIntParam(int count) {
        this.count = count;
    }
}
