/*
 * Carries a song's hash and name together with a long playlist id.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SongInfoEntity implements BaseEntity {
    public String songHash;
    public long playlistId;
    public String songName;
}
