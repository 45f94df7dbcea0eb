/*
 * Mutable holder for one nullable string, which starts as null.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle

class TextHolder {
    var value: String? = null
}
