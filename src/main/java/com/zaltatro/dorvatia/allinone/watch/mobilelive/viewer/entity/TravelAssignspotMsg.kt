/*
 * Socket message pairing a travel gift-send payload with a flag for the suspend type.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.TravelSendGiftEntity

data class TravelAssignspotMsg(
        val travelSendGiftEntity: TravelSendGiftEntity,
        val isSuspendType: Boolean
) : MobileSocketEntity()
