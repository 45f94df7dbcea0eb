package com.zaltatro.android.kuqun.richlevel.detail.bean;

import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Answer of the wealth privilege request: the privileges of the levels, the user's own wealth
 * level with its progress, and the intro as a title and a text (two entries).
 */
public class KuqunWealthPrivilegeResult extends KuqunNetResult {
    public Data data;

    public static class Data implements BaseEntity {
        public List<KuqunWealthPrivilegeBean> privileges;
        public KuqunWealthMineBean mine;
        public List<String> intro;
    }
}
