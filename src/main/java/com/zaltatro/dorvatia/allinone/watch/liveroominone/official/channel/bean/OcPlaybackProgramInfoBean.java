/*
 * Holds a played-back program's star id and plan id, exposed through getters only, with no
 * setters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class OcPlaybackProgramInfoBean implements BaseEntity {
    private long starId;
    private long planId;

    public long getStarId() {
        return starId;
    }

    public long getPlanId() {
        return planId;
    }
}
