package com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A kill-dragon tool the user owns, as PlaneComposeDialog composes planes from it: how many
 * (scraps) the user has.
 */
public class KillDragonToolEntity implements BaseMarker {
    public int num;
}
