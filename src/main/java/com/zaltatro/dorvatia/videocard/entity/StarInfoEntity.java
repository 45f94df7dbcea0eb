package com.zaltatro.dorvatia.videocard.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The star of a video card. Declared by VideoLikeDelegate and VideoCommentDelegate, which only keep
 * the one they are handed (bindData / setData).
 */
public class StarInfoEntity implements BaseEntity {
}
