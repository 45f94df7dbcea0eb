/*
 * Wraps one DisturbStatusEntity in a public, mutable field so it can be passed around as a
 * BaseMarker object.
 */
package com.zaltatro.dorvatia.groupchat;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.groupchat.entity.DisturbStatusEntity;

public class DisturbStatusHolder implements BaseMarker {

    public DisturbStatusEntity status;

    public DisturbStatusHolder(DisturbStatusEntity status) {
        this.status = status;
    }

}
