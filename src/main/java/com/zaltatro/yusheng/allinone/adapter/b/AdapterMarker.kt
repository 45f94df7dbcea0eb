/*
 * Declares an empty interface with no members, usable only as a type.
 */
package com.zaltatro.yusheng.allinone.adapter.b

interface AdapterMarker {
}
