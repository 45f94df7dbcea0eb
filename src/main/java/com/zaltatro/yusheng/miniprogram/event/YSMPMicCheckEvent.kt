package com.zaltatro.yusheng.miniprogram.event

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard

/**
 * Asks the room to run the mic check: the link presenter requests the mic link for it.
 */
class YSMPMicCheckEvent : NoProguard
