/*
 * Socket message whose nullable content is a DrumGamStatus payload.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.protocol

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class DrumGameStatusMsg (val content: DrumGamStatus?) : MobileSocketEntity()
