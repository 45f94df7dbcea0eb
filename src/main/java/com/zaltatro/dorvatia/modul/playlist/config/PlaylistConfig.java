package com.zaltatro.dorvatia.modul.playlist.config;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;

/**
 * The remote switches of the singer playlist (the rooms a singer room plays on to): how many
 * rooms the playlist holds (above 1 turns it on), how its candidates are taken from the home list
 * (0 the following rooms, 2 the following rooms without the current one, anything else all rooms)
 * and whether singer rooms slide in as time-machine replays.
 */
public class PlaylistConfig {

    private static final FAConstantKey PLAYLIST_SIZE = new FAConstantKey("fx_home_singer_playlist_size", 0);
    private static final FAConstantKey CANDIDATE_MODE = new FAConstantKey("fx_home_singer_playlist_candidate_mode", 0);
    private static final FAConstantKey SINGER_TIME_MACHINE = new FAConstantKey("fx_singer_time_machine_enable", 0);

    private PlaylistConfig() {
    }

    public static int getPlaylistSize() {
        return FAConstant.getIntConfig(PLAYLIST_SIZE);
    }

    public static int getCandidateMode() {
        return FAConstant.getIntConfig(CANDIDATE_MODE);
    }

    public static boolean isSingerTimeMachineEnabled() {
        return FAConstant.getIntConfig(SINGER_TIME_MACHINE) == 1;
    }
}
