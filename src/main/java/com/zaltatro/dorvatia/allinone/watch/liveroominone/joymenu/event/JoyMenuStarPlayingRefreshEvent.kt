/*
 * Carries no data; JoyMenuStarPlayingManager posts it when the star-playing entries change.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.event

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class JoyMenuStarPlayingRefreshEvent : BaseEntity
