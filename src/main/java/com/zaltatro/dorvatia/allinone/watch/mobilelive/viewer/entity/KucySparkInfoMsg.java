package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The room's spark count with the chat line about it (msg, then msgSuffix).
 */
public class KucySparkInfoMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long sparkNum;
        public String msg = "";
        public String msgSuffix = "";
    }
}
