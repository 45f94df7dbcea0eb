package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface;

import java.util.List;

/**
 * config.json of an anime face resource: its actions.
 */
public class FAAnimeFaceBean {
    public List<FAAnimeFaceDataBean> data;
}
