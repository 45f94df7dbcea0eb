/*
 * Curated-video playback page built on VideoPlayFragment2. initDelegates attaches a video-info
 * delegate, plus a lyric delegate and a collection delegate when their flags allow, and registers
 * each one with addDelegate only once. handleMessage routes message codes to these delegates and
 * then always passes the message on to the parent handler. Lyric messages reach the lyric delegate
 * only while releasePlayer() is true, which means lyrics are enabled by remote config and the
 * current video has showLrc equal to 1.
 */
package com.zaltatro.dorvatia.modul.video.ui

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper
import com.zaltatro.dorvatia.modul.video.delegate.CollectionDelegate
import com.zaltatro.dorvatia.modul.video.delegate.SongLyricDelegate
import com.zaltatro.dorvatia.modul.video.delegate.VideoInfoDelegate
import com.zaltatro.dorvatia.modul.video.stats.VideoListCache

/**
 * 精选播放页界面
 */
@PageInfoAnnotation(id = 781271253)
class HandPickVideoPlayFragment : VideoPlayFragment2() {

    private var videoInfoDelegate: VideoInfoDelegate? = null
    private var lyricDelegate: SongLyricDelegate? = null
    private var extraDelegate: CollectionDelegate? = null
    /**
     * Re-read from RemoteConfig on every initDelegates call and read by releasePlayer, so it also
     * gates lyric messages for a delegate that was created earlier.
     */
    private var lyricEnabled = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fx_main_hand_pick_video_play_fragment, container, false)
    }

    override fun initDelegates(parentView: View) {
        super.initDelegates(parentView)
        // Created, bound to views and registered only on the first call; later calls reuse it and
        // only rebind the current video.
        var delegate = videoInfoDelegate
        if (delegate == null) {
            delegate = VideoInfoDelegate(this, this, from)
            videoInfoDelegate = delegate
            delegate.bindView(parentView)
            addDelegate(delegate)
        }
        delegate?.bindVideo(video)

        //歌词
        lyricEnabled = RemoteConfig.isShortVideoLyricShown()
        // The lyric delegate is created, bound to views and given the video only on the first call
        // made while lyrics are enabled; later calls leave it as is.
        if (lyricEnabled) {
            if (lyricDelegate == null) {
                lyricDelegate = SongLyricDelegate(this, this)
                lyricDelegate?.bindView(parentView)
                lyricDelegate?.bindEntity(video)
                addDelegate(lyricDelegate)
            }
        }
        //合集
        if (VideoListCache.isShowCollectionEnabled() && extraDelegate == null) {
            extraDelegate = CollectionDelegate(this, this, from, collectionTitle)
            extraDelegate?.bindViews(parentView)
            extraDelegate?.bindEntity(video)
            addDelegate(extraDelegate)
        }
    }

    /**
     * 歌词同步处理
     */
    private fun onLyricSync(syncEntity: LyricSyncHelper.SyncEntity?) {
        // A sync is dropped unless lyrics apply to this video, the entity is non-null, the page is
        // focused and visible, and the player is active.
        if (!releasePlayer()) return
        if (AppLog.isLoggable()) AppLog.debug(
            "LyricSyncHelper",
            "收到歌词同步信息: $syncEntity"
        )
        if (syncEntity == null) {
            return
        }
        if (!isFocused()) {
            return
        }
        if (!pageVisible) {
            return
        }
        if (!isPlayerActive()) {
            return
        }
        val star = this.video?.starInfo
        // Only syncs whose userId matches the video's star user are applied, together with the
        // current play position.
        if (star != null && star.userId == syncEntity.userId && video?.showLrc == 1) {
            lyricDelegate?.handleLyricSync(syncEntity, getPlayPosition())
        }
    }

    /**
     * True only when lyrics are enabled and the bound video has showLrc == 1; a null video gives
     * false.
     */
    private fun releasePlayer(): Boolean {
        if (lyricEnabled) {
            if (this.video?.showLrc == 1) {
                return true
            }
        }
        return false
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Message 27 goes to the info delegate whatever the lyric state is.
            27 -> {
                videoInfoDelegate?.updateLiveStatus(msg.obj as Int)
            }

            32 -> {
                val syncEntity = msg.obj
                if (releasePlayer()) {
                    if (syncEntity is LyricSyncHelper.SyncEntity) {
                        onLyricSync(syncEntity)
                    }
                }
            }

            30 -> {
                if (releasePlayer()) {
                    lyricDelegate?.pauseLyric()
                }
            }

            31 -> {
                if (releasePlayer()) {
                    lyricDelegate?.resumeLyric()
                }
            }

            37 -> {
                if (releasePlayer()) {
                    val obj = msg.obj as Int
                    // The Int payload is multiplied by a Long, so 90 becomes 90000 as a Long and
                    // the product cannot overflow Int.
                    lyricDelegate?.onPlayPosition(obj * 1000L)
                }
            }

            9 -> {
                if (releasePlayer()) {
                    // Toggles lyrics against the player state: pause while the player is active,
                    // otherwise resume.
                    if (isPlayerActive()) {
                        lyricDelegate?.pauseLyric()
                    } else {
                        lyricDelegate?.resumeLyric()
                    }
                }
            }

            36 -> {
                extraDelegate?.onCollectionClick()
            }

            // 34 and 35 are paired: 34 hides the right bar, the user info and the collection, and
            // 35 shows the first two again and refreshes the collection view.
            34 -> {
                playerDelegate?.hideRightBar()
                videoInfoDelegate?.hideUserInfo()
                extraDelegate?.hideCollection()
            }

            35 -> {
                playerDelegate?.showRightBar()
                videoInfoDelegate?.showUserInfo()
                extraDelegate?.refreshView()
            }
        }
        // Every message, whether handled above or not, also goes to the parent, and the parent's
        // result is returned.
        return super.handleMessage(msg)
    }

    override fun onFollowClick() {
        super.onFollowClick()
        videoInfoDelegate?.onFollowClick()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
