/*
 * Holds a public list of Integer ids in a BaseMarker; the constructor stores the given reference,
 * null included, without copying it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.util.List;

public class MusicPkIntListParam implements BaseMarker {
    public List<Integer> ids;

    public MusicPkIntListParam(List<Integer> ids) {
        this.ids = ids;
    }
}
