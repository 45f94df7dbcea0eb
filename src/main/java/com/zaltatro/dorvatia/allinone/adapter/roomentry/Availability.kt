/*
 * Single-method contract reporting whether something is available.
 */
package com.zaltatro.dorvatia.allinone.adapter.roomentry

interface Availability {

    fun isAvailable(): Boolean
}
