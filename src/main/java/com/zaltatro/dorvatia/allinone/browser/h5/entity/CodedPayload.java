package com.zaltatro.dorvatia.allinone.browser.h5.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 带代码载荷
 */
public class CodedPayload implements BaseMarker {
    private int code;
    private Object payload;

    public CodedPayload(int code) {
        this.code = code;
    }

    public CodedPayload(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }
}
