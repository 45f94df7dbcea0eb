package com.zaltatro.dorvatia.modul.mobilelive.teampk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The star's team changed: hasTeam tells whether the star is in a team now. It is relayed between
 * the main and the web process.
 */
public class StarTeamStatusEvent implements BaseMarker {

    public final boolean hasTeam;

    public StarTeamStatusEvent(boolean hasTeam) {
        this.hasTeam = hasTeam;
    }
}
