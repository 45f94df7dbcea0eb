package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star finished singing an ordered song of the song list; the line is shown as it is.
 */
public class SongListFinishSingEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String message = "";
    }
}
