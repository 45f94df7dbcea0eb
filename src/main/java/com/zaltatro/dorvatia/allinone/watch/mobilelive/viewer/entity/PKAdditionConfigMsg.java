package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The download guide pinned at the top of the chat during a PK: its text, colours and the app
 * to download.
 */
public class PKAdditionConfigMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String announceText = "";
        /** Colours as hex strings; an empty one keeps the default. */
        public String announce_text_color = "";
        public String backgroud_color_1 = "";
        public String backgroud_color_2 = "";
        public String button_color_1 = "";
        public String button_color_2 = "";
        public String button_text_color = "";
        public String downloadUrl = "";
        /** Whether the app's package has already been downloaded (the button then installs it). */
        public boolean isApkDownloaded;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
