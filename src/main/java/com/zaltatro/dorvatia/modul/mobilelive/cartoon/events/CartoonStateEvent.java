/*
 * Event that carries a boolean flag and an int count, both set together by the constructor.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.events;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CartoonStateEvent implements BaseMarker {
    public int count;
    public boolean flag;

    public CartoonStateEvent(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }
}
