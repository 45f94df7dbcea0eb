/*
 * Carries an optional lyric sync entity as an event payload, and it defaults to null when none is
 * given.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper

class LyricChangeEvent(val syncEntity: LyricSyncHelper.SyncEntity? = null): BaseEntity
