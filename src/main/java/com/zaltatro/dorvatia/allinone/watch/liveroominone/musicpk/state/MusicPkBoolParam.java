/*
 * Wraps one public, mutable boolean in a BaseMarker so a single flag travels as a parameter
 * object.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MusicPkBoolParam implements BaseMarker {
    public boolean flag;

    public MusicPkBoolParam(boolean flag) {
        this.flag = flag;
    }
}
