package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.delegate;

/**
 * States of a song-sheet file download; listeners get them as ordinals.
 */
public enum ChorusFileDownLoadState {
    FILE_DOWNLOAD_STATE_WAITING,
    FILE_DOWNLOAD_STATE_DOWNLOADING,
    FILE_DOWNLOAD_STATE_SUCCEEDED,
    FILE_DOWNLOAD_STATE_FAILED,
    FILE_DOWNLOAD_STATE_STOP
}
