package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.google.gson.JsonObject;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The playback of a title (a live moment the star got a title in): its video, and the gift and
 * upgrade effect messages that are replayed with it (kept as their socket json).
 */
public class TitlePlaybackInfoEntity implements BaseEntity {
    public PlaybackEntity video;
    public JsonObject gift;
    public JsonObject upgradeEffect;
}
