package com.zaltatro.dorvatia.modul.mainhomependant.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 首页挂件控制事件: action 1 the login guide ended with a login (open the pendant's page once its
 * data is back), 2 asks to show the home pendant.
 */
public class MainHomePendantControlEvent implements BaseMarker {

    private final int action;

    public MainHomePendantControlEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
