package com.zaltatro.dorvatia.allinone.watch.beanFan.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The bean fan discount popup: the privileges it lists, each with an icon, a title and a
 * subtitle.
 */
public class BeanFanDiscountEntity implements BaseEntity {

    public static class Privilege implements BaseEntity {
        public String picUrl;
        public String title;
        public String subtitle;
    }
}
