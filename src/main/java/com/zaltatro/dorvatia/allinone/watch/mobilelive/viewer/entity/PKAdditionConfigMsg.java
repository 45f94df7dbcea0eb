package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.PKAdditionConfigEntity;

/**
 * The download guide pinned at the top of the chat during a PK: its text, colours and the app
 * to download.
 */
public class PKAdditionConfigMsg extends MobileSocketEntity {
    public Content content;

    /** Download url, announce text and the downloaded flag come from the PK addition config. */
    public static class Content extends PKAdditionConfigEntity {
        {
            announceText = "";
            downloadUrl = "";
        }

        /** Colours as hex strings; an empty one keeps the default. */
        public String announce_text_color = "";
        public String backgroud_color_1 = "";
        public String backgroud_color_2 = "";
        public String button_color_1 = "";
        public String button_color_2 = "";
        public String button_text_color = "";

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
