package com.zaltatro.dorvatia.allinone.watch.miniprogram.socket;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A mini-program's text message shown in the public chat (content.content).
 */
public class MPStreamMessage extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String content = "";
    }
}
