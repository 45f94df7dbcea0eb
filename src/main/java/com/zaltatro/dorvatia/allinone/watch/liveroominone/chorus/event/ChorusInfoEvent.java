/*
 * Wraps one ChorusInfoEntity set in the constructor and read back unchanged by getInfo; a null
 * argument is kept as null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;

public class ChorusInfoEvent implements BaseMarker {

    private ChorusInfoEntity info;

    public ChorusInfoEvent(ChorusInfoEntity info) {
        this.info = info;
    }

    public ChorusInfoEntity getInfo() {
        return info;
    }
}
