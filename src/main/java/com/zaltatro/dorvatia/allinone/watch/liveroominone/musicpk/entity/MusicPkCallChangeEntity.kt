/*
 * Carries one read-only score value as a BaseEntity, set only through the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MusicPkCallChangeEntity(
    /**
     * 积分
     */
    val score: Int
) : BaseEntity
