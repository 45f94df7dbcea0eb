/*
 * Socket message whose nullable content is a TeamInfo payload.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.protocol

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class DrumGameSocketEntity(val content: TeamInfo?) : MobileSocketEntity()
