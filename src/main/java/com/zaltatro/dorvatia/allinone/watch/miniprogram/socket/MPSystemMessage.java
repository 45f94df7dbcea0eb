package com.zaltatro.dorvatia.allinone.watch.miniprogram.socket;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A mini-program's system message in the public chat (cmd 303402): the text (content), the
 * mini-program it is about (appId, appName) and what a tap does (type).
 */
public class MPSystemMessage extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String content = "";
        public String appId = "";
        public String appName = "";
        public String type = "";
    }
}
