/*
 * Holds one background URL, defaulting to an empty string when omitted.
 */
package com.zaltatro.android.kuqun.main.background.backdrop

class BackgroundConfig (
        val backgroundUrl: String = ""
)
