package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the program and MV players of the app from playing over each other and over other
 * videos. Players register here; a player about to start (onPlayStart) or another video taking
 * over (stopPlay) pauses the registered players that are playing. pauseProgram mutes the
 * registered players for a while; resumeProgram gives the sound back to exactly those it muted.
 */
public class ProgramPlayHelper {

    /** A player that this helper may pause and start again. */
    public interface RoomListener {
        boolean isPlaying();

        void pausePlay();

        void setSilentMode();

        void cancelSilentMode();
    }

    private static volatile ProgramPlayHelper sInstance;

    private final List<RoomListener> players = new CopyOnWriteArrayList<>();

    /** The players that pauseProgram muted and resumeProgram gives the sound back to. */
    private final List<RoomListener> pausedPlayers = new ArrayList<>();

    public static ProgramPlayHelper getInstance() {
        if (sInstance == null) {
            synchronized (ProgramPlayHelper.class) {
                if (sInstance == null) {
                    sInstance = new ProgramPlayHelper();
                }
            }
        }
        return sInstance;
    }

    public void addPlayer(RoomListener player) {
        if (player != null && !players.contains(player)) {
            players.add(player);
        }
    }

    public void removePlayer(RoomListener player) {
        if (player == null) {
            return;
        }
        players.remove(player);
        synchronized (pausedPlayers) {
            pausedPlayers.remove(player);
        }
    }

    /** A registered player is about to start: the others that are playing pause. */
    public void onPlayStart() {
        pausePlaying();
    }

    /** Another video took over the screen: every registered player that is playing pauses. */
    public void stopPlay() {
        pausePlaying();
    }

    public void pauseProgram() {
        synchronized (pausedPlayers) {
            for (RoomListener player : players) {
                if (!pausedPlayers.contains(player)) {
                    player.setSilentMode();
                    pausedPlayers.add(player);
                }
            }
        }
    }

    public void resumeProgram() {
        List<RoomListener> toResume;
        synchronized (pausedPlayers) {
            toResume = new ArrayList<>(pausedPlayers);
            pausedPlayers.clear();
        }
        for (RoomListener player : toResume) {
            if (players.contains(player)) {
                player.cancelSilentMode();
            }
        }
    }

    /**
     * Called after a registered player changed its own sound or play state: a player that is no
     * longer registered is no longer one that resumeProgram must unmute.
     */
    public void refreshState() {
        synchronized (pausedPlayers) {
            for (int i = pausedPlayers.size() - 1; i >= 0; i--) {
                RoomListener player = pausedPlayers.get(i);
                if (!players.contains(player)) {
                    pausedPlayers.remove(i);
                }
            }
        }
    }

    private void pausePlaying() {
        for (RoomListener player : players) {
            if (player.isPlaying()) {
                player.pausePlay();
            }
        }
    }
}
