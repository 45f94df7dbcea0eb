package com.zaltatro.shortvideoapp.module.videotemplate.select.selection.config;

import java.io.Serializable;

/**
 * What the material picker lets the user choose when a video is wanted: videos only, one at a
 * time. It travels to the picker page in its arguments.
 */
public class VideoSelectionConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean videoOnly = true;

    public int maxSelectCount = 1;
}
