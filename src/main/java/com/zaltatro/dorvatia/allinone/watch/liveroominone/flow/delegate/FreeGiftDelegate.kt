/*
 * Declares FreeGiftDelegate, an empty class whose only supertype is BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.delegate

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class FreeGiftDelegate : BaseMarker
