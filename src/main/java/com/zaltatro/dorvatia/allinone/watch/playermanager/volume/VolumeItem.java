package com.zaltatro.dorvatia.allinone.watch.playermanager.volume;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The volume of one voice in the stream: the user it belongs to (user id or kugou id, as text) and
 * its level.
 */
public class VolumeItem implements BaseEntity {
    public String userId;
    public float volume;
}
