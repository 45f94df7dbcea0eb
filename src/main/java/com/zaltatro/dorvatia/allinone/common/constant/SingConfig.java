package com.zaltatro.dorvatia.allinone.common.constant;

/**
 * The online settings of a star's true-sing check (real singing, not playback): how often the
 * score is checked and the score that counts as sung.
 */
public final class SingConfig {

    private static final String KEY_TRUE_SING_INTERVAL = "fx_true_sing_check_interval";
    private static final String KEY_TRUE_SING_SCORE = "fx_true_sing_score";
    /** Seconds between two checks while no setting has arrived. */
    private static final int DEFAULT_INTERVAL = 10;
    /** The passing score while no setting has arrived. */
    private static final int DEFAULT_SCORE = 60;

    private SingConfig() {
    }

    /** Seconds between two true-sing checks. */
    public static int getTrueSingInterval() {
        return RemoteConfigStore.getInt(KEY_TRUE_SING_INTERVAL, DEFAULT_INTERVAL);
    }

    /** The score a check must reach for the song to count as truly sung. */
    public static int getTrueSingScore() {
        return RemoteConfigStore.getInt(KEY_TRUE_SING_SCORE, DEFAULT_SCORE);
    }
}
