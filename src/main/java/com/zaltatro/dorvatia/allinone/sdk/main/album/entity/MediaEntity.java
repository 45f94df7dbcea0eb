package com.zaltatro.dorvatia.allinone.sdk.main.album.entity;

import java.io.Serializable;

/**
 * One picture or video of a chat that the IM media browser pages through.
 */
public class MediaEntity implements Serializable {
}
