package com.zaltatro.common

import com.zaltatro.common.app.AppContext

/**
 * Border of a drawn shape: width and dash lengths in dp, colour as a resolved colour or a colour
 * resource id as the caller passes it; color3 is the colour to paint with.
 */
class Stroke @JvmOverloads constructor(
    var width: Float = 0f,
    var color: Int = 0,
    var dashWidth: Float = 0f,
    var dashGap: Float = 0f
) {
    /**
     * color resolved: a resource id (package byte 0x01..0x7f, alpha-less) is looked up, any other
     * value is already a colour.
     */
    val color3: Int
        get() {
            val packageByte = color ushr 24
            if (packageByte in 0x01..0x7f && (color and 0x00ff0000) != 0) {
                val context = AppContext.getContext()
                if (context != null) {
                    try {
                        @Suppress("DEPRECATION")
                        return context.resources.getColor(color)
                    } catch (e: android.content.res.Resources.NotFoundException) {
                        return color
                    }
                }
            }
            return color
        }
}
