/*
 * Holder for a growable list of integer positions, starting empty.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

class PositionList {
    val positions = ArrayList<Int>(0)
}
