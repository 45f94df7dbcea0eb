package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/** One work type of a song work list; only declared as SongWorkDataEntity.works, nothing reads its fields. */
public class WorkTypeEntity implements BaseEntity {
}
