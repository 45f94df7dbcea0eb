/*
 * Singleton keeping recently viewed short-video ids in insertion order, with duplicates skipped
 * and the oldest id dropped once the list grows past 200.
 */
package com.zaltatro.dorvatia.modul.video.stats

import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2

class ViewedVideoFilter {


    val viewedIds: java.util.ArrayList<String> = ArrayList()

    fun markViewed(shortVideoId: String) {
        if (!StringUtils2.isEmpty(shortVideoId)) {
            AppLog.debug("VideoDataFilterHelper", "save the shortVideo ： $shortVideoId")
            // The trim runs before the duplicate check, so the list tops out at 201 entries; at
            // size 201, marking a known id shrinks it to 200.
            if (this.viewedIds.size > 200) {
                this.viewedIds.removeAt(0)
            }
            if (!this.viewedIds.contains(shortVideoId)) {
                this.viewedIds.add(shortVideoId)
            }
        }
    }

    fun clearViewedIds() {
        this.viewedIds.clear()
    }

    companion object {
        /**
         * The holder object creates the single instance on the first getInstance call.
         */
        private object InstanceHolder {
            val instance = ViewedVideoFilter()
        }

        @JvmStatic
        fun getInstance(): ViewedVideoFilter {
            return InstanceHolder.instance
        }

    }
}
