/*
 * Declares one entry point for publishing photos with text, topic and publish data from an
 * Activity; photos, publishData and mentionSource may be null, while apmRecord is required.
 */
package com.zaltatro.dorvatia.liveapi.publish

import android.app.Activity
import com.zaltatro.dorvatia.facedynamic.manager.PublishDataEntity
import com.zaltatro.dorvatia.modul.dynamics.apm.ApmRecord
import com.zaltatro.dorvatia.modul.dynamics.entity.PhotoEntity

interface PhotoPublisher {

    fun publishPhotos(
            ctx: Activity,
            photos: List<PhotoEntity>?,
            content: String,
            topic: String,
            publishData: PublishDataEntity?,
            mentionSource: String?,
            joinVoice: Boolean,
            extra1: String,
            apmRecord: ApmRecord
    )

}
