/*
 * Holds one global mutable privacy flag, default false, plus two empty BaseMarker types.
 */
package com.zaltatro.dorvatia.core.modul.browser.helper

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

object PrivacyConfig {
    @JvmField
    var enabled: Boolean = false

    class PrivacyMarker : BaseMarker
    class PrivacyEvent : BaseMarker
}
