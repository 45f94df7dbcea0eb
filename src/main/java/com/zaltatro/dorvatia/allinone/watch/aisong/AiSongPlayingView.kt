/*
 * Shows a floating "now playing" card for an AI song in a live room, driven by lyric sync updates.
 * onSyncEntityUpdated decides from each entity whether to reset, whether to fetch song info and
 * whether to extend the auto-hide timer; the server reply then decides whether the card appears
 * and whether more requests are allowed. The card is inflated lazily from a ViewStub inside the
 * container found in attachView, and it hides itself 15 seconds after the last show or extension.
 * Every hide resets the request state and bumps a generation counter, so replies to requests sent
 * before the reset are ignored.
 */
package com.zaltatro.dorvatia.allinone.watch.aisong

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.PlayingAISongEntity
import com.zaltatro.dorvatia.allinone.watch.aisong.a.PlayingAiSongApi
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper

class AiSongPlayingView(
    activity: Activity,
    liveRoom: LiveRoomHost
) : ResettableMediaDelegate(activity, liveRoom) {

    /**
     * Found once in attachView; while it is null, showPlayingUi does nothing.
     */
    private var containerView: View? = null
    private var playingView: View? = null
    private var coverImage: ImageView? = null
    private var songNameText: TextView? = null
    private var producerText: TextView? = null

    private var showAnimation: Animation? = null
    private var handler: Handler? = null
    private var hideRunnable: Runnable? = null

    /**
     * Nonzero only after the card has been filled for a song; it stops further requests and allows
     * the hide timer to be extended.
     */
    private var songId: Long = 0L
    private var requestPending: Boolean = false
    private var lastRequestTime: Long = 0L
    private var requestCount: Int = 0
    private var enabled: Boolean = true
    /**
     * Captured by each request; a reset increments it so the older callback sees a mismatch and
     * stops.
     */
    private var requestGeneration: Int = 0

    private var aiSongState: LyricSyncHelper.SyncEntity? = null

    fun onSyncEntityUpdated(t: LyricSyncHelper.SyncEntity?) {
        if (t == null) {
            aiSongState = null
            hidePlayingUi()
            return
        }

        val prev = aiSongState
        // A reset happens on status 3, on the first entity, or on a type or song change; for
        // example, a previous songId of 7 and a new one of 8 hides the card.
        val shouldReset = t.status == 3 ||
            prev == null ||
            prev.type != t.type ||
            prev.songId != t.songId

        if (shouldReset) {
            hidePlayingUi()
        }

        aiSongState = t

        // Info is fetched only for type 5 while no song is shown, and only for status 0 or 1.
        if (t.type == 5 && songId == 0L) {
            when (t.status) {
                0, 1 -> requestSongInfo(t.songId)
            }
        }

        // While a song is shown, status 0 or 1 restarts the 15-second hide countdown.
        if (songId > 0L) {
            when (t.status) {
                0, 1 -> scheduleHide()
            }
        }
    }

    override fun attachView(view: View?) {
        super.attachView(view)
        // Only the first attached view that has the container is used.
        if (containerView == null) {
            containerView = view?.findViewById<View?>(R.id.ai_song_playing_container)
        }
    }

    override fun onDestroy2() {
        hidePlayingUi()
        showAnimation = null
        aiSongState = null
    }

    override fun destroy() {
        super.destroy()
        hidePlayingUi()
        showAnimation = null
        aiSongState = null
    }

    private fun showPlayingUi(song: PlayingAISongEntity.Song) {
        // An already visible card is left as it is: no new text, no songId update and no timer
        // restart.
        if (playingView != null && playingView?.visibility == View.VISIBLE) {
            return
        }
        val container = containerView ?: return
        try {

            container.visibility = View.VISIBLE

            // The stub is inflated only once, and its children are looked up through the container
            // that now holds them.
            if (playingView == null) {
                val stub = container.findViewById<ViewStub>(R.id.ai_song_playing_stub)
                val inflate = stub.inflate()
                playingView = inflate
                coverImage = container.findViewById<ImageView?>(R.id.ai_song_producer_logo)
                songNameText = container.findViewById<TextView?>(R.id.ai_song_name)
                producerText = container.findViewById<TextView?>(R.id.ai_song_producer_name)
            }
            if (showAnimation == null) {
                showAnimation = AnimationUtils.loadAnimation(
                    getActivity(),
                    R.anim.ai_song_playing_enter
                )
            }
            // Keeps the end state of the enter animation after it finishes.
            showAnimation?.fillAfter = true

            playingView?.let {
               it.visibility = View.VISIBLE
               it.startAnimation(showAnimation)
            }

            val logoUrl = song.producerUserLogo
            ImageLoader.with(getActivity())
                .buildRequest(logoUrl)
                .build()
                .placeholder(R.drawable.ai_song_default_logo)
                .into(coverImage)

            val songName = song.songName
            songNameText?.text = "正在播放《${songName}》"
            val producerName = song.producerNickname
            producerText?.text = "制作人 $producerName"

            // Setting songId here blocks further info requests until the next hide.
            songId = song.songId

            scheduleHide()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hidePlayingUi() {
        AppLog.d("AISong", "hide playing ui")
        // Hiding also clears all request limits, so the next sync entity can fetch again.
        playingView?.visibility = View.GONE
        resetState()
    }

    private fun resetState() {
        songId = 0L
        requestPending = false
        lastRequestTime = 0L
        requestCount = 0
        enabled = true
        // Invalidates any request still in flight.
        requestGeneration++
        hideRunnable?.let { handler?.removeCallbacks(it) }
    }

    private fun requestSongInfo(songId: Long) {
        if (!enabled) return

        if (requestPending) return

        // Throttles requests to one per 2000 ms; for example, a request at 10000 ms blocks an
        // attempt at 11500 ms.
        if (SystemClock.elapsedRealtime() - lastRequestTime < 2000) return

        // At most 10 requests are sent between resets.
        if (requestCount >= 10) return

        requestPending = true
        lastRequestTime = SystemClock.elapsedRealtime()
        requestCount++
        val generation = requestGeneration

        PlayingAiSongApi.fetchPlayingAiSongExt(songId, object : ObjectCallback<PlayingAISongEntity>() {
            override fun onSuccess(t: PlayingAISongEntity?) {
                handleSongInfo(t)
            }

            fun handleSongInfo(entity: PlayingAISongEntity?) {
                // The reply belongs to a request sent before a reset.
                if (generation != requestGeneration) return
                if (isActivityUnavailable) return

                requestPending = false

                // With no song, enabled stays true, so a later sync entity can retry within the
                // throttle and the limit.
                val song = entity?.song ?: return

                val floatWindows = entity.floatWindows
                // show 1 displays the card and stops requests; show 2 keeps requests allowed
                // without displaying anything; null or any other value stops requests.
                if (floatWindows != null && floatWindows.show == 1) {
                    showPlayingUi(song)
                }

                if (floatWindows == null || floatWindows.show != 2) {
                    enabled = false
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (generation != requestGeneration) return
                if (isActivityUnavailable) return

                // A failure only clears the pending flag, so a later sync entity retries once the
                // throttle allows it.
                requestPending = false
            }

           override fun onNetworkError() {
               onFail(600001, "当前没有网络,请检查网络设置")
            }
        })
    }

    private fun scheduleHide() {
        // The handler and the runnable are created together on first use, on the main looper, so
        // the hide runs on the UI thread.
        val handlerInstance = handler ?: Handler(Looper.getMainLooper()).also {
            handler = it
            hideRunnable = Runnable { hidePlayingUi() }
        }
        hideRunnable?.let {
            // Removing the runnable before posting restarts the countdown instead of stacking
            // several hides.
            handlerInstance.removeCallbacks(it)
            handlerInstance.postDelayed(it, 15_000)
        }
    }
}
