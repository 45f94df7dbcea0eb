/*
 * Declares an empty BaseMarker type with no members or state.
 */
package com.zaltatro.dorvatia.core.modul.browser.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

class BrowserEntity : BaseMarker
