package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A flow (traffic) fission notice in the public chat: content is the text; type 1 is the kind
 * shown with a call to action, whose text is tips (msg in the star's chat).
 */
public class FlowFissionMsg extends MobileSocketEntity {

    public Content content;

    public static class Content implements BaseEntity {
        public int type;
        public String content = "";
        public String msg = "";
        public String tips = "";
    }
}
