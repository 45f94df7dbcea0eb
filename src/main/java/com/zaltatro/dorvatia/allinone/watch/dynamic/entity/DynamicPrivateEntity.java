package com.zaltatro.dorvatia.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The private content of a star's dynamics as the current user may now see it: per dynamic,
 * whether the user has the right to it and its pictures.
 */
public class DynamicPrivateEntity implements BaseEntity {

    public long starKugouId;

    public List<DynamicsItem> dynamicList = new ArrayList<>();

    public static class DynamicsItem implements BaseEntity {

        public String id = "";

        public int hasPriority;

        public List<DynamicsDetailEntity.DynamicsPhoto> imgs = new ArrayList<>();
    }
}
