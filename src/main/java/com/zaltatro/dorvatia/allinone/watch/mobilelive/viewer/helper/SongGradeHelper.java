package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The grades (SSS, SS, S, A ...) a room shows for the star's live singing, one helper a room
 * host. The lyric delegate shows each grade through it and resets it when the song changes; the
 * mode tells how far the grading of the current song has got: nothing shown yet, its first grade
 * shown (as when the viewer came in mid-song), or a grade that follows earlier ones, which is
 * when a top grade is news enough to guide the viewer to reward the star.
 */
public class SongGradeHelper {
    /** No grade of the current song shown yet. */
    public static final int MODE_NONE = 0;
    /** The first grade of the current song is shown. */
    public static final int MODE_FIRST = 1;
    /** A grade that follows earlier grades of the current song is shown. */
    public static final int MODE_FOLLOWING = 2;

    private static final Map<Object, SongGradeHelper> helpers = new WeakHashMap<>();

    private int mode = MODE_NONE;

    /** The helper of the given room host, created on first use; it lives as long as the host. */
    public static SongGradeHelper of(Object host) {
        synchronized (helpers) {
            SongGradeHelper helper = helpers.get(host);
            if (helper == null) {
                helper = new SongGradeHelper();
                helpers.put(host, helper);
            }
            return helper;
        }
    }

    /** A grade of the current song is shown; an empty grade shows nothing. */
    public void showGrade(String grade) {
        if (TextUtils.isEmpty(grade)) {
            return;
        }
        mode = mode == MODE_NONE ? MODE_FIRST : MODE_FOLLOWING;
    }

    public int getMode() {
        return mode;
    }

    /** The song changed or the room closes: no grade of the new song is shown yet. */
    public void reset() {
        mode = MODE_NONE;
    }
}
