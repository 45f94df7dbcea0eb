package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

/**
 * Whether the room's voice input (speech to chat text) entry shows: the speech entry is switched
 * on by config, and the room is watched by a viewer (not the star's own room).
 */
public class VoiceInputConfig {

    private static final VoiceInputConfig INSTANCE = new VoiceInputConfig();

    public static VoiceInputConfig getInstance() {
        return INSTANCE;
    }

    private VoiceInputConfig() {
    }

    public boolean isEnabled(LiveRoomType roomType) {
        return roomType != LiveRoomType.STAR && FAConstant.isLiveRoomSpeechDisplayEnabled();
    }
}
