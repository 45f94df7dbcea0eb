/*
 * Extends MobileSocketEntity with a nullable content field holding a CastlePkPrizeNotifyData.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity

data class CastlePkPrizeNotifyPushData(
    val content: CastlePkPrizeNotifyData?
) : MobileSocketEntity()
