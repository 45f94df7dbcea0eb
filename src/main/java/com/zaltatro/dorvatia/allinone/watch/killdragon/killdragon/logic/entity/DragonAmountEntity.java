/*
 * Plain data holder pairing an int count with a long amount, tagged BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.killdragon.killdragon.logic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class DragonAmountEntity implements BaseMarker {
    public int count;
    public long amount;
}
