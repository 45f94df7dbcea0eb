package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

/**
 * Holds the votes of the running art PK as the blood bar last showed them: the room's own side
 * and the other side. The blood bar updates them on each stage message and each vote it applies.
 */
public final class PkProgressHelper {

    private static volatile long masterVotes;
    private static volatile long competitorVotes;

    private PkProgressHelper() {
    }

    public static void updateVotes(long master, long competitor) {
        masterVotes = master;
        competitorVotes = competitor;
    }

    /** The votes of the room's own side. */
    public static long getMasterVotes() {
        return masterVotes;
    }

    /** The votes of the other side. */
    public static long getCompetitorVotes() {
        return competitorVotes;
    }
}
