package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import java.util.List;

/**
 * A user voted for a song: the voter and the song options voted on.
 */
public class SongVoteMsg extends MobileSocketEntity {
    public MobileChatMsg.SInfo sinfo;

    public static class Options implements BaseEntity {
        public String content = "";
    }
    public Content content;

    public static class Content implements BaseEntity {
        public long voterUid;
        public long voterKid;
        public int voterRichLevel;
        public String voterName = "";
        public List<Options> options;
    }
}
