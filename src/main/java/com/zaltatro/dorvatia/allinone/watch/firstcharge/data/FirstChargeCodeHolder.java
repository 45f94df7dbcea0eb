package com.zaltatro.dorvatia.allinone.watch.firstcharge.data;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FirstChargeCodeHolder implements BaseMarker {

    private int code;

    public FirstChargeCodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
