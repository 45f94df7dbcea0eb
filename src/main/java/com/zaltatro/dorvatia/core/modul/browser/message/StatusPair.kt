/*
 * Carries a nullable status and a nullable hash code as one BaseMarker value.
 */
package com.zaltatro.dorvatia.core.modul.browser.message

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class StatusPair(val status: Int?, val hashCode: Int?) : BaseMarker
