/*
 * Holds shared constants for the group-chat module: relative storage paths built with the platform
 * file separator, and source-only marker annotations for int codes.
 */
package com.zaltatro.android.kuqun;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KuQunConstant {

    /**
     * 语音存储的相对路径
     */
    public static final String VOICE_DIR = "kuqun" + File.separator + "voice_card" + File.separator + "voice";
    /**
     * 图片存储的相对路径
     */
    public static final String IMAGE_DIR = "kuqun" + File.separator + "voice_card" + File.separator + "image";

    public static final String CHAT_BG_DIR = "kuqun" + File.separator + "chat_bg";

    /**
     * With source retention the compiler discards these markers; those with empty bodies define no
     * values of their own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LiveModeForUI {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LiveModeForUI_Multi {
    }

    //群组游戏类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkMicType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LiveGameType {
    }

    /**
     * Constants in an annotation body are implicitly public static final and usable as plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelJumpType {
        int CHANNEL_LIVE = 1;
        int CHANNEL_LISTEN = 2;
        int CHANNEL_BACK = 3;
    }
}
