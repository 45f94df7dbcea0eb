package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The title-song settings of a singer star's room, as the star's room caches them while living.
 */
public class SingerTitleSongConfigEntity implements BaseEntity {
}
