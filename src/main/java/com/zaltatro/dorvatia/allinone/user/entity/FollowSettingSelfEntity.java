/*
 * Holds follow settings from the user's own side: int follow and fans values, plus two lists of
 * SettingConfig entries, each an id with a name; both lists and each name start empty rather than
 * null.
 */
package com.zaltatro.dorvatia.allinone.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注设置自己维度类
 */
public class FollowSettingSelfEntity implements BaseEntity {
    public int follow;
    public int fans;
    public List<SettingConfig> followConfigList = new ArrayList<>();
    public List<SettingConfig> fansConfigList = new ArrayList<>();

    /**
     * A non-static inner class, so creating one needs an enclosing FollowSettingSelfEntity
     * instance.
     */
    public class SettingConfig implements BaseEntity {
        public int id;
        public String name = "";

        public SettingConfig() {
        }
    }
}
