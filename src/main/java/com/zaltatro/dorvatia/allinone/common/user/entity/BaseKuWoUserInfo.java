package com.zaltatro.dorvatia.allinone.common.user.entity;

import java.io.Serializable;

/**
 * Common base of the user records the server sends (login, guest, extended and room user infos).
 */
public class BaseKuWoUserInfo implements Serializable {
    protected String kuwoId = "";

    public String getKuwoId() {
        return kuwoId;
    }
}
