package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util;

/**
 * One action of a virtual (avatar) star, as the action list file names it: the id of its
 * material and the local path of the downloaded material, which the avatar plays.
 */
public class AbsStarActionEntity {
    public int id;
    public String localPath;
}
