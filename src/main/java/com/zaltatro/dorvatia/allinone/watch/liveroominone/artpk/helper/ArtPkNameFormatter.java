package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.entity.ArtPkGuessEntity;

/**
 * Text helpers of the PK views: names cut to a number of characters, countdown texts and the
 * checks the PK views share.
 */
public final class ArtPkNameFormatter {

    private static final String ELLIPSIS = "...";

    private ArtPkNameFormatter() {
    }

    /**
     * The first maxChars characters of name followed by "..." when name is longer; a null name
     * gives "". Characters are counted by code point, so an emoji counts once.
     */
    public static String truncate(String name, int maxChars) {
        if (name == null) {
            return "";
        }
        if (maxChars <= 0 || name.codePointCount(0, name.length()) <= maxChars) {
            return name;
        }
        return name.substring(0, name.offsetByCodePoints(0, maxChars)) + ELLIPSIS;
    }

    public static String format(String name, int maxChars) {
        return truncate(name, maxChars);
    }

    public static String formatName(String name, int maxChars) {
        return truncate(name, maxChars);
    }

    public static String ellipsize(String name, int maxChars) {
        return truncate(name, maxChars);
    }

    public static String limitLength(String text, int maxChars) {
        return truncate(text, maxChars);
    }

    /** Whole seconds left, as text; a negative time gives "0". */
    public static String formatSeconds(long remainingMillis) {
        return String.valueOf(Math.max(remainingMillis, 0L) / 1000L);
    }

    /**
     * The countdown text of the PK bar: whole seconds while under a minute ("59", ... "0"), then
     * minutes and seconds ("1:05").
     */
    public static String formatCountDown(long millis) {
        long seconds = Math.max(millis, 0L) / 1000L;
        if (seconds < 60L) {
            return String.valueOf(seconds);
        }
        long rest = seconds % 60L;
        return (seconds / 60L) + ":" + (rest < 10L ? "0" + rest : String.valueOf(rest));
    }

    /** A sync time as it is kept: a negative time counts as 0. */
    public static long normalizeTime(long time) {
        return Math.max(time, 0L);
    }

    /** The PK has a chief fan to show. */
    public static boolean hasFansInfo(ArtPkInfo info) {
        return info != null && info.chiefFansValid();
    }

    /**
     * The tickets a guess-the-song round gave the two sides, the room's own side first:
     * "+own : +other"; "" without an entity.
     */
    public static String formatGuessResult(ArtPkGuessEntity entity, boolean isMaster) {
        if (entity == null) {
            return "";
        }
        long own = isMaster ? entity.masterAddTickets : entity.competitorAddTickets;
        long other = isMaster ? entity.competitorAddTickets : entity.masterAddTickets;
        return "+" + own + " : +" + other;
    }
}
