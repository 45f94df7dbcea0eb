/*
 * Declares an empty class with no members, implementing only BaseEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MusicQuestionEntity : BaseEntity
