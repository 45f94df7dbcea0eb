package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A user entering the room (cmd 201): who (content), the sender's star-diamond info (sinfo) and the
 * decoded ext. isFromExternal is 1 when the user came in through another app.
 */
public class EnterRoomMsg extends MobileSocketEntity {
    public Content content;
    public SInfo sinfo;
    /** ext decoded, from the URL-encoded text or the ext bytes; not part of the JSON. */
    public transient ExtInfo extObject;
    public int isFromExternal;
    /** Set by the entry bubble when the mount animation failed: the entry is shown as a plain bubble. */
    public transient boolean fouceOld;
    /** Set by the entry bubble for an entry taken from its queue by the delayed re-poll. */
    public transient boolean isNextPoll;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        public long userid;
        public String nickname = "";
        public int richlevel;
        public int referer;
        public String wellcomes = "";
        public String img = "";
        public String location = "";

        /** The entering user is the signed-in user. */
        public boolean isMyself() {
            return userid != 0 && userid == GlobalUser.getUserId();
        }
    }

    /**
     * The sender's star-diamond vip type and level, card and name plate.
     */
    public static class SInfo implements BaseEntity {
        public int svip;
        public int svipl;
        public int ck;
        public String ckid = "";
        public String ckimg = "";
        public String skname = "";
        public String logo = "";
        public int sex;
        public int bt;
    }
}
