package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A guide to get a gift in the main app: the tip to show and the watchword (token) that claims it.
 */
public class GetFxAppGiftGuideMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String tips = "";
        public String watchWord = "";
    }
}
