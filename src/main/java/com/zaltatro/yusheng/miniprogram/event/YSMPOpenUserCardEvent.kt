/*
 * Event value pairing an app id with a real-id entity for a user card.
 */
package com.zaltatro.yusheng.miniprogram.event

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard
import com.zaltatro.dorvatia.modules.famp.provider.entity.MPRealIdEntity

data class YSMPOpenUserCardEvent(val appId: String, val entity: MPRealIdEntity) : NoProguard
