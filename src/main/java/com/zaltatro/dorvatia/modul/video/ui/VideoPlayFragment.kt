/*
 * Video playback page built on VideoPlayFragment2 that adds one VideoUserDelegate. initDelegates
 * creates and registers that delegate once, and handleMessage and onFollowClick pass events to it
 * while still running the parent's handling.
 */
package com.zaltatro.dorvatia.modul.video.ui

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.modul.video.delegate.VideoUserDelegate

/**
 * 视频播放页界面
 */
@PageInfoAnnotation(id = 678136393)
class VideoPlayFragment : VideoPlayFragment2() {

    private var playDelegate: VideoUserDelegate? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fx_main_video_play_fragment, container, false)
    }

    override fun initDelegates(parentView: View) {
        super.initDelegates(parentView)
        // The delegate is created and registered only once; views and the video are rebound
        // on every call, so a recreated view is picked up.
        var delegate = playDelegate
        if (delegate == null) {
            delegate = VideoUserDelegate(this, this)
            playDelegate = delegate
            delegate.bindViews(parentView)
            addDelegate(delegate)
        } else {
            delegate.bindViews(parentView)
        }
        delegate?.bindData(video)
    }

    override fun handleMessage(msg: Message): Boolean {
        // Only message 27 is handled here, and its Int payload goes to setLiveStatus; every
        // message still reaches the parent.
        if (msg.what == 27) {
            playDelegate?.setLiveStatus((msg.obj as Int))
        }
        return super.handleMessage(msg)
    }

    /**
     * The parent runs first, then the delegate is notified.
     */
    override fun onFollowClick() {
        super.onFollowClick()
        playDelegate?.onFollowClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
