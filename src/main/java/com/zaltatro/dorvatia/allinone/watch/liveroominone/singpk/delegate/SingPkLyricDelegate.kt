/*
 * Drives the lyric panel of a two-singer PK: it shows both contestants' names and avatars, then
 * loads three things for the current song: the lyric file (from a local cache or a download), the
 * standard pitch curve, and a list of segments that says which singer owns each time range.
 * Playback starts only when all three ready flags are set. It then runs as a self-reposting
 * runnable on a main-looper handler that advances curPosition by elapsed wall-clock time, picks
 * the active singer from the segments and seeks the lyric controller. Stream events and sync
 * messages correct the position, feed the real-time pitch line, animate the score and switch
 * singers. bindView must run before initData, and resetState clears all song state on hide,
 * setVisible(false) and destroy.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.JsonEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingSongInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.protocol.KrcDownloader
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.protocol.SongPitchLoader
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity.SingPkChangSingerEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity.SingPkSeqmentEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.widget.SingPkPitchView
import com.zaltatro.dorvatia.allinone.watch.mobilelive.lyric.LyricCacheManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity
import com.zaltatro.dorvatia.event.SingPkStreamInfo
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RealPitchEntity
import com.zaltatro.dorvatia.mobilelive.viewer.notice.RealPitchParser
import com.zaltatro.framework.lyric.LyricController
import com.zaltatro.framework.lyric.LyricData2
import com.zaltatro.framework.lyric.SingPkLyricView
import de.greenrobot.event.EventBus
import java.io.File
import java.util.HashSet
import org.json.JSONObject

/**
 * Serves as the click listener for the retry view, the score text and the guest entry, which
 * bindViews wires up.
 */
class SingPkLyricDelegate(activity: Activity, host: LiveRoomHost?) : ResettableMediaDelegate(activity, host), View.OnClickListener {
    /**
     * The no-argument Handler binds to the Looper of the thread that first reads this property.
     * Every tick post and removal goes through it via the handler getter, so removing callbacks
     * here is enough to stop the loop.
     */
    private val mainHandler: Handler by lazy {
        Handler()
    }

    override fun onDestroy2() {}

    private var songInfo: SingSongInfo? = null
    /**
     * Estimated song position in milliseconds. updateTask advances it, handleLyricSync overwrites
     * it and resetState zeroes it. Consumers add adjustMs to it before using it.
     */
    private var curPosition = 0L
    private var krcDownloader: KrcDownloader? = null
    private var krcPath: String? = null
    private var lyricManager: LyricController? = null
    /**
     * The three load results. isAllReady needs all of them, and each load callback calls
     * resumeLyric so that whichever load finishes last starts playback.
     */
    private var lyricReady = false
    private var pitchReady = false
    private var segmentReady = false
    private var segment: SingPkSeqmentEntity? = null
    /**
     * Wall-clock time at which the pending tick was scheduled. A value of 0 tells the next tick
     * not to advance curPosition; postUpdate with resetTime false sets it that way.
     */
    private var startTimeMillis = 0L
    /**
     * Lyric offset in milliseconds. It is added to curPosition for segment lookup, lyric seeking
     * and real-time pitch targets. The detail entity's non-zero adjust wins over the value stored
     * with the lyric file.
     */
    private var adjustMs = 0L
    private var score = 0
    /**
     * Null until the first switchSinger, true while the master's segment is active. It decides
     * whose pitch, score and sync messages are accepted; null is treated like the competitor's
     * turn.
     */
    private var isMasterTurn: Boolean? = null
    /**
     * Becomes true once the pitch view has been positioned by a real-time pitch message or by a
     * sync. handleLyricSync seeds the pitch view only while this is false.
     */
    private var pitchSynced = false
    /**
     * Set when a stream switch event names a singer. From then until resetState,
     * updateSingerFromSegment no longer changes the singer from the segment timeline.
     */
    private var switchedSinger = false
    /**
     * Each tick adds the time since it was scheduled. For example, a tick scheduled at wall time
     * 10,000 that runs at 10,104 adds 104 ms to curPosition, then reposts itself with a fresh
     * timestamp. When songInfo has been cleared, the loop stops instead of reposting.
     */
    private val updateTask = Runnable {
        if (songInfo == null) {
            stopLyric()
            return@Runnable
        }
        if (startTimeMillis > 0L) {
            val cur = System.currentTimeMillis() - startTimeMillis
            // A zero or negative difference, for instance after a clock change, leaves the
            // position untouched.
            if (cur > 0L) {
                curPosition += cur
            }
        }
        // The singer is chosen before the seek, so colors and the lyric move together on the same
        // tick.
        updateSingerFromSegment()
        seekLyric(false)
        postUpdate(getPollIntervalMs(), true)
    }
    /**
     * Read once at construction; bindView uses it to choose the layout rule.
     */
    private val compactLayout = LiveRoomInOneStaticCache.isCompactScreen()

    private var containerView: View? = null
    var pitchView: SingPkPitchView? = null
        private set
    private var lyricView: SingPkLyricView? = null
    private var songAvatar: RoundedImageView? = null
    private var retryView: View? = null
    private var masterAvatar: RoundedImageView? = null
    private var masterName: TextView? = null
    private var competitorName: TextView? = null
    private var competitorAvatar: RoundedImageView? = null
    private var lyricLayout: View? = null
    private var scoreText: TextView? = null
    private var scoreAnimator: ValueAnimator? = null
    private var loadingText: TextView? = null
    private var loadingView: FACommonLoadingView? = null
    private var contentView: View? = null
    private var songNameText: TextView? = null
    private var pitchHintImage: ImageView? = null
    private var animationImage: ImageView? = null
    private var pitchLoader: SongPitchLoader? = null
    /**
     * Hashes of songs with a pitch request in flight, so a second loadPitch for the same song does
     * nothing until a callback removes the entry.
     */
    private var loadingSongHashes: HashSet<String?>? = null

    /**
     * Cancels pending ticks and clears songInfo, which also makes any tick still queued stop
     * itself. It releases the lyric controller and clears lyricReady so the next song reloads its
     * lyric; the pitch and segment flags are left as they are.
     */
    fun stopLyric() {
        Logger.debug(TAG, "stopLyric")
        handler.removeCallbacks(updateTask)
        songInfo = null
        onPitchIdle()
        val manager = lyricManager
        if (manager != null) {
            manager.release()
            lyricReady = false
        }
    }

    /**
     * When the lyric id resolves to a ViewStub, the stub is inflated and its root is used;
     * otherwise the view already present under that id is used. All child lookups in bindViews
     * then search inside that layout.
     */
    override fun bindView(view: View?) {
        super.bindView(view)
        if (view != null) {
            val lyricLayoutView = view.findViewById<View>(ResourceIds.id.sing_pk_lyric_layout)
            lyricLayout = if (lyricLayoutView is ViewStub) lyricLayoutView.inflate() else view.findViewById(ResourceIds.id.sing_pk_lyric_layout)
        }
        // This runs even when view is null; lyricLayout then stays as it was, and every field is
        // looked up from it or set to null.
        bindViews(lyricLayout)
        val layoutParams = lyricLayout?.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            // A compact screen
            // places the lyric above one anchor; other screens align its bottom with another.
            if (compactLayout) {
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM)
                layoutParams.addRule(RelativeLayout.ABOVE, ResourceIds.id.sing_pk_lyric_above_anchor)
            } else {
                layoutParams.removeRule(RelativeLayout.BELOW)
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ResourceIds.id.sing_pk_lyric_bottom_anchor)
            }
            lyricLayout?.layoutParams = layoutParams
        }
    }

    override fun attachView(view: View?) {
        super.attachView(view)
    }

    fun bindViews(view: View?) {
        // View.findViewById checks the view itself first, so when lyricLayout carries this id,
        // containerView is lyricLayout itself.
        containerView = view?.findViewById(ResourceIds.id.sing_pk_lyric_layout)
        pitchView = view?.findViewById(ResourceIds.id.sing_pk_pitch_view)
        songAvatar = view?.findViewById(ResourceIds.id.sing_pk_singer_avatar)
        lyricView = view?.findViewById(ResourceIds.id.sing_pk_lyric_view)
        retryView = view?.findViewById(ResourceIds.id.sing_pk_lyric_retry)
        masterAvatar = view?.findViewById(ResourceIds.id.sing_pk_left_avatar)
        masterName = view?.findViewById(ResourceIds.id.sing_pk_left_name)
        competitorAvatar = view?.findViewById(ResourceIds.id.sing_pk_right_avatar)
        competitorName = view?.findViewById(ResourceIds.id.sing_pk_right_name)
        scoreText = view?.findViewById(ResourceIds.id.sing_pk_score)
        loadingView = view?.findViewById(ResourceIds.id.sing_pk_lyric_loading)
        loadingText = view?.findViewById(ResourceIds.id.sing_pk_lyric_loading_text)
        contentView = view?.findViewById(ResourceIds.id.sing_pk_lyric_content)
        songNameText = view?.findViewById(ResourceIds.id.sing_pk_song_name)
        pitchHintImage = view?.findViewById(ResourceIds.id.sing_pk_pitch_level)
        animationImage = view?.findViewById(ResourceIds.id.sing_pk_singing_anim)
        // 15 dp converted to pixels for the current display density.
        lyricView?.setTextSize(DisplayUtils.dip2px(mActivity, 15.0f).toFloat())
        val activeColor = mActivity.resources.getColor(ResourceIds.color.sing_pk_lyric_highlight)
        val inactiveColor = mActivity.resources.getColor(ResourceIds.color.sing_pk_lyric_background)
        lyricView?.setHighlightColor(activeColor)
        lyricView?.setBackgroundColor(inactiveColor)
        lyricView?.setTouchEnabled(false)
        lyricView?.setCentered(true)
        lyricView?.setLineSpacingScale(1.0f)
        lyricView?.setBoldText(true)
        retryView?.setOnClickListener(this)
        scoreText?.setOnClickListener(this)
        view?.findViewById<View>(ResourceIds.id.sing_pk_guest_entry)?.setOnClickListener(this)
    }

    /**
     * Fills the name and avatar slots from the viewer's side. With selfMaster 1 the left slot is
     * the master; otherwise the left slot shows the competitor. Border colors always follow the
     * person, not the slot. When flagChage is true it also repaints the singing panel for whoever
     * sings first. It starts a load only when the song hash is present and differs from the
     * current one.
     */
    fun initData(data: SingPkDetailEntity?, flagChage: Boolean) {
        val tag = TAG
        val builder = StringBuilder()
        builder.append("initData, ")
        builder.append(data == null)
        builder.append(",song hash =")
        builder.append(data?.songInfo?.hashValue)
        Logger.debug(tag, builder.toString())
        if (data != null) {
            var str: String
            // The left slot shows the master, with the master's border color, and the right slot
            // shows the competitor.
            if (data.selfMaster == 1) {
                val textView = masterName
                str = ""
                if (textView != null) {
                    var text = data.master?.nickname
                    if (text == null) {
                        text = ""
                    }
                    textView.setText(text)
                }
                val competitor = competitorName
                if (competitor != null) {
                    var text2 = data.competitor?.nickname
                    if (text2 == null) {
                        text2 = ""
                    }
                    competitor.setText(text2)
                }
                // A null logo becomes an empty string before the URL is sized to 85x85; the
                // default avatar stays as the placeholder until the image loads.
                val logoUrl = ImageUrlHelper.getSizedUrl(data.master?.userLogo ?: str, "85x85")
                ImageLoader.with2(context).load(logoUrl).placeholder(ResourceIds.drawable.sing_pk_avatar_default).dontAnimate().into(masterAvatar)
                ImageLoader.with2(context).load(ImageUrlHelper.getSizedUrl(data.competitor?.userLogo ?: str, "85x85")).placeholder(ResourceIds.drawable.sing_pk_avatar_default).dontAnimate().into(competitorAvatar)
                val leftAvatar = masterAvatar
                if (leftAvatar != null) {
                    leftAvatar.setBorderColor(context.resources.getColor(ResourceIds.color.sing_pk_master))
                }
                val rightAvatar = competitorAvatar
                if (rightAvatar != null) {
                    rightAvatar.setBorderColor(context.resources.getColor(ResourceIds.color.sing_pk_competitor))
                }
            } else {
                // Mirrored case: the left slot shows the competitor and the right slot the master,
                // and each border still gets its own person's color.
                val textView2 = masterName
                if (textView2 != null) {
                    var text3 = data.competitor?.nickname
                    if (text3 == null) {
                        text3 = ""
                    }
                    textView2.setText(text3)
                }
                val competitor2 = competitorName
                if (competitor2 != null) {
                    var text4 = data.master?.nickname
                    if (text4 == null) {
                        text4 = ""
                    }
                    competitor2.setText(text4)
                }
                val competitorLoader = ImageLoader.with2(context)
                var s = data.competitor?.userLogo
                if (s == null) {
                    s = ""
                }
                competitorLoader.load(ImageUrlHelper.getSizedUrl(s, "85x85")).placeholder(ResourceIds.drawable.sing_pk_avatar_default).dontAnimate().into(masterAvatar)
                val masterLoader = ImageLoader.with2(context)
                var s2 = data.master?.userLogo
                if (s2 == null) {
                    s2 = ""
                }
                masterLoader.load(ImageUrlHelper.getSizedUrl(s2, "85x85")).placeholder(ResourceIds.drawable.sing_pk_avatar_default).dontAnimate().into(competitorAvatar)
                competitorAvatar?.setBorderColor(context.resources.getColor(ResourceIds.color.sing_pk_master))
                masterAvatar?.setBorderColor(context.resources.getColor(ResourceIds.color.sing_pk_competitor))
            }
            val textView3 = songNameText
            if (textView3 != null) {
                textView3.setText("《" + data.songName + "》")
            }
            // songMasterFirst equal to 1 selects the master's avatar, color and background; any
            // other value selects the competitor. The posted event carries the current score.
            if (flagChage) {
                val logo = (if (data.songMasterFirst == 1) data.master?.userLogo else data.competitor?.userLogo) ?: ""
                val request = ImageLoader.with2(context).load(ImageUrlHelper.getSizedUrl(logo, "85x85")).placeholder(ResourceIds.drawable.sing_pk_avatar_default)
                request.dontAnimate().into(songAvatar)
                val singerAvatar = songAvatar
                if (singerAvatar != null) {
                    singerAvatar.setBorderColor(context.resources.getColor(if (data.songMasterFirst == 1) ResourceIds.color.sing_pk_master else ResourceIds.color.sing_pk_competitor))
                }
                val lyric = lyricView
                if (lyric != null) {
                    lyric.setHighlightColor(context.resources.getColor(if (data.songMasterFirst == 1) ResourceIds.color.sing_pk_master else ResourceIds.color.sing_pk_competitor))
                }
                val view = containerView
                if (view != null) {
                    view.setBackgroundDrawable(context.resources.getDrawable(if (data.songMasterFirst == 1) ResourceIds.drawable.sing_pk_lyric_bg_master else ResourceIds.drawable.sing_pk_lyric_bg_competitor))
                }
                EventBus.getDefault().post(SingPkChangSingerEvent(data.songMasterFirst == 1, score))
            }
            // Without a hash there is nothing to load; names, avatars and the song title are still
            // updated above.
            if (TextUtils.isEmpty(data.songInfo?.hashValue)) {
                return
            }
            val song = songInfo
            // A repeated detail update for the same hash returns here, so loading and playback are
            // not restarted.
            if (song != null && !TextUtils.isEmpty(song.hash)) {
                val checkEquals = TextUtils.equals(songInfo?.hash, data.songInfo?.hashValue)
                if (checkEquals) {
                    val tag2 = TAG
                    val returnLog = StringBuilder()
                    returnLog.append("initData return")
                    returnLog.append(data.songInfo?.hashValue)
                    returnLog.append(",old hash= ")
                    returnLog.append(songInfo?.hash)
                    Logger.debug(tag2, returnLog.toString())
                    return
                }
            }
            // mixSongId and songId are parsed from strings with DisplayUtil.parseLong, krcId is
            // turned into a string, and a missing length becomes 0.
            songInfo = SingSongInfo()
            songInfo?.mixSongId = data.songInfo?.mixSongId?.let { DisplayUtil.parseLong(it) }
            songInfo?.hash = data.songInfo?.hashValue
            val tag3 = TAG
            val hashLog = StringBuilder()
            hashLog.append("set songhash = ")
            hashLog.append(data.songInfo?.hashValue)
            Logger.debug(tag3, hashLog.toString())
            songInfo?.singerName = data.songInfo?.singerName
            songInfo?.songName = data.songInfo?.songName
            songInfo?.krcId = data.songInfo?.let { it.krcId.toString() }
            songInfo?.songLength = data.songInfo?.songLen ?: 0L
            songInfo?.songId = data.songInfo?.songId?.let { DisplayUtil.parseLong(it) }
            // Starts a load for each part that is not yet ready.
            refreshState()
        }
    }

    /**
     * Runs only once all three parts are ready. It hides the loading state, schedules an immediate
     * tick with a fresh timestamp and rewinds the pitch view to 0.
     */
    private fun resumeLyric() {
        if (!isAllReady()) {
            return
        }
        hideLoading()
        postUpdate(0L, true)
        pitchView?.seekTo(0L)
    }

    /**
     * The retry view stays visible during loading as well, and the content view is hidden until
     * resumeLyric.
     */
    private fun showLoading() {
        Logger.debug(Companion.TAG, "showLoading")
        loadingView?.startLoading()
        retryView?.setVisibility(View.VISIBLE)
        loadingView?.setVisibility(View.VISIBLE)
        loadingText?.setText("歌词加载中")
        contentView?.setVisibility(View.GONE)
    }

    private fun hideLoading() {
        loadingView?.stopLoading()
        retryView?.setVisibility(View.GONE)
        contentView?.setVisibility(View.VISIBLE)
    }

    /**
     * step names the part that failed, as the callers pass it: 1 for the lyric, 2 for the pitch
     * and 3 for the segments. The statistic label is "songId#hash".
     */
    private fun showLoadError(step: Int) {
        loadingView?.stopLoading()
        loadingView?.setVisibility(View.GONE)
        loadingText?.setText("歌曲信息加载失败，点击重试")
        retryView?.setVisibility(View.VISIBLE)
        contentView?.setVisibility(View.GONE)
        val applicationContext = mActivity
        val builder = StringBuilder()
        val str = songInfo
        // With no current song both parts come out as "null", giving "null#null".
        var songId = if (str != null) str.songId.toString() else null
        builder.append(songId)
        builder.append("#")
        builder.append(songInfo?.hash)
        StatisticsEvents.onLiveRoomEvent(applicationContext, "fx_pkmusic_song_error", builder.toString(), step.toString())
    }

    /**
     * The drawable is looked up by the prefix plus type; an empty type or an unknown drawable
     * shows nothing. The four keyframes split 1,500 ms into three 500 ms steps: alpha goes 0 to 1,
     * then to 0.5, then to 0, while the scale shrinks from 1.4 to 1 in the first 500 ms and then
     * holds.
     */
    private fun showPitchHint(type: String?) {
        if (TextUtils.isEmpty(type)) {
            return
        }
        val resourceManager = SkinResourceManager.getInstance(context)
        val sb = StringBuilder()
        sb.append("fa_sing_pk_pitch_")
        sb.append(type)
        val drawable = resourceManager.getDrawable(sb.toString())
        if (drawable != null) {
            pitchHintImage?.setImageDrawable(drawable)
            val animator = ObjectAnimator.ofFloat(pitchHintImage, View.ALPHA, 0.0f, 1.0f, 0.5f, 0.0f).setDuration(1500L)
            val animator2 = ObjectAnimator.ofFloat(pitchHintImage, View.SCALE_X, 1.4f, 1.0f, 1.0f, 1.0f).setDuration(1500L)
            val animator3 = ObjectAnimator.ofFloat(pitchHintImage, View.SCALE_Y, 1.4f, 1.0f, 1.0f, 1.0f).setDuration(1500L)
            val animatorSet = AnimatorSet()
            animatorSet.play(animator2).with(animator).with(animator3)
            animatorSet.start()
        }
    }

    /**
     * Removing first keeps at most one tick pending. With resetTime false, startTimeMillis is 0,
     * so the delayed tick only waits without advancing. For example, a local position of 5,300
     * against a remote 5,000 gives postUpdate(300, false), so the local clock holds for 300 ms;
     * that tick then reposts with resetTime true.
     */
    private fun postUpdate(delay: Long, resetTime: Boolean) {
        handler.removeCallbacks(updateTask)
        startTimeMillis = if (resetTime) System.currentTimeMillis() else 0L
        handler.postDelayed(updateTask, delay)
    }

    fun onPitchIdle() {
    }

    /**
     * Under the EventBus 2 naming convention this method receives JsonEvent on a background
     * thread. It does nothing when real-time pitch is disabled or the activity is unavailable, and
     * a parsed pitchDisp of 0 is only logged.
     */
    fun onEventBackgroundThread(event: JsonEvent) {
        if (!LiveRoomInOneStaticCache.isRealPitchEnabled() || isActivityUnavailable()) {
            return
        }
        val entity = RealPitchParser.parse(event.json)
        if (entity.pitchDisp == 0) {
            AppLog.info("PitchHelper", "\u63d0\u53d6\u5b9e\u65f6\u97f3\u9ad8\u5931\u8d25\uff0c\u9690\u85cf\u97f3\u9ad8\u7ebf\uff01")
        } else {
            handlePitch(entity)
        }
    }

    /**
     * Type 1 carries a score and level tag for one part, and type 3 names the singer to switch to.
     * Both need the cached detail entity; any other type is ignored.
     */
    fun onEventMainThread(event: SingPkStreamInfo) {
        if (event.type == 1 && event.onePart != null && LiveRoomInOneStaticCache.getSingPkDetailEntity() != null) {
            if ((event.onePart?.fromKugouId ?: 0L) > 0L) {
                // The ID compared against the sender is the master's only when isMasterTurn is
                // true; false or null compares against the competitor.
                val sid = if ((isMasterTurn == true)) LiveRoomInOneStaticCache.getSingPkDetailEntity()?.master?.kugouId else LiveRoomInOneStaticCache.getSingPkDetailEntity()?.competitor?.kugouId

                // The score animates only for the active singer. For example, with the master's
                // turn, a master score going from 80 to 92 animates from 80 to 92 and stores 92.
                if (event.onePart?.fromKugouId == sid) {
                    animateScore(score, event.onePart?.beautyScore ?: 0)
                    score = event.onePart?.beautyScore ?: 0
                }
            }

            if (!TextUtils.isEmpty(event.onePart?.levelTag)) {
                showPitchHint(event.onePart?.levelTag)
            }
        } else if (event.type == 3 && event.switch != null && LiveRoomInOneStaticCache.getSingPkDetailEntity() != null) {
            // An ID of 0 matches neither branch, so a missing star ID switches nothing. A match
            // also stops the segment timeline from overriding the singer.
            val starId = event.switch?.starKugouId ?: 0L
            when {
                starId == LiveRoomInOneStaticCache.getSingPkDetailEntity()?.master?.kugouId && starId != 0L -> {
                    switchSinger(true)
                    switchedSinger = true
                }
                starId == LiveRoomInOneStaticCache.getSingPkDetailEntity()?.competitor?.kugouId && starId != 0L -> {
                    switchSinger(false)
                    switchedSinger = true
                }
            }
        }
    }

    /**
     * Accepts a pitch only for the current song (the hash is compared ignoring case), only from
     * the active singer's user ID and only when the pitch view already has curve data. The target
     * is position minus offset plus adjustMs. For example, 12,000 minus 300 plus 150 gives 11,850;
     * each part is truncated to Int.
     */
    fun handlePitch(entity: RealPitchEntity?) {
        if (entity == null || songInfo == null) {
            return
        }
        val hash = songInfo?.hash ?: ""
        if (!hash.equals(entity.hash, ignoreCase = true)) {
            return
        }
        // The master branch applies only when isMasterTurn is true; false or null falls through to
        // the competitor check below.
        if (isMasterTurn == true) {
            if (LiveRoomInOneStaticCache.getSingPkDetailEntity() != null && LiveRoomInOneStaticCache.getSingPkDetailEntity()?.master?.userId == entity.userId && entity.userId != 0L && pitchView?.hasPitchData() == true) {
                val targetPosition = (entity.position - entity.offset).toInt() + adjustMs.toInt()
                val tag = TAG
                val pitchLog = StringBuilder()
                pitchLog.append("handleRealPitch master=")
                pitchLog.append((entity.position - entity.offset).toInt())
                pitchLog.append("  , mAdjust= ")
                pitchLog.append(adjustMs)
                pitchLog.append(",postion  =")
                pitchLog.append(targetPosition)
                Logger.debug(tag, pitchLog.toString())
                pitchView?.updatePitch(targetPosition.toLong(), entity.accuracy)
                pitchSynced = true
            }
        } else if (
            LiveRoomInOneStaticCache.getSingPkDetailEntity() != null
            && LiveRoomInOneStaticCache.getSingPkDetailEntity()?.competitor?.userId == entity.userId && entity.userId != 0L) {
            if (pitchView?.hasPitchData() == true) {
                val targetPosition = (entity.position - entity.offset).toInt() + adjustMs.toInt()
                val tag = TAG
                val pitchLog = StringBuilder()
                pitchLog.append("handleRealPitch competitor=")
                pitchLog.append((entity.position - entity.offset).toInt())
                pitchLog.append("  , mAdjust= ")
                pitchLog.append(adjustMs)
                pitchLog.append(",postion  =")
                pitchLog.append(targetPosition)
                Logger.debug(tag, pitchLog.toString())
                pitchView?.updatePitch(targetPosition.toLong(), entity.accuracy)
                pitchSynced = true
            }
        }
    }

    /**
     * Handles only sync types 0 and 1. If local playback is behind, or up to 130 ms ahead, it
     * jumps to the remote position and restarts ticking. If it is further ahead, it holds for the
     * difference. For example, a local 5,100 against a remote 5,000 jumps to 5,000, while a local
     * 5,400 waits 400 ms.
     */
    fun handleLyricSync(syncEntity: LyricSyncHelper.SyncEntity?) {
        if (syncEntity == null || syncEntity.type != 0 && syncEntity.type != 1) {
            return
        }

        // A different hash is still accepted when the song name matches
        val hashMatched = isAllReady() && songInfo != null && (songInfo?.hash ?: "").equals(syncEntity.hash, ignoreCase = true)
        // The song name comparison is exact. A null local name becomes an empty string, so it
        // matches only an empty remote name.
        if (!hashMatched) {
            val s = songInfo?.songName ?: ""
            if (s != syncEntity.songName) {
                val tag = TAG
                val syncLog = StringBuilder()
                syncLog.append("handleLyricSync=")
                syncLog.append(songInfo?.hash)
                syncLog.append("songname = ")
                syncLog.append(songInfo?.songName)
                syncLog.append(" ,hash=")
                syncLog.append(syncEntity.hash)
                syncLog.append(" ,songName = ")
                syncLog.append(syncEntity.songName)
                Logger.debug(tag, syncLog.toString())
                return
            }
        }
        // As in handlePitch, only the active singer's user ID is accepted, and an ID of 0 is
        // always rejected.
        if (isMasterTurn == true) {
            if (LiveRoomInOneStaticCache.getSingPkDetailEntity() != null && LiveRoomInOneStaticCache.getSingPkDetailEntity()?.master?.userId == syncEntity.userId && syncEntity.userId != 0L) {
                if (curPosition <= syncEntity.position + 130) {
                    val str = TAG
                    val sb = StringBuilder()
                    sb.append("master handleLyricSync mCurPosition 慢=")
                    sb.append(curPosition)
                    sb.append(",position=")
                    sb.append(syncEntity.position)
                    Logger.debug(str, sb.toString())
                    curPosition = syncEntity.position
                    postUpdate(0L, true)
                } else {
                    val sb2 = StringBuilder()
                    sb2.append("master handleLyricSync mCurPosition 快=")
                    sb2.append(curPosition)
                    sb2.append(",position=")
                    sb2.append(syncEntity.position)
                    Logger.debug(TAG, sb2.toString())
                    val delay = curPosition - syncEntity.position
                    postUpdate(delay, false)
                }
            }
        } else if (LiveRoomInOneStaticCache.getSingPkDetailEntity() != null && LiveRoomInOneStaticCache.getSingPkDetailEntity()?.competitor?.userId == syncEntity.userId && syncEntity.userId != 0L) {
            if (curPosition <= syncEntity.position + 130) {
                val sb3 = StringBuilder()
                sb3.append("competitor handleLyricSync mCurPosition 慢=")
                sb3.append(curPosition)
                sb3.append(",position=")
                sb3.append(syncEntity.position)
                Logger.debug(TAG, sb3.toString())
                curPosition = syncEntity.position
                postUpdate(0L, true)
            } else {
                val sb4 = StringBuilder()
                sb4.append("competitor handleLyricSync mCurPosition 快=")
                sb4.append(curPosition)
                sb4.append(",position=")
                sb4.append(syncEntity.position)
                Logger.debug(TAG, sb4.toString())
                val delay2 = curPosition - syncEntity.position
                postUpdate(delay2, false)
            }
        }
        // This runs whenever the song check above passed, even if the sender matched neither
        // singer. The pitch view is placed at curPosition with accuracy 0, once.
        if (!pitchSynced) {
            pitchView?.updatePitch(curPosition, 0)
            pitchSynced = true
        }
    }

    /**
     * True only when the lyric, the pitch curve and the segments have all loaded for the current
     * song.
     */
    private fun isAllReady(): Boolean {
        return lyricReady && pitchReady && segmentReady
    }

    /**
     * Finds the segment whose open interval (start, end) contains curPosition plus adjustMs; when
     * several match, the last one wins, and no match keeps the current singer. For example, with
     * segments 0 to 20,000 (master) and 20,000 to 40,000 (competitor), the exact boundary 20,000
     * matches neither. A null bound counts as 0.
     */
    private fun updateSingerFromSegment() {
        if (songInfo == null || switchedSinger) {
            return
        }

        var masterLyric: Boolean? = null
        val cur = curPosition + adjustMs
        segment?.groupVos?.forEach {
            if ((it.start ?: 0L) < cur && cur < (it.end ?: 0L)) {
                masterLyric = it.isMaster
            }
        }

        val isMasterLyric = masterLyric ?: return
        switchSinger(isMasterLyric)
    }

    /**
     * Does nothing when the singer is unchanged. Otherwise the event is posted before the score is
     * zeroed, so it carries the outgoing singer's score. A null argument is treated as the
     * competitor for colors and the event. The avatar is reloaded only when the logo is non-empty,
     * but the colors and background change either way.
     */
    private fun switchSinger(isMasterLyric: Boolean?) {
        if (isMasterTurn == isMasterLyric) {
            return
        }

        isMasterTurn = isMasterLyric
        EventBus.getDefault().post(SingPkChangSingerEvent(isMasterLyric == true, score))
        score = 0
        scoreAnimator?.cancel()
        scoreText?.setText("0")
        Logger.debug(TAG, "当前演唱 isMasterLyric=$isMasterLyric")
        val integer: Int
        val drawableId: Int
        var str: String? = null
        if (isMasterLyric == true) {
            integer = context.resources.getColor(ResourceIds.color.sing_pk_master)
            drawableId = ResourceIds.drawable.sing_pk_lyric_bg_master
            str = LiveRoomInOneStaticCache.getSingPkDetailEntity()?.master?.userLogo
        } else {
            integer = context.resources.getColor(ResourceIds.color.sing_pk_competitor)
            drawableId = ResourceIds.drawable.sing_pk_lyric_bg_competitor
            str = LiveRoomInOneStaticCache.getSingPkDetailEntity()?.competitor?.userLogo
        }

        if (!TextUtils.isEmpty(str)) {
            ImageLoader.with2(context).load(ImageUrlHelper.getSizedUrl(str, "85x85")).placeholder(ResourceIds.drawable.sing_pk_avatar_default).dontAnimate().into(songAvatar)
        }

        songAvatar?.setBorderColor(integer)
        containerView?.setBackgroundDrawable(context.resources.getDrawable(drawableId))
        lyricView?.setHighlightColor(integer)
        pitchView?.setSingerColor(integer)
        pitchView?.setHitColor(integer)
    }

    /**
     * Does nothing when the activity is unavailable, the base delegate is stopped or the lyric is
     * not loaded. force resets the controller before seeking; the tick passes false.
     */
    private fun seekLyric(force: Boolean) {
        if (isActivityUnavailable()) {
            return
        }
        if (stopped || !lyricReady) {
            return
        }

        lyricManager?.let {
            if (force) {
                it.reset()
            }
            val position = curPosition + adjustMs
            it.seekTo(position)
            it.refresh()
        }
    }

    /**
     * Nothing animates before bindViews has found the score view.
     */
    fun animateScore(oldScore: Int, newScore: Int) {
        scoreText?.let {
            startNumberDanceAnimation(it, oldScore, newScore, 500L)
        }
    }

    /**
     * Animates integers with an accelerating curve and writes each value as text; frames after the
     * activity becomes unavailable are skipped. The animator is kept so that switchSinger and
     * resetState can cancel it.
     */
    fun startNumberDanceAnimation(view: TextView, from: Int, to: Int, duration: Long) {
        scoreAnimator = ValueAnimator.ofInt(from, to).setDuration(duration)
        scoreAnimator?.interpolator = AccelerateInterpolator()
        scoreAnimator?.addUpdateListener {
            if (isActivityUnavailable()) {
                return@addUpdateListener
            }

            view.text = it.animatedValue.toString()
        }
        scoreAnimator?.start()
    }

    /**
     * Posts the krc ID and song name together with the user's ID and token and the standard JSON
     * params. Any failure shows error step 3 and leaves segmentReady false.
     */
    private fun requestSegment(krcId: String?, songName: String?) {
        HttpClientFactory.newDefaultClient().url("https://service.example/music_pk/common/song/krc/segment").configKey(FxConfigKey("show.fx.song.krc.segment")).param("krcId", krcId).param("kugouId", GlobalUser.getKugouId()).param("platform", DorvatiaRouter.getPlatform()).param("version", DorvatiaRouter.getVersionCode()).param("pid", GlobalUser.getKugouId()).param("token", GlobalUser.getToken()).param("appid", AppConstants.appId).param("songName", songName)
                .jsonParams(StandardParams.putStandardParams(JSONObject())).post().request(object : ResponseCallback<SingPkSeqmentEntity>() {
            override fun onSuccess(entity: SingPkSeqmentEntity?) {
                handleSegment(entity)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                showLoadError(3)
                segmentReady = false
            }

            override fun onNetworkError() {
                showLoadError(3)
                segmentReady = false
            }

            // Gives the segments to the singers alternately, starting with the first singer. For
            // example, with songMasterFirst 1 and three groups the result is master, competitor,
            // master. Without a cached detail entity nothing is stored and segmentReady stays
            // unchanged.
            fun handleSegment(entity: SingPkSeqmentEntity?) {
                val groupVos = entity?.groupVos
                if (groupVos != null) {
                    val detail = LiveRoomInOneStaticCache.getSingPkDetailEntity()
                    if (detail != null) {
                        // Segments alternate between the two singers, starting with whoever sings first
                        var isMaster = detail.songMasterFirst == 1
                        groupVos.forEach { vo ->
                            if (isMaster) {
                                vo.starkid = detail.master?.kugouId
                                vo.staruid = detail.master?.userId
                                vo.isMaster = true
                                isMaster = false
                            } else {
                                vo.starkid = detail.competitor?.kugouId
                                vo.staruid = detail.competitor?.userId
                                vo.isMaster = false
                                isMaster = true
                            }
                        }
                        segment = entity
                        segmentReady = true
                        resumeLyric()
                    }
                } else {
                    showLoadError(3)
                    segmentReady = false
                }
                Logger.debug(TAG, "isGetSegment=$segmentReady")
            }
        })
    }

    /**
     * Clears the lyric view, then loads from a cached file if one is usable, or else downloads by
     * krcId. A missing song or hash reports step 1. songId and hashvalue are only passed along.
     */
    private fun playLyric(statReportEnable: Boolean, songId: Long, hashvalue: Long) {
        lyricView?.clearLyric()
        val song = songInfo
        val songHash = song?.hash
        if (song == null || songHash == null) {
            AppLog.debug(TAG, "playLyric, but is 示例伴奏, back.")
            showLoadError(1)
            return
        }

        if (this.findCachedKrc(songHash)) {
            // The detail entity's non-zero adjust wins; otherwise the adjust stored with the
            // cached file is used.
            adjustMs = if ((LiveRoomInOneStaticCache.getSingPkDetailEntity()?.songInfo?.adjust ?: 0L) != 0L) {
                LiveRoomInOneStaticCache.getSingPkDetailEntity()?.songInfo?.adjust ?: 0L
            } else {
                LyricCacheManager.getLyricAdjustValue(krcPath).toLong()
            }

            Logger.debug(TAG, "歌词偏移量=$adjustMs")

            loadLyric(statReportEnable, songId, hashvalue)
            return
        }

        if (this.krcDownloader == null) {
            this.krcDownloader = KrcDownloader()
        }

        this.krcDownloader?.download(song.krcId, object : KrcDownloader.KrcDownloadCallback {
            // The content is written to a ".temp" file first and then renamed to the hash plus its
            // suffix, so findCachedKrc never sees a half-written file under the final name. The
            // adjust is saved keyed by that path, and findCachedKrc requires it before reusing the
            // file.
            override fun onSuccess(content: ByteArray, type: IFAKrcProtocol.ContentType, hash: String, adjust: Int) {
                val cacheDir = getCacheDir(mActivity)
                val fileName = song.hash + type.suffix
                val lyricFile = File(cacheDir, fileName)
                val filePath = lyricFile.absolutePath

                //下载临时文件
                val tempFile = File(filePath + ".temp")
                if (tempFile.exists()) {
                    tempFile.delete()
                }

                if (FileUtils.writeBytes(tempFile.absolutePath, content)) {
                    tempFile.renameTo(lyricFile)
                    LyricCacheManager.saveLyricAdjust(filePath, adjust)
                    krcPath = filePath
                    adjustMs = if ((LiveRoomInOneStaticCache.getSingPkDetailEntity()?.songInfo?.adjust ?: 0L) != 0L) {
                        LiveRoomInOneStaticCache.getSingPkDetailEntity()?.songInfo?.adjust ?: 0L
                    } else {
                        adjust.toLong()
                    }
                    Logger.debug(TAG, "歌词偏移量2=" + adjustMs)
                    // Loading is skipped if the activity went away while the download ran.
                    if (!isActivityUnavailable()) {
                        loadLyric(statReportEnable, songId, hashvalue)
                    }
                } else {
                    tempFile.delete()
                    if (!isActivityUnavailable()) {
                        onLyricStateChanged(false, statReportEnable, songId, hashvalue)
                    }
                }
            }

            override fun onError(code: Int, errMsg: String) {
                if (!isActivityUnavailable()) {
                    onLyricStateChanged(false, statReportEnable, songId, hashvalue)
                }
            }

        })
    }

    /**
     * Creates the controller lazily and attaches the lyric view once. A missing file, a parse
     * exception or empty lyric data all count as failure, which leads to error step 1; on success
     * the data goes to both the controller and the view, and playback starts from 0.
     */
    private fun loadLyric(statReportEnable: Boolean, songId: Long, hashvalue: Long): Boolean {
        if (lyricManager == null) {
            lyricManager = LyricController.create()
            lyricManager?.addLyricView(lyricView)
        }

        if (FileUtils.fileExists(krcPath)) {
            var lyricData: LyricData2? = null
            try {
                lyricData = lyricManager?.loadLyric(krcPath)
            } catch (e: Exception) {
                AppLog.debug(TAG, Log.getStackTraceString(e))
            }

            if (lyricData != null && lyricData.lyricData != null) {
                lyricManager?.setLyricData(lyricData.lyricData)
                lyricView?.setLyricData(lyricData.lyricData)
                lyricManager?.seekTo(0L)
                onLyricStateChanged(true, statReportEnable, songId, hashvalue)
                return true
            }
        }

        onLyricStateChanged(false, statReportEnable, songId, hashvalue)
        return false
    }

    /**
     * Records the lyric result. Success may start playback through resumeLyric, and failure shows
     * error step 1.
     */
    private fun onLyricStateChanged(ready: Boolean, z: Boolean, songId: Long, hashvalue: Long) {
        lyricReady = ready

        if (ready) {
            resumeLyric()
        } else {
            showLoadError(1)
        }
    }

    /**
     * Returns the "krc" cache subfolder, creating it when it is absent.
     */
    private fun getCacheDir(context: Context): File {
        val dir = CacheDirUtils.getCacheDir(context, cacheDirName)

        if (!dir.exists()) {
            dir.mkdirs()
        }

        return dir
    }

    /**
     * Returns false without looking when the local lyric cache is disabled. It checks the krc file
     * first and then the lrc file, and takes the first non-empty one that has a stored adjust.
     * Empty files are deleted, and non-empty files without an adjust are skipped. krcPath is
     * cleared first so an earlier path is not reused.
     */
    private fun findCachedKrc(hash: String): Boolean {
        if (!FAConstant.isUseLocalLyricCacheEnabled()) {
            return false
        }

        val cacheDir = getCacheDir(mActivity)
        val files = arrayOf(File(cacheDir, hash + IFAKrcProtocol.ContentType.krc.suffix), File(cacheDir, hash + IFAKrcProtocol.ContentType.lrc.suffix))

        krcPath = null
        for (file in files) {
            if (file.exists()) {
                if (file.length() > 0) {
                    if (LyricCacheManager.hasLyricAdjust(file.absolutePath)) {
                        krcPath = file.absolutePath
                        break
                    }
                } else {
                    file.delete()
                }
            }
        }

        return krcPath != null
    }

    /**
     * Requests the pitch curve at most once per hash at a time. A result that arrives after the
     * current song has changed reports step 2 without touching pitchReady. An empty or null curve
     * counts as failure.
     */
    private fun loadPitch(song: SingSongInfo?) {
        if (song == null || TextUtils.isEmpty(song.hash)) {
            return
        }

        if (pitchLoader == null) {
            pitchLoader = SongPitchLoader()
        }

        if (loadingSongHashes == null) {
            loadingSongHashes = HashSet(3)
        }

        if (loadingSongHashes?.contains(song.hash) == true) {
            return
        }

        song.hash?.let { loadingSongHashes?.add(it) }
        pitchLoader?.fetchPitch(song.songId, song.hash, object : SongPitchLoader.PitchCallback {
            override fun onSuccess6(points: List<StandardPitchEntity>?) {
                // Returning early here leaves the hash in loadingSongHashes.
                if (isActivityUnavailable()) {
                    return
                }

                loadingSongHashes?.remove(song.hash)
                if (songInfo == null || !TextUtils.equals(songInfo?.hash, song.hash)) {
                    showLoadError(2)
                    return
                }
                if (points == null || points.isEmpty()) {
                    pitchReady = false
                    showLoadError(2)
                } else {
                    songInfo?.hasPitch = true
                    pitchView?.setPitchData(points, false)
                    pitchReady = true
                    resumeLyric()
                }

                Logger.debug(TAG, "isPitchLoadSuccess=$pitchReady")
            }

            override fun onError(code: Int, msg: String?) {
                if (isActivityUnavailable()) {
                    return
                }
                loadingSongHashes?.remove(song.hash)
                pitchReady = false
                showLoadError(2)
            }

            override fun onNoNetwork() {
                if (isActivityUnavailable()) {
                    return
                }

                loadingSongHashes?.remove(song.hash)
                pitchReady = false
                showLoadError(2)
            }
        })
    }

    /**
     * Starts every missing load at once and shows the loading state if any load started; with
     * everything already ready it resumes directly. Both initData and the retry click call it.
     */
    private fun refreshState() {
        val song = songInfo ?: return
        var needLoading = false
        if (!lyricReady) {
            playLyric(false, 0L, 0L)
            needLoading = true
        }

        if (!pitchReady) {
            loadPitch(songInfo)
            needLoading = true
        }

        if (!segmentReady) {
            requestSegment(song.krcId, song.songName)
            needLoading = true
        }

        if (needLoading) {
            showLoading()
        } else {
            resumeLyric()
        }
    }

    /**
     * Retry reloads whatever is not ready. The guest entry is throttled to one click per 500 ms;
     * it hides the panel, which resets its state, then forwards message 602 with the guest star's
     * ID, room ID and nickname.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == ResourceIds.id.sing_pk_lyric_retry) {
            refreshState()
            return
        }

        if (id == ResourceIds.id.sing_pk_guest_entry) {
            if (!ClickThrottle.tryAcquire500ms()) {
                return
            }

            setVisible(false)
            val inOneRoomDetail = LiveRoomInOneStaticCache.getSingPkDetailEntity()
            if (inOneRoomDetail != null) {
                inOneRoomDetail.guestStarInfo?.let {
                    val msg = createMessage(602)
                    val item = MobileLiveRoomListItemEntity()
                    item.kugouId = it.kugouId!!
                    item.roomId = it.roomId!!
                    item.nickName = it.nickname
                    msg.obj = item
                    forwardMessage(msg)
                }
            }
        }
    }

    /**
     * Only an AnimationDrawable is started or stopped; any other drawable, or a missing image
     * view, is left alone.
     */
    private fun setAnimating(animate: Boolean) {
        val imageView = animationImage ?: return
        val drawable = imageView.drawable

        if (drawable is AnimationDrawable) {
            if (animate) {
                drawable.start()
            } else {
                drawable.stop()
            }
        }
    }

    override fun destroy() {
        super.destroy()
        setAnimating(false)
        resetState()
    }

    /**
     * Showing the panel only starts the animation; it does not reload any data.
     */
    fun setVisible(visible: Boolean) {
        // Hiding also resets all song and playback state.
        containerView?.setVisibility(if (visible) View.VISIBLE else View.GONE)
        setAnimating(visible)
        if (!visible) {
            resetState()
        }
    }

    fun hide() {
        setAnimating(false)
        resetState()
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message on the shared handler,
     * including the update tick. The controller is released but kept, so the next loadLyric reuses
     * it instead of creating a new one. All flags are cleared so the next initData reloads the
     * lyric, the pitch and the segments.
     */
    private fun resetState() {
        handler.removeCallbacksAndMessages(null)
        lyricView?.clearLyric()
        pitchView?.reset()
        lyricManager?.release()
        songInfo = null
        curPosition = 0L
        segmentReady = false
        lyricReady = false
        pitchReady = false
        pitchSynced = false
        switchedSinger = false
        scoreAnimator?.cancel()
        scoreText?.setText("0")
        isMasterTurn = null
        containerView?.setVisibility(View.GONE)
    }

    /**
     * Every tick post and removal uses the lazily created main handler through this getter.
     */
    private val handler: Handler
        get() = mainHandler

    /**
     * The 100 ms poll interval gives about ten update ticks per second. Downloaded and cached
     * lyric files live in the "krc" cache subfolder.
     */
    companion object {
        fun getTag(): String = TAG

        private var TAG: String = "SingPkLyricDelegate"
        private val cacheDirName = "krc"
        fun getPollIntervalMs(): Long = pollIntervalMs

        private val pollIntervalMs = 100L
    }

}
