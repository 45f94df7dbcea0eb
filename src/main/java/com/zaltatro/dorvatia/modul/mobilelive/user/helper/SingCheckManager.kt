/*
 * Bridges a live room's singing session to the RealSingCheckManager detector and uploads its score
 * reports as JSON through RealSingReportManager. init starts the detector and sets mHasInit.
 * startDetect, stopDetect, setAccFlag, setSingMode and the feed methods do nothing until then.
 * Audio reaches the detector through feedAudio, feedAudioChannel or writeZegoRecordData, and the
 * detector calls SingCheckCallback with per-fragment details and final statistics. A score that
 * saveOldScore stores is read back when the final statistics report is built, so it has to be
 * saved before the detector reports its statistics.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.helper

import android.content.Context
import com.zaltatro.common.utils.StringUtil
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.realsing.RealSingCheckManager
import com.zaltatro.dorvatia.allinone.base.realsing.SpeechStatsListener
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager
import com.zaltatro.dorvatia.allinone.base.famediabase.core.download.FileDownloader
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.idauth.AuthSubmitter
import com.zaltatro.dorvatia.allinone.idauth.crypto.RsaEncryptor
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.SongLyricHelper
import com.zaltatro.dorvatia.mic.HttpRequestInterface
import com.zaltatro.dorvatia.realsing.RealSingReportManager
import com.zaltatro.dorvatia.realsing.RealSingUtils
import org.json.JSONObject
import java.util.UUID

/**
 * 音频检测模块接口
 */
object SingCheckManager {
    /**
     * Built once when the object is first touched. It gets an RSA encrypt hook and an HTTP
     * transport, and every report in this object goes through it.
     */
    private var mReportManager: RealSingReportManager? = RealSingReportManager(object : RealSingUtils.RealSingUtilsCallBack {
        override fun onRSAEncrypt(value: String?): String {
            // Chooses one of two embedded public keys by the app id that AuthSubmitter returns.
            // Any other id gets the second key.
            val publicKey = if (AuthSubmitter.getAppId() == 1131)
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAonsh1eyE7vXSTJy+qg4TEw6NlFBTgvkKKOOGWRjhVHnoZECMzZurW/2YinasRpnEr717NmHEYr1y3zo9ZSjDjv9WtGIHt8fhXcDL3IY0843Lnx9S4ceWz4lXMEeFBBUnLgsiPu8RFGpt/MCd2ZDs1VTdV/MtyuzuJjiAf4huatcsbOnJ0969vl2DzndiP2ry7VqXY4E+SrB5Lw8sp5XHAoHNj3WyL/yHZbGL2L4b8Oq8RCJXbdykfpUxJ/V3imxDVUbsPAG/2Jjt7QoAgf968YY9TcqOnzBCCeQsoBvov7xwlfrgfnSpxIvOk0HVzfvtI+hAEIP9kE3eIlIiNVRY8QIDAQAB"
            else
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1Pd0AyW8/XxEL7Vfdm9CDh4g3gOzrA9vBKuOhQataPHhvERtQU9wJ4yrot5srEoO8m9SjybcjugLgwTq5jeWuTgoAavyTLFwSRpwv72AmK55szfzyf0WM7egqrVIhOGPG+Jxx9651HAXuawfd5wDry1YoruAeDdF0u1DMdCmlgLKhoL2+tOFlMJ0kvXzSDChe5pGxv9HTAHk+jqiAs91MoPspd7RudLYa6ET9RHPlnSqHPXMUMSHBsP/pvuhEZqSzEGmeHGeroHM8eJbLQuIvL/IgraP2R97L3kx/SKJV2k0vG9o5sd/eQ1tTQqZ/bB+veCy3bJ4XrHoOct61XKpQQIDAQAB"
            // Encrypts the given value with the chosen public key through RsaEncryptor and returns
            // the result to the report manager.
            return RsaEncryptor.encrypt(value, publicKey)
        }
    }, object : HttpRequestInterface {
        // Sends the JSON params as a POST to the given url and adapts the reply through
        // PostResponseCallback.
        override fun post(url: String?, params: JSONObject?, handler: HttpRequestInterface.HttpResponseHandler?) {
            HttpClientFactory.create().url(url).asPost().params(params).request(PostResponseCallback(handler))
        }

        override fun get(url: String?, handler: HttpRequestInterface.HttpResponseHandler?) {
        }
    })
    /**
     * Read once from FAConstant when the object is created and not changed anywhere in this
     * object. When false, init, release and every gated method return at once.
     */
    private var mEnabled: Boolean = FAConstant.isMobileSingAiScoreOn()
    /**
     * Set true by init before the detector starts and reset to false by
     * SingCheckCallback.onFailed. isUnavailable reads it.
     */
    private var mHasInit = false
    /**
     * Decides identifyType in the score and fragment reports: 102 when the song info has pitch,
     * otherwise 101.
     */
    private var mIdentifyResult: SongLyricHelper.SongInfo? = null
    /**
     * Stored by saveOldScore together with mOldFlag and read only when onStatistics builds its
     * result report.
     */
    private var mOldScore: Int? = null
    private var mOldFlag: Int? = null
    /**
     * Created lazily in init and reused on later init calls, so the detector always gets the same
     * ModelDownloader instance.
     */
    private var mAudioDetector: FileDownloader? = null
    /**
     * Source of the play position and playing state sent with each audio push. Until
     * setStreamPusher is called, the feed methods drop their audio.
     */
    private var mStreamPusher: IFAStreamPusherManager? = null

    /**
     * Turns the HTTP client's callback into the report manager's handler: success gives status 0,
     * failure gives status -1. Both pass the response text as bytes, or null when there is none.
     */
    private class PostResponseCallback(private val handler: HttpRequestInterface.HttpResponseHandler?): ResponseCallback<String> {
        override fun onSuccess(response: NetResponse<String>?) {
            handler?.onSuccess(0, response?.content?.toByteArray())
        }

        override fun onFailure(response: NetResponse<String>?) {
            handler?.onFailure(-1, response?.content?.toByteArray(), Throwable())
        }
    }

    fun setHasInit(initialized: Boolean) {
        mHasInit = initialized
    }

    fun getIdentifyResult(): SongLyricHelper.SongInfo? {
        return mIdentifyResult
    }

    fun setIdentifyResult(result: SongLyricHelper.SongInfo?) {
        mIdentifyResult = result
    }

    fun getOldScore(): Int? {
        return mOldScore
    }

    fun getOldFlag(): Int? {
        return mOldFlag
    }

    fun getReportManager(): RealSingReportManager? {
        return mReportManager
    }

    fun setStreamPusher(streamPusher: IFAStreamPusherManager?) {
        mStreamPusher = streamPusher
    }

    fun isEnabled(): Boolean {
        return mEnabled
    }

    /**
     * Does nothing unless enabled and initialized. When it runs, it overwrites the identify result
     * as well as the stored score and flag.
     */
    fun saveOldScore(result: SongLyricHelper.SongInfo?, finalScore: Int?, flag: Int) {
        if (isUnavailable()) return
        if (AppLog.isLoggable()) {
            AppLog.debug("SingCheckManager", "reportOldFinalScore, score : $finalScore ")
        }
        mIdentifyResult = result
        mOldScore = finalScore
        mOldFlag = flag
    }

    /**
     * Builds an upload of type 1 from the caller's song data plus the user, room and device
     * fields, and sends it. The num parameter is not used; num is filled with a fresh random id
     * instead.
     */
    fun reportOldScore(playUuid: Long?, mixSongId: Long?, hash: String?, singer: String?, song: String?,
                       songLength: Long?, num: Int, score: Int, playLength: Long, pos: Long) {
        if (isUnavailable()) return
        if (AppLog.isLoggable()) {
            AppLog.debug("SingCheckManager", "reportOldScore")
        }
        val fragmentJson = JSONObject()
        fragmentJson.put("playuuid", playUuid)
        // A new random id goes into every upload, so a repeated call never sends the same num
        // twice.
        fragmentJson.put("num", generateRandomId())
        fragmentJson.put("from", 5)
        fragmentJson.put("userId", GlobalUser.getUserId())
        fragmentJson.put("kugouId", GlobalUser.getKugouId())
        fragmentJson.put("roomId", MobileLiveStaticCache.getLiveRoomId())
        fragmentJson.put("mixSongId", mixSongId)
        fragmentJson.put("hash", hash)
        fragmentJson.put("song", song)
        fragmentJson.put("singer", singer)
        // The ct field is in whole seconds. For example, 1700000000999 ms becomes 1700000000.
        fragmentJson.put("ct", System.currentTimeMillis() / 1000)
        fragmentJson.put("songLen", songLength)
        fragmentJson.put("streamName", MobileLiveStaticCache.getStreamName())
        // With no stored identify result, identifyType falls back to 101, the same as a result
        // without pitch.
        if (mIdentifyResult != null) {
            val type = if (mIdentifyResult!!.hasPitch) 102 else 101
            fragmentJson.put("identifyType", type)
        } else {
            fragmentJson.put("identifyType", 101)
        }
        fragmentJson.put("score", score)
        fragmentJson.put("playLen", playLength)
        fragmentJson.put("pos", pos)
        fragmentJson.put("appid", AppFacade.getAppId())
        fragmentJson.put("token", GlobalUser.getToken())
        fragmentJson.put("kfd", AppFacade.getMID())
        fragmentJson.put("dfid", AppFacade.getDeviceFingerprint())
        fragmentJson.put("version", AppFacade.getVersionCode())
        if (AppLog.isLoggable()) {
            AppLog.info("SingCheckManager", "reportOldScore --> json = ${withoutToken(fragmentJson)}")
        }
        // Every upload sends this second JSON of platform, user and device fields next to the
        // payload.
        val initParams = buildInitParams()
        try {
            // Exceptions thrown while the request is built or sent are logged and swallowed, so
            // the caller never sees a failed report.
            mReportManager?.requestRealSing(fragmentJson.toString(), initParams, 1, OldScoreReportHandler())
        } catch (e: Exception) {
            if (AppLog.isLoggable()) {
                AppLog.debug("SingCheckManager", "reportOldScore error: $e")
            }
            e.printStackTrace()
        }
    }

    /**
     * Hashes a random UUID with HashUtils.md5 and keeps the first 16 characters. substring throws
     * if the hash string is shorter than 16.
     */
    fun generateRandomId(): String {
        val raw = UUID.randomUUID().toString()
        val md5 = HashUtils.md5(raw)
        val result = md5.substring(0, 16)
        return result
    }

    /**
     * Only logs the outcome. Neither it nor the caller retries or reads the response body.
     */
    class OldScoreReportHandler : HttpRequestInterface.HttpResponseHandler {
        override fun onSuccess(statusCode: Int, responseBody: ByteArray?) {
            if (AppLog.isLoggable()) {
                AppLog.debug("SingCheckManager", "reportOldScore --> onSuccess, code = $statusCode")
            }
        }

        override fun onFailure(statusCode: Int, responseBody: ByteArray?, error: Throwable?) {
            if (AppLog.isLoggable()) {
                AppLog.warn("SingCheckManager", "reportOldScore --> onFailure, code = $statusCode")
            }
        }
    }

    /**
     * Can be called again. Each call sets mHasInit, keeps the existing downloader, parses the
     * config again and starts the detector again.
     */
    fun init(context: Context) {
        if (!mEnabled) return
        if (AppLog.isLoggable()) {
            AppLog.debug("SingCheckManager", "init, mHasInit:$mHasInit ")
        }
        // Set before start, so gated calls pass at once. If the detector reports a failure,
        // onFailed clears the flag again.
        mHasInit = true
        if (mAudioDetector == null) {
            mAudioDetector = ModelDownloader()
        }
        var audioThreshold = 60f
        var pictureThreshold = 60f
        var pictureMode = true
        var smoothFlag = true
        var parsed = true
        // 配置格式：音频阈值,画面阈值,画面模式,平滑标志；解析出错时保留已解析的值
        try {
            val config = FAConstant.getMobileSingCheckParam()
            // Anything other than exactly four comma-separated parts, such as "70,80,1", leaves
            // all four defaults of 60, 60, true and true in place.
            if (!StringUtil.isEmpty(config)) {
                val parts = config.split(",")
                if (parts.size == 4) {
                    audioThreshold = parts[0].toFloat()
                    pictureThreshold = parts[1].toFloat()
                    // Only the value 1 turns pictureMode or smoothFlag on. Any other integer, such
                    // as 0 or 2, turns it off.
                    pictureMode = parts[2].toInt() == 1
                    smoothFlag = parts[3].toInt() == 1
                }
            }
        } catch (e: Exception) {
            // For example, "70,80,x,1" keeps 70 and 80, keeps the defaults for the last two, and
            // only skips the debug log below.
            parsed = false
        }
        try {
            if (parsed && AppLog.isLoggable()) {
                AppLog.debug("SingCheckManager", "audioThreshold: $audioThreshold \uFF0CpictureThreshold \uFF1A $pictureThreshold " +
                    ",pictureMode: $pictureMode ,smoothFlag: $smoothFlag")
            }
        } catch (ignored: Exception) {
        }
        // Logs a status event with "0" when a start is attempted. onFailed logs the same event
        // with its error code.
        StatisticsEvents.onEvent(context, "fx_real_videosing_checkstatus_show", "0")
        // The detector uses the application context, while the callback keeps the given context
        // for its failure event.
        RealSingCheckManager.getInstance().start(AppRuntime.getContext(), mAudioDetector,
            SingCheckCallback(context), audioThreshold, pictureThreshold, pictureMode, smoothFlag)
    }

    /**
     * True when the feature is disabled or when init has not run, or its last start failed.
     */
    fun isUnavailable(): Boolean {
        if (!mEnabled) {
            return true
        }
        return !mHasInit
    }

    /**
     * Puts the same user, room and device fields in a fresh object on every call, so every report
     * sends current values.
     */
    private fun buildInitParams(): String {
        val result = JSONObject()
        result.put("std_plat", AppFacade.getLiveSourceId())
        result.put("platform", AppFacade.getPlatform())
        result.put("appid", AppFacade.getAppId())
        result.put("pid", GlobalUser.getKugouId())
        result.put("token", GlobalUser.getToken())
        result.put("roomId", MobileLiveStaticCache.getLiveRoomId())
        result.put("kfd", AppFacade.getMID())
        result.put("dfid", AppFacade.getDeviceFingerprint())
        result.put("version", AppFacade.getVersionCode())
        val payload = result.toString()
        return payload
    }

    // 日志输出用，去掉 token
    private fun withoutToken(json: JSONObject): String {
        // Rebuilds the object from its string form, so removing token changes only the copy that
        // is logged.
        val copy = JSONObject(json.toString())
        copy.remove("token")
        return copy.toString()
    }

    /**
     * Receives the detector's events and turns fragment details and final statistics into uploads
     * of type 0 and type 2.
     */
    class SingCheckCallback(private val context: Context): SpeechStatsListener {
        class FragmentReportHandler : HttpRequestInterface.HttpResponseHandler {
            override fun onSuccess(statusCode: Int, responseBody: ByteArray?) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("SingCheckManager", "reportFragment --> onSuccess, code = $statusCode")
                }
            }

            override fun onFailure(statusCode: Int, responseBody: ByteArray?, error: Throwable?) {
                if (AppLog.isLoggable()) {
                    AppLog.warn("SingCheckManager", "reportFragment --> onFailure, code = $statusCode")
                }
            }
        }

        class ResultReportHandler : HttpRequestInterface.HttpResponseHandler {
            override fun onSuccess(statusCode: Int, responseBody: ByteArray?) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("SingCheckManager", "reportResult --> onSuccess, code = $statusCode")
                }
            }

            override fun onFailure(statusCode: Int, responseBody: ByteArray?, error: Throwable?) {
                if (AppLog.isLoggable()) {
                    AppLog.warn("SingCheckManager", "reportResult --> onFailure, code = $statusCode")
                }
            }
        }

        override fun onStart() {
        }

        /**
         * Sends one upload of type 0 per detected fragment. The song fields are read back from the
         * RealSingCheckManager singleton instead of from the detector's arguments.
         */
        override fun onSpeechDetail(isSinger: Boolean,
                                    score: Int,
                                    detailIndex: Int,
                                    detailTimeMs: Long,
                                    startPosMs: Long,
                                    endPosMs: Long,
                                    singDuration: Long,
                                    accDuration: Long,
                                    playId: String?,
                                    songInfo: String?) {
            if (AppLog.isLoggable()) {
                AppLog.debug("SingCheckManager", "onSingFragmentResult: $isSinger")
            }
            val fragmentJson = JSONObject()
            fragmentJson.put("playuuid", playId)
            fragmentJson.put("num", generateRandomId())
            fragmentJson.put("from", 5)
            fragmentJson.put("userId", GlobalUser.getUserId())
            fragmentJson.put("kugouId", GlobalUser.getKugouId())
            fragmentJson.put("roomId", MobileLiveStaticCache.getLiveRoomId())
            fragmentJson.put("mixSongId", RealSingCheckManager.getInstance().kugouHash)
            fragmentJson.put("hash", RealSingCheckManager.getInstance().accompanyInfo)
            fragmentJson.put("song", RealSingCheckManager.getInstance().songId)
            fragmentJson.put("singer", RealSingCheckManager.getInstance().fileHash)
            fragmentJson.put("ct", System.currentTimeMillis() / 1000)
            fragmentJson.put("songLen", RealSingCheckManager.getInstance().songLength)
            fragmentJson.put("streamName", MobileLiveStaticCache.getStreamName())
            // The identify result is shared state in SingCheckManager that setIdentifyResult or
            // saveOldScore may have changed since the session started.
            if (getIdentifyResult() != null) {
                val flag = if (getIdentifyResult()!!.hasPitch) 102 else 101
                fragmentJson.put("identifyType", flag)
            } else {
                fragmentJson.put("identifyType", 101)
            }
            fragmentJson.put("score", score)
            fragmentJson.put("startPos", startPosMs)
            // The fragment length is its end minus its start. For example, startPosMs 5000 and
            // endPosMs 12000 give playLen 7000 and pos 12000.
            fragmentJson.put("playLen", endPosMs - startPosMs)
            fragmentJson.put("pos", endPosMs)
            fragmentJson.put("appid", AppFacade.getAppId())
            fragmentJson.put("token", GlobalUser.getToken())
            fragmentJson.put("kfd", AppFacade.getMID())
            fragmentJson.put("dfid", AppFacade.getDeviceFingerprint())
            fragmentJson.put("version", AppFacade.getVersionCode())
            if (AppLog.isLoggable()) {
                AppLog.debug("SingCheckManager", "onSingFragmentResult --> fragmentJson = ${withoutToken(fragmentJson)}")
            }
            try {
                // A null report manager skips the upload without any error, and exceptions are
                // only logged.
                getReportManager()?.requestRealSing(fragmentJson.toString(), buildInitParams(), 0, FragmentReportHandler())
            } catch (e: Exception) {
                if (AppLog.isLoggable()) {
                    AppLog.error("SingCheckManager", "reportFragment --> error: $e")
                }
                e.printStackTrace()
            }
        }

        /**
         * Builds the final upload of type 2, merging the detector's totals with the score and flag
         * stored earlier by saveOldScore.
         */
        override fun onStatistics(startPosMs: Long,
                                  endPosMs: Long,
                                  startTimeSec: Long,
                                  endTimeSec: Long,
                                  detectTotalTime: Long,
                                  accTotalTime: Long,
                                  finalScore: Int,
                                  playId: String?) {
            if (AppLog.isLoggable()) {
                AppLog.debug("SingCheckManager", "onSingReport: " + startPosMs + " , accTotalTime: " + accTotalTime +
                        " ,detectTotalTime: " + detectTotalTime + " ")
            }
            val reportJson = JSONObject()
            // Gives the share of detected time as a whole percentage, with Long division
            // truncating. For example, accTotalTime 30000 and detectTotalTime 40000 give 75. The
            // guard keeps a zero total from dividing by zero.
            if (detectTotalTime > 0) {
                reportJson.put("vocal", accTotalTime * 100 / detectTotalTime)
            } else {
                reportJson.put("vocal", 0)
            }
            reportJson.put("identifyScore", finalScore)
            reportJson.put("playuuid", playId)
            reportJson.put("num", generateRandomId())
            reportJson.put("from", 5)
            reportJson.put("userId", GlobalUser.getUserId())
            reportJson.put("kugouId", GlobalUser.getKugouId())
            reportJson.put("roomId", MobileLiveStaticCache.getLiveRoomId())
            reportJson.put("mixSongId", RealSingCheckManager.getInstance().kugouHash)
            reportJson.put("hash", RealSingCheckManager.getInstance().accompanyInfo)
            reportJson.put("song", RealSingCheckManager.getInstance().songId)
            reportJson.put("singer", RealSingCheckManager.getInstance().fileHash)
            reportJson.put("ct", System.currentTimeMillis() / 1000)
            reportJson.put("songLen", RealSingCheckManager.getInstance().songLength)
            reportJson.put("streamName", MobileLiveStaticCache.getStreamName())
            // If saveOldScore never ran, both values are null, and org.json drops a key put with
            // null, so identifyType and score are left out.
            reportJson.put("identifyType", getOldFlag())
            reportJson.put("score", getOldScore())
            reportJson.put("startPos", startPosMs)
            reportJson.put("playLen", endPosMs - startPosMs)
            reportJson.put("pos", endPosMs)
            reportJson.put("appid", AppFacade.getAppId())
            reportJson.put("token", GlobalUser.getToken())
            reportJson.put("kfd", AppFacade.getMID())
            reportJson.put("dfid", AppFacade.getDeviceFingerprint())
            reportJson.put("version", AppFacade.getVersionCode())
            if (AppLog.isLoggable()) {
                AppLog.info("SingCheckManager", "onSingReport --> json = ${withoutToken(reportJson)}")
            }
            val initParams = buildInitParams()
            try {
                getReportManager()?.requestRealSing(reportJson.toString(), initParams, 2, ResultReportHandler())
            } catch (e: Exception) {
                if (AppLog.isLoggable()) {
                    AppLog.debug("YSSingCheckerAdapter", "reportResult error: $e")
                }
                e.printStackTrace()
            }
        }

        /**
         * Sets mHasInit to false, so the feed and session methods become no-ops until init runs
         * again.
         */
        override fun onFailed(error: Int) {
            setHasInit(false)
            StatisticsEvents.onEvent(context, "fx_real_videosing_checkstatus_show", error.toString())
            if (AppLog.isLoggable()) {
                AppLog.debug("SingCheckManager", "onInitError: $error")
            }
        }

    }

    /**
     * Does nothing unless enabled and initialized. Otherwise it passes every argument through to
     * the detector's beginSession.
     */
    fun startDetect(startTimestampMs: Long,
                    startSequenceId: Long,
                    endTimestampMs: Long,
                    kugouHash: String?,
                    accompanyInfo: String?,
                    fileHash: String?,
                    playId: String?,
                    songLength: Long,
                    songId: String?) {
        if (isUnavailable()) return
        if (AppLog.isLoggable()) {
            AppLog.debug("SingCheckManager", "start: $kugouHash")
        }
        RealSingCheckManager.getInstance().beginSession(
            startTimestampMs, startSequenceId, endTimestampMs, kugouHash, accompanyInfo,
            fileHash, playId, songLength, songId)
    }

    /**
     * Ends the detector session for the given play id. It is gated like startDetect, so after a
     * failed start it does nothing.
     */
    fun stopDetect(playId: String?) {
        if (isUnavailable()) return
        if (AppLog.isLoggable()) {
            AppLog.debug("SingCheckManager", "stop: $playId")
        }
        RealSingCheckManager.getInstance().endSessionFor(playId)
    }

    /**
     * Passes the flag straight to the detector's setAccomFlag when enabled and initialized.
     */
    fun setAccFlag(flag: Int) {
        if (isUnavailable()) return
        if (AppLog.isLoggable()) {
            AppLog.debug("SingCheckManager", "setAccFlag: $flag")
        }
        RealSingCheckManager.getInstance().setAccomFlag(flag)
    }

    /**
     * Passes the mode to the detector's setForceSing, with the same gate as the other session
     * calls.
     */
    fun setSingMode(mode: Int) {
        if (isUnavailable()) return
        RealSingCheckManager.getInstance().setForceSing(mode)
    }

    /**
     * Checks only mEnabled, so it also releases the detector when init never ran or its start
     * failed. It leaves mHasInit unchanged.
     */
    fun release() {
        if (!mEnabled) return
        RealSingCheckManager.getInstance().release()
    }

    /**
     * Each push carries the current wall-clock time and the pusher's play position and playing
     * flag, read at the moment of the call.
     */
    fun feedAudio(pcmData: ByteArray?, sampleRate: Int, channels: Int) {
        if (isUnavailable()) return
        if (mStreamPusher == null) return
        RealSingCheckManager.getInstance().pushAudio(pcmData, sampleRate, channels,
            System.currentTimeMillis(), mStreamPusher!!.playPositionMs, mStreamPusher!!.isPlaying)
    }

    /**
     * Only buffers whose channelIndex equals 2 reach the detector; other indexes are dropped. The
     * format argument is not read.
     */
    fun feedAudioChannel(channels: Int, sampleRate: Int, channelIndex: Int, format: Int, pcmData: ByteArray?) {
        if (isUnavailable()) return
        if (mStreamPusher == null) return
        if (channelIndex == 2) {
            RealSingCheckManager.getInstance().pushAudio(pcmData, sampleRate, channels,
                System.currentTimeMillis(), mStreamPusher!!.playPositionMs, mStreamPusher!!.isPlaying)
        }
    }

    /**
     * The sound the Zego engine records (16-bit PCM, 44.1 kHz stereo, as the engine records it),
     * fed to the detector like the pusher's audio.
     */
    fun writeZegoRecordData(data: ByteArray?, offset: Int, length: Int) {
        // Rejects null data and any range that falls outside the array. For example, a 100-byte
        // array with offset 90 and length 20 needs 110 bytes and is dropped.
        if (data == null || offset < 0 || length <= 0 || offset + length > data.size) return
        // Copies just the requested slice, because feedAudio passes a whole array on to the
        // detector.
        feedAudio(data.copyOfRange(offset, offset + length), ZEGO_RECORD_SAMPLE_RATE, ZEGO_RECORD_CHANNELS)
    }

    private const val ZEGO_RECORD_SAMPLE_RATE = 44100
    private const val ZEGO_RECORD_CHANNELS = 2
}
