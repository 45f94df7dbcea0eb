package com.zaltatro.dorvatia.allinone.watch.musicguess.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How the music guess game was found, sent to the game page as "source": QUERY when the room
 * asked for the game's status, PUSH when the game-started push arrived.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({RequestSource.QUERY, RequestSource.PUSH})
public @interface RequestSource {
    int QUERY = 0;
    int PUSH = 1;
}
