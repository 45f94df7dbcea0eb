/*
 * Runs a sing-along recording page. It downloads the accompaniment and fetches lyrics in parallel,
 * and starts playback only when both are ready and permission is accepted. Player events drive the
 * recorder: one event restarts recording and a 200 ms handler tick that scrolls the lyrics and
 * play time; another stops recording and posts a finish message that triggers submission.
 * Submission uploads the recorded file through BssUploader, then posts the returned key and host
 * to a server endpoint, with a retry dialog at each stage. Each page reports one outcome to an APM
 * rate metric, and onDestroy releases the players and clears the record cache.
 */
package com.zaltatro.dorvatia.aisong

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.player.fxplayer.player.FxPlayer
import com.zaltatro.common.player.fxplayer.player.music.AudioExtParam
import com.zaltatro.common.player.fxplayer.player.music.FxMusicPlayer
import com.zaltatro.common.player.fxplayer.service.AudioRecordService
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.aisong.entity.RecordSongEntity
import com.zaltatro.dorvatia.aisong.entity.RecordSongHolder
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploadError
import com.zaltatro.dorvatia.allinone.common.upload.bss.BssUploader
import com.zaltatro.dorvatia.allinone.common.upload.bss.ChunkProgressListener
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadListener
import com.zaltatro.dorvatia.allinone.common.upload.bss.UploadResult
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveSongHelper
import com.zaltatro.dorvatia.allinone.watch.msgcenter.utils.MsgTimeFormat
import com.zaltatro.dorvatia.allinone.watch.songsquare.hunting.Reloadable
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem
import com.zaltatro.framework.lyric.LyricController
import com.zaltatro.framework.lyric.loader.language.Language
import de.greenrobot.event.EventBus
import java.io.File
import rx.Subscription

@PageInfoAnnotation(id = 696538553)
class RecordStarVoiceFragment : BaseFragment(), Handler.Callback, View.OnClickListener, Reloadable {

    private var progressView: View? = null
    private var playTimeText: TextView? = null
    private var songNameText: TextView? = null
    private var totalTimeText: TextView? = null
    private var noticeText: TextView? = null
    private var completeText: TextView? = null
    private var handler: Handler? = null
    private var songEntity: RecordSongEntity? = null
    private var lyricManager: LyricController? = null
    private var startMs = 0L
    /**
     * Starts at Int.MAX_VALUE as a Long, so the toInt() passed to setPlayRange in bindViews keeps
     * the range open-ended instead of overflowing.
     */
    private var maxLyricMs = Integer.MAX_VALUE.toLong()
    private var lyricView: RecordVoiceLyricView? = null
    private var musicPlayer: FxMusicPlayer? = null
    private var downloadManager: DownloadManager? = null
    private var recordService: AudioRecordService? = null
    private var downloadItem: DownloadItem? = null
    private var uploadSubscription: Subscription? = null
    /**
     * Only handler message 2 sets this true, and player event 2 resets it to false, so the
     * complete button works only after a full pass through the song.
     */
    private var singFinished = false
    /**
     * Together with uploadResult, this lets the upload-failure retry skip the file upload and
     * repeat only the server call.
     */
    private var uploadSucceeded = false
    private var uploadResult: UploadResult? = null
    /**
     * Set by onActivityPause when playback was cut off, and consumed once by onActivityResume.
     */
    private var resumeNeeded = false
    private var uploading = false
    /**
     * Gate shared by the lyric and download paths: playDownloadedSong returns early until this is
     * true.
     */
    private var lyricLoaded = false
    /**
     * Makes reportResult record only the first outcome of the page.
     */
    private var reported = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs before super so the status bar color is applied as the activity finishes creating;
        // a null activity skips it.
        activity?.let { setStatusBarColor(it, it.resources.getColor(R.color.fa_191616), true) }
        super.onActivityCreated(savedInstanceState)
    }

    fun setStatusBarColor(activity: Activity, color: Int, lightIcons: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and newer only: the window must draw the system bar background, and
            // translucent status must be cleared, or statusBarColor has no visible effect.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = color
            setLightStatusBar(activity, lightIcons)
        }
    }

    private fun setLightStatusBar(activity: Activity, lightIcons: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            // On M and newer, lightIcons=true writes 0, which replaces the whole
            // systemUiVisibility value. False sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for
            // dark status icons.
            if (lightIcons) {
                decorView.systemUiVisibility = 0
            } else {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fa_reocrd_star_voice_fragment_layout, container, false).also {
            // The views are bound first because initRecordSession writes to the text views and
            // relies on the lyricManager that bindViews creates.
            bindViews(it)
            initRecordSession()
        }
    }

    private fun initRecordSession() {
        songEntity = activity?.intent?.extras?.getParcelable("song_info")
        val song = songEntity
        // Without the "song_info" parcelable the page finishes right away, before the handler,
        // player and recorder are created. The later null-safe calls on those fields then do
        // nothing.
        if (song == null) {
            FxToast.show(context, "\u6b4c\u66f2\u4fe1\u606f\u5f02\u5e38\uff01", 0, 1)
            activity?.finish()
            return
        }
        handler = Handler(this)
        // Keeps the screen on for the whole recording session.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        musicPlayer = FxMusicPlayer().apply {
            setFxPlayerListener(object : FxPlayer.OnFxPlayerListener {
                override fun onInfo(fxPlayer: FxPlayer?, p1: Int, p2: Int) {
                    Logger.debug("RecordStarVoiceFragment", "onInfo p1=$p1,p2=$p2")
                }

                override fun onError(fxPlayer: FxPlayer?, p1: Int, p2: Int) {
                    Logger.debug("RecordStarVoiceFragment", "onError p1=$p1,p2=$p2")
                    FxToast.show(context, "\u64ad\u653e\u5931\u8d25\uff01", 0, 1)
                    showPlayErrorDialog()
                }

                override fun onEvent(fxPlayer: FxPlayer?, p1: Int, p2: Int) {
                    Logger.debug("RecordStarVoiceFragment", "onEvent p1=$p1,p2=$p2")
                    // Event 5 stops and releases the recorder, and pins the play time to the full
                    // length (songLength 215000 ms → 215 s). It then stops the tick loop and sends
                    // message 2 after 200 ms to finish and submit.
                    if (p1 == 5) {
                        recordService?.stop()
                        recordService?.release()
                        playTimeText?.text = MsgTimeFormat.formatSeconds((song.songLength / 1000).toLong())
                        handler?.removeMessages(1)
                        handler?.sendEmptyMessageDelayed(2, 200L)
                    } else if (p1 == 2) {
                        singFinished = false
                        handler?.removeMessages(1)
                        handler?.sendEmptyMessageDelayed(1, 200L)
                        recordService?.stop()
                        recordService?.start(buildRecordPath(song.hashKey), 44100, 2, 128000)
                    }
                }

                override fun onData(fxPlayer: FxPlayer?, p1: Int, p2: Int, p3: ByteArray?) {
                    Logger.debug("RecordStarVoiceFragment", "onData p1=$p1,p2=$p2,p3=$p3")
                }
            })
        }
        downloadManager = DownloadManager.getInstance(activity)
        downloadManager?.addListener(downloadListener)
        songNameText?.text = song.songName
        recordService = AudioRecordService().apply {
            setListener(object : AudioRecordService.AudioRecordServiceListener {
                override fun onMessage(msg: Int, arg1: Int, arg2: Int, data: ByteArray?) {
                    Logger.debug("RecordStarVoiceFragment", "recordService what=$msg,arg1=$arg1,arg2=$arg2")
                    // Recorder message 2 stops the accompaniment and asks the user whether to sing
                    // again.
                    if (msg == 2) {
                        musicPlayer?.stopPlay()
                        showInterruptedDialog()
                    }
                }
            })
        }
        requestLyrics()
        // Rewinds the lyric controller to the start before any lyric data or playback exists.
        lyricManager?.seekTo(0L)
        lyricManager?.refresh()
        resetViews()
        // Kicks off the download; requestLyrics above started the lyric fetch. Whichever finishes
        // second starts playback.
        loadSongData()
    }

    fun resetViews() {
        playTimeText?.text = ""
        totalTimeText?.text = "\u8bf7\u7a0d\u7b49\u7247\u523b\u2026"
        noticeText?.text = "\u4f34\u594f\u5728\u52a0\u8f7d\u4e2d"
        progressView?.visibility = View.GONE
    }

    private fun showFinishHint() {
        noticeText?.text = "\u8bf7\u5b8c\u6574\u5531\u5b8c\u672c\u66f2"
        progressView?.visibility = View.VISIBLE
        completeText?.text = "\u5b8c\u6210"
    }

    private fun updateDownloadProgress(message: DownloadItem?) {
        val item = message ?: return
        // Charge songs report progress directly as a percentage. For other songs it is computed as
        // bytes over size: 512 of 1024 gives 50%. A zero size gives NaN (0%) or Infinity (clamped
        // to 100%).
        val progress = if (item.isFromChargeSong) {
            item.progress
        } else {
            val value = (item.progress * 1.0f / item.size * 100).toInt()
            if (value < 0) 0 else if (value > 100) 100 else value
        }
        completeText?.text = "$progress%"
    }

    private fun handleDownloadStatus(item: DownloadItem?) {
        if (isHostInvalid()) return
        Logger.debug("RecordStarVoiceFragment", "download message =${item?.status}")
        // Status 1 goes to playback, status 4 to the load-failure dialog, and any other status,
        // including a null item, only updates the progress text.
        when (item?.status) {
            1 -> playDownloadedSong(item)
            4 -> showLoadFailedDialog()
            else -> updateDownloadProgress(item)
        }
    }

    private fun playDownloadedSong(message: DownloadItem?) {
        if (isHostInvalid()) return
        // The item is stored even when lyrics are not ready yet, so loadLyricText can start
        // playback with it later.
        message?.let { downloadItem = it }
        if (!lyricLoaded) return
        // Playback starts only from the accept callback, and rejecting finishes the activity. If
        // no download item exists yet, onAccept does nothing.
        PermissionHelper.requestPermissionType3(activity, object : PermissionAdapter.PermissionCallback() {
            override fun onAccept() {
                message?.let { item ->
                    downloadItem = item
                    val extParam = AudioExtParam().apply {
                        path = item.path
                        playType = AudioExtParam.MPT_Song
                        userID = SessionState.getUserId()
                        songHash = item.hash
                        songName = item.name
                    }
                    // Any running accompaniment is stopped first, so the retry and re-sing dialogs
                    // restart the song from the beginning.
                    musicPlayer?.takeIf { it.isPlaying }?.stopPlay()
                    musicPlayer?.playAccompany(extParam)
                    musicPlayer?.startPlay()
                    totalTimeText?.text = "/${MsgTimeFormat.formatSeconds(((songEntity?.songLength ?: 0) / 1000).toLong())}"
                    showFinishHint()
                }
            }

            override fun onReject() {
                activity?.finish()
            }
        })
    }

    fun buildFileName(hashKey: String?): String {
        // Mixing the current time, hash key and user id gives each upload a distinct remote name.
        // A null key contributes an empty string.
        val raw = System.currentTimeMillis().toString() + (hashKey ?: "") + SessionState.getUserId()
        return "${HashUtils.hash(raw)}.mp3"
    }

    /**
     * The path depends only on the hash key, with "record" as the fallback. Recording and
     * uploading therefore agree on the same file, and every take for a song overwrites it.
     */
    fun buildRecordPath(hashKey: String?): String {
        val dir = CacheDirUtils.getDiskFile(context, "starrecord")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val path = "${dir.path}${File.separator}${hashKey ?: "record"}"
        Logger.debug("RecordStarVoiceFragment", "path=$path")
        return path
    }

    private fun bindViews(root: View?) {
        lyricView = root?.findViewById(R.id.fa_record_star_voice_lyric)
        lyricView?.let {
            it.setLanguage(Language.Origin)
            it.setTextSize(DisplayUtils.dip2px(baseActivity, 25.0f).toFloat())
            it.setLineSpacing(DisplayUtils.dip2px(baseActivity, 17.0f).toFloat())
            it.setTextColor(it.resources.getColor(R.color.fa_white_40))
            it.setPlayedColor(it.resources.getColor(R.color.fa_white))
            it.setHighlightColor(it.resources.getColor(R.color.fa_white))
            it.setLongClickable(true)
            // With startMs 0 and the open-ended maxLyricMs, the whole lyric is playable.
            it.setPlayRange(startMs.toInt(), maxLyricMs.toInt())
            it.setTouchEnabled(false)
            it.setClickable(false)
        }
        // The controller is obtained through getInstance and gets this page's lyric view attached.
        // onDestroy releases it.
        lyricManager = LyricController.getInstance()
        lyricManager?.addLyricView(lyricView)
        songNameText = root?.findViewById(R.id.fa_song_name)
        progressView = root?.findViewById(R.id.fa_record_star_voice_progress_resing)
        playTimeText = root?.findViewById(R.id.fa_record_playtime_tv)
        totalTimeText = root?.findViewById(R.id.fa_record_total_playtime_tv)
        noticeText = root?.findViewById(R.id.fa_record_star_voice_notice)
        completeText = root?.findViewById(R.id.fa_record_star_complete)
        progressView?.setOnClickListener(this)
        completeText?.setOnClickListener(this)
        root?.findViewById<View>(R.id.fa_iv_back)?.setOnClickListener(this)
    }

    private fun loadSongData() {
        val song = songEntity ?: return
        val existing = downloadManager?.getDownloadItem(song.hashKey)
        // A finished item is reused only when mixSongId parses to a positive number and the file
        // still exists. "0", a non-numeric value or null all force a fresh download.
        if (existing != null && existing.status == 1 && (song.mixSongId?.toLongOrNull() ?: 0L) > 0 && FileUtils.fileExists(existing.path)) {
            playDownloadedSong(existing)
            return
        }
        downloadManager?.startDownload(song.hashKey, song.singerName, song.songName, 0L, 0, false, song.mixSongId?.toLongOrNull() ?: 0L, 0L)
        // After starting the download, the selection is passed to LiveSongHelper with source type
        // 256.
        LiveSongHelper.setFromType(256)
        LiveSongHelper.onSongSelected(song.songName, song.hashKey, song.singerName, 0L, false)
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Message 1 is the 200 ms tick: it syncs the lyrics and play time to the player
            // position and reschedules itself. It stops only when removeMessages(1) is called.
            1 -> {
                musicPlayer?.playPositionMs?.let { position ->
                    lyricManager?.seekTo(position)
                    playTimeText?.text = MsgTimeFormat.formatSeconds(position / 1000)
                }
                handler?.sendEmptyMessageDelayed(1, 200L)
            }
            2 -> {
                singFinished = true
                submitRecording()
            }
        }
        // Every message is reported as handled, including unknown ones.
        return true
    }

    private fun requestLyrics() {
        val song = songEntity
        lyricView?.clearLyric()
        // The lyric callbacks may arrive after the page is gone, hence the isHostInvalid checks.
        LyricCacheHelper.requestLyric(context, song?.hashKey, song?.singerName, song?.songName, song?.ccSongId, song?.krcId, song?.songLength ?: 0, song?.dataFrom, object : LyricCacheHelper.LyricLoadListener {
            // A ready lyric file is parsed from offset 0. isHostInvalid guards each callback
            // because they can arrive after the page is gone.
            override fun onLyricReady(path: String, info: String?) {
                if (isHostInvalid()) return
                loadLyricText(path, 0L)
            }

            override fun onLyricFailed() {
                if (isHostInvalid()) return
                // Lyric failure is reported with code 1 before the retry dialog appears.
                reportResult(false, 1, "\u6b4c\u8bcd\u52a0\u8f7d\u5931\u8d25")
                showLyricLoadFailedDialog()
            }
        })
    }

    private fun loadLyricText(path: String?, offset: Long): Boolean {
        // Reattaches a controller if none exists, so a lyric retry can still load into the view.
        if (lyricManager == null) {
            lyricManager = LyricController.getInstance()
            lyricManager?.addLyricView(lyricView)
        }
        if (!FileUtils.fileExists(path)) {
            showLyricLoadFailedDialog()
            return false
        }
        // Parsing exceptions are logged and treated the same as missing lyric data, which leads to
        // the failure dialog.
        val data = try {
            lyricManager?.loadLyric(path)
        } catch (e: Exception) {
            AppLog.debug("RecordStarVoiceFragment", Log.getStackTraceString(e))
            null
        }
        val lyricData = data?.lyricData
        if (lyricData != null) {
            lyricManager?.setLyricData(lyricData)
            lyricManager?.seekTo(offset)
            lyricView?.setLyricData(lyricData)
            // When lyrics finish after the download, this is where playback starts, using the
            // stored downloadItem. If the download is still running, the call returns or does
            // nothing and the download path starts playback later.
            lyricLoaded = true
            if (musicPlayer?.isPlaying != true) {
                playDownloadedSong(downloadItem)
            }
            return true
        }
        showLyricLoadFailedDialog()
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fa_record_star_voice_progress_resing -> showRepeatConfirmDialog()
            R.id.fa_record_star_complete -> submitRecording()
            // The back button leads to the exit confirmation in reload, not straight out of the
            // page.
            R.id.fa_iv_back -> reload()
        }
    }

    private fun submitRecording() {
        if (songEntity == null) return
        // The checks run in order: a song must exist, the take must be finished, the click
        // throttle must allow it, and no upload may be in progress.
        if (!singFinished) {
            FxToast.show(context, "\u6b4c\u66f2\u672a\u5531\u5b8c\uff0c\u65e0\u6cd5\u63d0\u524d\u5b8c\u6210", 0, 1)
            return
        }
        if (!ClickThrottle.tryAcquire()) return
        if (uploading) {
            FxToast.show(context, "\u5df2\u7ecf\u5728\u4e0a\u4f20\u4e86", 0, 1)
            return
        }
        uploading = true
        // The single button cancels the upload: it clears the uploading flag and unsubscribes the
        // upload.
        val uploadDialog = DialogUtils2.showSingleButtonDialog(context, "", "\u5f55\u97f3\u4e0a\u4f20\u4e2d\uff0c0%", "\u53d6\u6d88\u4e0a\u4f20", false, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                uploading = false
                uploadSubscription?.unsubscribe()
                dialog?.dismiss()
            }

            override fun onCancelClick(dialog: DialogInterface?) {
            }
        })
        // The dialog's standard android.R.id.message view is kept, so progress can rewrite its
        // text in place.
        val messageView = uploadDialog?.window?.decorView?.findViewById<TextView>(android.R.id.message)
        uploadSubscription = BssUploader.newDataBuilder()
            .setRemoteName(buildFileName(songEntity?.hashKey))
            .setFileSource(buildRecordPath(songEntity?.hashKey))
            .setRemoteDir("fxaiplat")
            .setBucket("mp3")
            .setSync(false)
            .setCallback(object : ChunkProgressListener {
                override fun onChunkProgress(progress: Int) {
                    // Progress updates go through handler.post, so the TextView is changed on the
                    // handler's thread.
                    handler?.post { messageView?.text = "\u5f55\u97f3\u4e0a\u4f20\u4e2d\uff0c$progress%" }
                }
            })
            .setListener(object : UploadListener {
                override fun onSuccess(result: UploadResult?) {
                    uploading = false
                    Logger.debug("RecordStarVoiceFragment", "\u4e0a\u4f20\u6210\u529f\uff1a${result?.host},filehash= ${result?.key}")
                    uploadSucceeded = true
                    // The result is stored before the server call, so a failed server call can be
                    // retried from showUploadFailedDialog without uploading the file again.
                    uploadResult = result
                    handler?.post { uploadDialog?.dismiss() }
                    uploadVocalToServer(result?.key, result?.host)
                }

                override fun onError(error: BssUploadError?) {
                    uploading = false
                    uploadSucceeded = false
                    handler?.post {
                        uploadDialog?.dismiss()
                        showUploadFailedDialog()
                    }
                    // A file upload failure is reported with code 5.
                    reportResult(false, 5, "\u4e0a\u4f20\u5f55\u97f3\u5931\u8d25")
                    Logger.debug("RecordStarVoiceFragment", "\u4e0a\u4f20\u5931\u8d25\uff1a$error")
                }
            })
            .build()
            .subscribe()
    }

    private fun uploadVocalToServer(fileHash: String?, fileName: String?) {
        HttpClientFactory.newDefaultClient()
            .url("https://api.example/platform/operationai/brand/uploadVocal")
            .post()
            .param("mixSongId", songEntity?.mixSongId ?: 0)
            .param("songName", songEntity?.songName ?: "")
            .param("songHash", songEntity?.hashKey ?: "")
            .param("vocalHash", fileHash ?: "")
            .param("vocalFilename", fileName ?: "")
            .configKey(FxConfigKey("show.fx.operationai.brand.uploadVocal"))
            .execute(object : BaseStringCallback() {
                override fun onSuccess(response: String?) {
                    // On success, a RecordSongHolder event is posted on EventBus, success is
                    // reported, and the page finishes.
                    EventBus.getDefault().post(RecordSongHolder(songEntity))
                    reportResult(true, 0, "")
                    activity?.finish()
                }

                override fun onFail(errorCode: Int?, errorMsg: String?) {
                    showUploadFailedDialog()
                    reportResult(false, 6, errorMsg ?: "")
                }

                override fun onNetworkError() {
                    // A network error goes through onFail with code -1, so it shows the same
                    // dialog and reports code 6.
                    onFail(-1, "\u7f51\u7edc\u5f02\u5e38")
                }
            })
    }

    private fun showUploadFailedDialog() {
        DialogUtils3.showConfirmDialog(context, "", "\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20", "\u91cd\u65b0\u4e0a\u4f20", "\u53d6\u6d88\u4e0a\u4f20", object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                dialog?.dismiss()
                // Retrying repeats only the server call when the file upload already succeeded;
                // otherwise it runs the whole submitRecording again.
                if (uploadSucceeded && uploadResult != null) {
                    uploadVocalToServer(uploadResult?.key, uploadResult?.host)
                } else {
                    submitRecording()
                }
            }

            override fun onCancelClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                activity?.finish()
            }
        })
    }

    private fun showRepeatConfirmDialog() {
        if (!ClickThrottle.tryAcquire()) return
        DialogUtils3.showConfirmDialog(context, "", "\u786e\u5b9a\u8981\u91cd\u65b0\u6f14\u5531\u5417", "\u9a6c\u4e0a\u91cd\u5531", "\u53d6\u6d88", object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                dialog?.dismiss()
                // Confirming restarts the stored accompaniment, and the player's restart event
                // then re-records over the previous take.
                playDownloadedSong(downloadItem)
            }

            override fun onCancelClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
            }
        })
    }

    private fun showPlayErrorDialog() {
        // Code 3 is reported before the dialog, so a retry that later succeeds is not recorded
        // because reportResult has already run.
        reportResult(false, 3, "\u4f34\u594f\u64ad\u653e\u5931\u8d25")
        DialogUtils2.showConfirmDialog(context, "", "\u4f34\u594f\u64ad\u653e\u5931\u8d25", "\u91cd\u65b0\u64ad\u653e", "\u9000\u51fa\u5f55\u5236", false, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                dialog?.dismiss()
                playDownloadedSong(downloadItem)
            }

            override fun onCancelClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                activity?.finish()
            }
        })
    }

    private fun showLoadFailedDialog() {
        reportResult(false, 2, "\u4f34\u594f\u4e0b\u8f7d\u5931\u8d25")
        DialogUtils2.showConfirmDialog(context, "", "\u4f34\u594f\u52a0\u8f7d\u4e0d\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d", "\u91cd\u65b0\u52a0\u8f7d", "\u9000\u51fa\u5f55\u5236", false, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                dialog?.dismiss()
                // Retrying calls loadSongData again, which either reuses a finished item or
                // restarts the download.
                loadSongData()
            }

            override fun onCancelClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                activity?.finish()
            }
        })
    }

    private fun showLyricLoadFailedDialog() {
        // Resetting the flag keeps playDownloadedSong from starting until a lyric retry succeeds.
        lyricLoaded = false
        DialogUtils2.showConfirmDialog(context, "", "\u6b4c\u8bcd\u52a0\u8f7d\u4e0d\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d", "\u91cd\u65b0\u52a0\u8f7d", "\u9000\u51fa\u5f55\u5236", false, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                dialog?.dismiss()
                requestLyrics()
            }

            override fun onCancelClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                activity?.finish()
            }
        })
    }

    private fun showInterruptedDialog() {
        DialogUtils2.showConfirmDialog(context, "", "\u6f14\u5531\u4e2d\u65ad\u4e86\uff0c\u8981\u91cd\u65b0\u6f14\u5531\u5417", "\u9a6c\u4e0a\u91cd\u5531", "\u9000\u51fa\u5f55\u5236", false, object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                dialog?.dismiss()
                playDownloadedSong(downloadItem)
            }

            override fun onCancelClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                activity?.finish()
            }
        })
    }

    /**
     * Confirming continues singing. The other button finishes the activity, logs a BI event and
     * reports code 7.
     */
    override fun reload() {
        DialogUtils3.showConfirmDialog(context, "", "\u4f60\u8fd8\u6ca1\u5b8c\u6210\u5f55\u5236\uff0c\u73b0\u5728\u9000\u51fa\u5417", "\u7ee7\u7eed\u6f14\u5531", "\u9000\u51fa\u5f55\u5236", object : DialogUtils.DialogClickListener {
            override fun onOKClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                dialog?.dismiss()
            }

            override fun onCancelClick(dialog: DialogInterface?) {
                if (isHostInvalid()) return
                try {
                    val currentPosition = musicPlayer?.playPositionMs ?: 0L
                    val currentSeconds = currentPosition / 1000L
                    activity?.finish()
                    // The BI payload is "total seconds,current second". For example, a 215000 ms
                    // song stopped at 63500 ms gives "215,63".
                    BiStatistics.onEvent("fx_xncp_record_exit_click", songEntity?.mixSongId, "${((songEntity?.songLength ?: 0) / 1000L)},$currentSeconds")
                    reportResult(false, 7, "\u4e3b\u52a8\u9000\u51fa\u6f14\u5531\u9875")
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Only the first call takes effect. For example, after a failure with code 2, a later success
     * is never reported. A null errorCode is logged as "null" with value -1.
     */
    fun reportResult(success: Boolean, errorCode: Int?, errorMsg: String?) {
        if (reported) return
        ApmDataEnum.APM_STAR_RECORD_VOICE_FAIL_RATE.startRate(success)
        if (!success) {
            ApmDataEnum.APM_STAR_RECORD_VOICE_FAIL_RATE.addError("E1", errorCode.toString(), errorCode ?: -1)
        }
        ApmDataEnum.APM_STAR_RECORD_VOICE_FAIL_RATE.addParams("para", errorMsg)
        ApmDataEnum.APM_STAR_RECORD_VOICE_FAIL_RATE.end()
        reported = true
    }

    /**
     * A property initializer runs when the fragment is constructed, so this listener already
     * exists when initRecordSession registers it.
     */
    private val downloadListener = object : DownloadManager2.DownloadListener {
        override fun onDownloadSuccess(item: DownloadItem?) {
            handleDownloadStatus(item)
        }

        override fun onDownloadFail(message: String?) {
        }
    }

    override fun onActivityPause() {
        super.onActivityPause()
        // Playback is stopped only if it is running: the tick loop and recorder stop, and
        // resumeNeeded is set for onActivityResume.
        if (musicPlayer?.isPlaying == true) {
            musicPlayer?.stopPlay()
            handler?.removeMessages(1)
            recordService?.stop()
            resumeNeeded = true
        }
        Logger.debug("RecordStarVoiceFragment", "onActivityPause")
    }

    override fun onActivityResume() {
        super.onActivityResume()
        if (resumeNeeded) {
            showInterruptedDialog()
            resumeNeeded = false
            // The flag is cleared right after the dialog is shown, so the dialog and the code 4
            // report happen once per interruption.
            reportResult(false, 4, "\u6f14\u5531\u88ab\u4e2d\u65ad")
        }
        Logger.debug("RecordStarVoiceFragment", "onActivityResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        downloadManager?.removeListener(downloadListener)
        musicPlayer?.release()
        lyricManager?.release()
        recordService?.release()
        // Removing all pending messages stops the tick loop and any delayed finish message from
        // firing after destroy.
        handler?.removeCallbacksAndMessages(null)
        // Recorded files are deleted through TaskExecutor, off this call.
        TaskExecutor.execute(StarRecordCacheCleaner)
    }

    companion object {
    }
}
