package com.zaltatro.shortvideo.common.base;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;

import java.io.File;

/**
 * Folders of the short video module. baseDir ends with a separator, so a sub folder name is
 * appended directly.
 */
public class PathConstants {

    /** The short video cache folder. */
    public static final String baseDir = RemoteConfig.SHORT_VIDEO_DIR.getAbsolutePath() + File.separator;
}
