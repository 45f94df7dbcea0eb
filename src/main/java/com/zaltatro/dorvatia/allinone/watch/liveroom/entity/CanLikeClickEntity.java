package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSingSupportButtonMsg;

/**
 * Whether the viewer may like (support) the song being sung now ("1": yes), with the song and how
 * many seconds the support button stays up.
 */
public class CanLikeClickEntity implements BaseEntity {
    public String canLike = "";
    public long ttl = -1;
    public MobileSingSupportButtonMsg.Song song;

    /**
     * The support-button message for the song, of the given type (0 the room's own check, 1 the
     * song-list song check; see MobileSingSupportButtonMsg).
     */
    public MobileSingSupportButtonMsg getSongInfo(int type) {
        MobileSingSupportButtonMsg msg = new MobileSingSupportButtonMsg();
        msg.type = type;
        msg.content = new MobileSingSupportButtonMsg.Content();
        msg.content.ttl = ttl;
        msg.content.song = song;
        return msg;
    }
}
