/*
 * Holds a user id and a radio type, where the TYPE_ constants name the values 1, 2 and 3; the
 * constructor accepts any int.
 */
package com.zaltatro.dorvatia.allinone.watch.radio.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RadioInfo implements BaseMarker {
    public long userId;
    public int type;

    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;

    public RadioInfo(long userId, int type) {
        this.userId = userId;
        this.type = type;
    }
}
