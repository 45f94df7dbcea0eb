package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

/**
 * Operations the room runs on a song (for example a countdown before a song starts).
 */
public class RoomOperationHelper {

    /**
     * The state of a room song operation: counting down, finished or cancelled, with the song it
     * is about.
     */
    public static class RoomOperationType {
        public static final int STATE_COUNTDOWN = 1;
        public static final int STATE_FINISHED = 2;
        public static final int STATE_CANCELLED = 3;

        private final int state;
        private final String songName;

        public RoomOperationType(int state, String songName) {
            this.state = state;
            this.songName = songName;
        }

        public boolean isCountdown() {
            return state == STATE_COUNTDOWN;
        }

        public boolean isFinished() {
            return state == STATE_FINISHED;
        }

        public boolean isCancelled() {
            return state == STATE_CANCELLED;
        }

        public String getSongName() {
            return songName;
        }
    }
}
