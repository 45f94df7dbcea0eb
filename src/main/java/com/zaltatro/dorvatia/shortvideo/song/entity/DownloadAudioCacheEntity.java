package com.zaltatro.dorvatia.shortvideo.song.entity;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * The songs kept downloaded for the recorder, written to a file as a whole: the hashes the user
 * downloaded and those cached automatically, oldest first.
 */
public class DownloadAudioCacheEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public LinkedList<String> downloadList;
    public LinkedList<String> autoCacheList;
}
