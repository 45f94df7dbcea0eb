/*
 * Default playback page that only inflates its own layout; playback behaviour comes from
 * BaseVideoPlayFragment, and it adds no delegates or message handling of its own.
 */
package com.zaltatro.dorvatia.modul.video.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R

/**
 * 默认播放界面
 */
@PageInfoAnnotation(id = 787757213)
class VideoDefaultFragment : BaseVideoPlayFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fx_main_video_default_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
