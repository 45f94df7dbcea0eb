package com.zaltatro.dorvatia.modul.mobilelive.sound.editor;

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetEditor;

/**
 * The song sheet editor of a sound (audio) live: edits go to the stream pusher it was made for.
 */
public class SoundSongSheetEditor implements SongSheetEditor {

    private final IFAStreamPusherManager pusherManager;

    public SoundSongSheetEditor(IFAStreamPusherManager pusherManager) {
        this.pusherManager = pusherManager;
    }

    public IFAStreamPusherManager getPusherManager() {
        return pusherManager;
    }
}
