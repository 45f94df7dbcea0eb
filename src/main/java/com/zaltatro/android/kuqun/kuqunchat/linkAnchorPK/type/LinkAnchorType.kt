/*
 * Wraps a single immutable Int type value; its companion object is empty.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.type

class LinkAnchorType(
    val type: Int
) {
    companion object
}
