package com.zaltatro.android.kuqun.kuqunchat.guess.entity;

/**
 * The arguments of the guess-song requests as they travel through the Rx chains to the
 * protocols: a game's setup (Params), the query of a game's results (Fetch) and one answer report
 * (Answer). A guess game runs in the group's room, so the room id is the group id.
 */
public class GuessRequest {

    /** Who asks, in which room, about which game (gameId is empty before the game exists). */
    public static class Base {
        public final long userId;
        public final int roomId;
        public final String gameId;

        public Base(long userId, int roomId, String gameId) {
            this.userId = userId;
            this.roomId = roomId;
            this.gameId = gameId;
        }
    }

    /** The setup of a game to start or apply for: rounds, wins needed and coins of the red packet. */
    public static class Params extends Base {
        public final int groupId;
        public int roundCount;
        public int winCount;
        public int coinAmount;

        public Params(long userId, int groupId, String gameId) {
            super(userId, groupId, gameId);
            this.groupId = groupId;
        }
    }

    public static class Fetch extends Base {
        public Fetch(long userId, int groupId, String gameId) {
            super(userId, groupId, gameId);
        }
    }

    /** The answer (option index) the user gave to one question of the game. */
    public static class Answer extends Base {
        public int questionIndex;
        public int answerIndex;

        public Answer(long userId, int groupId, String gameId) {
            super(userId, groupId, gameId);
        }
    }
}
