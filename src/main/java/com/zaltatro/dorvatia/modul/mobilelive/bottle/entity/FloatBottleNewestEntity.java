package com.zaltatro.dorvatia.modul.mobilelive.bottle.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * The star's newest drift bottles (cmd 304802): the line the tip shows and how many bottles wait.
 */
public class FloatBottleNewestEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String content = "";
        public int count;
    }
}
