/*
 * A rounded black list item that shows a song's album art, title and auto-scrolling lyric,
 * switching between loading, error and lyric states. bindSong stores the song and calls fetchSong,
 * which asks LyricCacheHelper for a lyric file. On success it calls loadLyric, which parses the
 * file with a lazily created LyricController, and then shows the lyric state, which enables the
 * sing button. The flags lyricLoaded and requesting make fetchSong return early while a request is
 * pending or once a lyric has been loaded. release resets the item for reuse.
 */
package com.zaltatro.dorvatia.aisong

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.aisong.entity.RecordSongEntity
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout
import com.zaltatro.framework.lyric.LyricController
import com.zaltatro.framework.lyric.LyricData2
import com.zaltatro.framework.lyric.loader.language.Language
import com.zaltatro.framework.lyric3.util.StartOffsetMode

class AISongRecordItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundRelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Called when the error area is tapped while no song is bound.
     */
    var clickListener: View.OnClickListener? = null
    private var albumView: ImageView? = null
    private var animView: ImageView? = null
    private var titleView: TextView? = null
    private var singView: TextView? = null
    private var loadingView: TextView? = null
    private var errorLayout: View? = null
    private var lyricView: RecordVoiceLyricView? = null
    private var lyricLoader: LyricController? = null
    private var currentSong: RecordSongEntity? = null
    /**
     * Set only after loadLyric parses lyric data; bindSong clears it for each new song.
     */
    private var lyricLoaded = false
    /**
     * True from the start of a lyric request until one of its callbacks runs, or until release.
     */
    private var requesting = false

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.fa_record_star_voice_list_item_view, this)
        albumView = findViewById<ImageView>(R.id.fa_ai_song_item_iv)
        animView = findViewById<ImageView>(R.id.fa_ai_song_item_anim)
        titleView = findViewById<TextView>(R.id.fa_ai_song_item_tv)
        lyricView = findViewById<RecordVoiceLyricView>(R.id.fa_ai_song_item_lyric)
        singView = findViewById<TextView>(R.id.fa_ai_song_item_sing)
        loadingView = findViewById<TextView>(R.id.fa_ai_song_loading_tv)
        errorLayout = findViewById<View>(R.id.fa_ai_song_error_layout)

        // The sing button stays disabled until the lyric state is shown.
        singView?.let {
            it.isEnabled = false
        }

        lyricView?.let {
            it.setLanguage(Language.Origin)
            // The highlighted line is drawn at 25dp and other lines at 17dp, converted to pixels.
            it.setHighlightTextSize(DisplayUtils.dip2px(it.context, 25f).toFloat())
            it.setTextSize(DisplayUtils.dip2px(it.context, 17f).toFloat())
            it.setHighlightColor(it.resources.getColor(R.color.fa_white))
            it.setPlayedColor(it.resources.getColor(R.color.fa_white))
            it.setTextColor(it.resources.getColor(R.color.fa_white))
            it.setTouchEnabled(false)
            it.setLongClickable(true)
            it.setStartOffsetMode(StartOffsetMode.FIRST)
            it.setAutoScroll(true)
            it.setShowTranslation(false)
        }
        setRadius(DisplayUtils.dip2px(context, 15f).toFloat())
        setBackgroundColor(context.resources.getColor(R.color.fa_black))

        // With a song bound, a tap retries fetchSong, which can proceed after a failure because
        // both guard flags are false by then; without a song, the tap goes to clickListener.
        errorLayout?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (currentSong == null) {
                    clickListener?.onClick(v)
                } else {
                    fetchSong()
                }
            }
        })
    }

    /**
     * 绑定歌曲至item
     */
    fun bindSong(song: RecordSongEntity?) {
        // A null song clears currentSong without fetching and leaves the earlier album art and
        // title on screen.
        this.currentSong = song
        song?.let { song ->
            ImageLoader.with2(context).load(song.albumUrl).build().into(albumView)
            titleView?.setText(song.songName)
            // Cleared so that fetchSong does not skip the new song.
            lyricLoaded = false
            fetchSong()
        }
    }

    /**
     * 点击演唱时
     */
    fun setSingClickListener(l: OnClickListener) {
        // The button is enabled only in the lyric state, so this listener fires only while a lyric
        // is shown.
        singView?.setOnClickListener(l)
    }

    /**
     * 展示歌词加载中状态
     */
    fun showLoading() {
        loadingView?.visibility = View.VISIBLE
        errorLayout?.visibility = View.GONE
        lyricView?.visibility = View.GONE
        singView?.isEnabled = false
    }

    /**
     * 展示歌词加载失败状态
     */
    fun showError() {
        loadingView?.visibility = View.GONE
        errorLayout?.visibility = View.VISIBLE
        lyricView?.visibility = View.GONE
        singView?.isEnabled = false
    }

    /**
     * 展示歌词
     */
    private fun showLyric() {
        loadingView?.visibility = View.GONE
        errorLayout?.visibility = View.GONE
        lyricView?.visibility = View.VISIBLE
        singView?.isEnabled = true
    }

    /**
     * 获取歌词
     */
    fun fetchSong() {
        // Returns when a lyric is already loaded or a request is pending, so repeated calls start
        // one request at most.
        if (!lyricLoaded && !requesting) {
            showLoading()
        } else {
            return
        }
        val song = currentSong
        if (song != null) {
            requesting = true
            song?.let {
                val hashKey = song.hashKey
                LyricCacheHelper.requestLyric(context,
                    hashKey,
                    it.singerName,
                    it.songName,
                    it.ccSongId,
                    it.krcId,
                    Integer.valueOf(it.songLength),
                    it.dataFrom, object : LyricCacheHelper.LyricLoadListener {
                        override fun onLyricReady(lyricPath: String, krcPath: String?) {
                            requesting = false
                            // Drops a result that arrives after a different song was bound: if
                            // song A's request finishes after B is bound, A's hash key differs
                            // from B's, so A's lyric is neither loaded nor shown.
                            if (TextUtils.equals(hashKey, currentSong?.hashKey)) {
                                loadLyric(lyricPath, 0)
                                showLyric()
                            }
                        }

                        override fun onLyricFailed() {
                            requesting = false
                            showError()
                        }
                    })
            }
        } else {
            // With no song bound, the error layout is shown, and tapping it calls clickListener.
            requesting = false
            showError()
        }
    }

    private fun loadLyric(lyricPath: String?, position: Long): Boolean {
        var lyricData2 : LyricData2? = null
        // One controller is created on first use and reused for later lyrics.
        if (lyricLoader == null) {
            lyricLoader = LyricController.create()
        }
        // A missing file returns false without touching the lyric view.
        if (FileUtils.fileExists(lyricPath)) {
            try {
                lyricData2 = lyricLoader?.loadLyric(lyricPath)
            } catch (e : Exception) {
                lyricData2 = null
            }
            val lyricData = lyricData2?.lyricData
            if (lyricData != null) {
                lyricView?.setLyricData(lyricData2?.lyricData)
                // Marking the lyric as loaded makes later fetchSong calls return early.
                lyricLoaded = true
                return true
            }
        }
        return false
    }

    /**
     * 释放资源，复用时请调用
     */
    fun release() {
        // Clearing requesting and currentSong lets a new song be fetched and makes a late success
        // for a non-null hash key fail the match check; bindSong resets lyricLoaded.
        lyricLoader?.let {
            it.release()
        }
        lyricView?.clearLyric()
        requesting = false
        currentSong = null
    }

    /**
     * Frees the lyric resources but keeps currentSong and lyricLoaded, so fetchSong still returns
     * early after the view is attached again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lyricLoader?.let {
            it.release()
        }
        lyricView?.clearLyric()
    }
}
