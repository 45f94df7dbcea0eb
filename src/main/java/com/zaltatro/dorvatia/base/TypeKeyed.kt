/*
 * Lets an item pick its proxy by returning the string form of that proxy's class.
 */
package com.zaltatro.dorvatia.base

interface TypeKeyed {
    fun getTypeKey(): String
}
