package com.zaltatro.dorvatia.core.modul.photo.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One comment of a photo, as the photo comment list parses it. No caller reads a field yet.
 */
public class PhotoCommentInfo implements BaseEntity {
}
