package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface;

/**
 * The anime face effect as its action trackers see it: while an action plays, each frame lets
 * the effect keep gathering the face's actions for the next one.
 */
public interface AnimeFaceSink {
    void updateActionFlags();
}
