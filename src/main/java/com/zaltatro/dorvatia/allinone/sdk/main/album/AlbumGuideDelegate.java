package com.zaltatro.dorvatia.allinone.sdk.main.album;

/** Declared as the result type of FAImMainSdkWrapper.createAlbumGuideDelegate. */
public class AlbumGuideDelegate {
}
