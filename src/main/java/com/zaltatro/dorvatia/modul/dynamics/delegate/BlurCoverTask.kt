/*
 * Once run, loads the topic image into the background view with the default background as
 * placeholder, blurred with a quarter of the view's size. TopicDetailDelegate posts it to that
 * view so it runs after layout, when the width and height are known.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate

import android.widget.ImageView
import com.zaltatro.allinone.watch.dynamic.entity.TopicDetailEntity
import com.zaltatro.dorvatia.allinone.base.faimage.BlurParam
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.res.ResourceIds

internal class BlurCoverTask(
    private val backgroundView: ImageView,
    private val delegate: TopicDetailDelegate,
    private val entity: TopicDetailEntity
) : Runnable {

    override fun run() {
        // Integer division: a 1080x600 view gives BlurParam(270, 150); a view with no size yet
        // gives zeros.
        val w = backgroundView.width / 4
        val h = backgroundView.height / 4

        ImageLoader.with2(delegate.context!!)
            .placeholder(ResourceIds.ResourceConfig.topic_background_default)
            .load(entity.img)
            .blur(BlurParam(w, h))
            .into(backgroundView)
    }
}
