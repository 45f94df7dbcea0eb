/*
 * Builds a song comment message for the current user. The constructor reads the user id, nickname
 * and logo from GlobalUser and pairs them with the given text in a CommentSongMsg.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.CommentSongMsg;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CommentSongEvent implements BaseMarker {

    private CommentSongMsg songMsg;

    /**
     * GlobalUser is read once here, so later account changes do not alter an event that is already
     * built.
     */
    public CommentSongEvent(String content) {
        songMsg = new CommentSongMsg(GlobalUser.getUserId(),
                GlobalUser.getUserInfo().getNickName(),
                GlobalUser.getUserLogo(), content);
    }

    public CommentSongMsg getSongMsg() {
        return songMsg;
    }
}
