package com.zaltatro.dorvatia.allinone.base.faliverecorder.module.animeface;

/**
 * One action of an anime face resource: the action code that triggers it (1000 is the idle loop),
 * the kind of clip (0 a video file, else a folder of frame pictures) and the clip's name under
 * the resource folder.
 */
public class FAAnimeFaceDataBean {
    public int actionType;
    public int videoType;
    public String name;
}
