package com.zaltatro.android.kuqun.kuqunchat.entities;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * One function entry of the room (turntable, games, web pages). type tells the kind (15: a timed
 * entry), priority the time it is due, level how it opens (1 the entry itself, 2 subtitle as a
 * page, 3 subtitle as a web dialog), subtitle its url, tag the game or activity it stands for,
 * count 1 for an entry shown once in timed mode, delayMillis the id that entry notices carry.
 */
public class EntryFunctionInfo implements BaseMarker {

    public int type;

    public int priority;

    public int level;

    public String subtitle;

    public String tag;

    public int count;

    public long delayMillis;
}
