package com.zaltatro.dorvatia.modul.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the voice call check. With popUp set the server asks for confirmation before the call
 * starts.
 */
public class VoiceCallCheckEntity implements BaseEntity {

    public PopUp popUp;

    /**
     * The confirmation dialog: title, content (parts marked with &lt;gl&gt; tags are highlighted),
     * extra description, an icon, and type 2 for an icon loaded without animation.
     */
    public static class PopUp implements BaseEntity {

        public String title;

        public String content;

        public String contentExt;

        public String logo;

        public int type;
    }
}
