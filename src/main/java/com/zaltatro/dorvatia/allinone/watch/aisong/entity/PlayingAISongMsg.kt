/*
 * Wraps a nullable PlayingAISongEntity as content in a MobileSocketEntity subclass.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong.entity

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class PlayingAISongMsg(
    var content: PlayingAISongEntity? = null
) : MobileSocketEntity()
