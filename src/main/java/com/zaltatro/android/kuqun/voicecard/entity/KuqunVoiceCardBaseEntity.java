package com.zaltatro.android.kuqun.voicecard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Envelope of the voice card service responses: the result code (0 is success) and its message.
 */
public class KuqunVoiceCardBaseEntity implements BaseEntity {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
