/*
 * Lets a viewer join the multi-mic session as a publisher and play the other mic users. startMic
 * checks login and permissions, fetchTokenAndPlay takes a token from the cache or over HTTP, and
 * startPlay shows the play slots, builds a render agent on the current slot's GL surface and
 * initialises the mic SDK. The SDK callbacks drive the rest: onInitSuccess feeds rendered textures
 * into sendVideoFrame, starts the agent and joins the channel, onJoinChannelSuccess starts
 * publishing, and the user add/delete callbacks start or stop remote streams in slots looked up by
 * uid. Local sound levels become a type-27 JSON packet that is framed and sent as a media message,
 * while incoming type-27 messages from the host's stream are parsed and posted on EventBus.
 * release and stopAll tear down the controller, pusher and agent, and switchMediaType reruns the
 * start flow with the other media type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.opengl.EGL14
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.zaltatro.android.app.event.ForegroundEvent
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAThridStreamPusherManager
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.VideoDataCallback
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.mic.monitor.MicStatusRegistry
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowPacket
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TsPacketData
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.ChangeVolumeStatusEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper.MultiMicPlayHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper.MultiMicPlayView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper.MultiMicViewerRenderAgent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicTokenEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicLocationJsonBuilder
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicTokenCache
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomDelegate
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PreRequestCallback
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.RealNameChecker
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.mic.LiveMicApi
import com.zaltatro.dorvatia.mic.LiveMicController
import com.zaltatro.dorvatia.mic.MicStatus
import com.zaltatro.dorvatia.mic.param.MicStreamInfo
import com.zaltatro.dorvatia.mic.param.SdkInitParam
import com.zaltatro.dorvatia.mic.param.VideoData
import de.greenrobot.event.EventBus
import java.nio.charset.Charset
import java.util.Locale
import org.json.JSONObject

/**
 * 连麦观众端视频委托
 *
 * - 获取连麦token并初始化连麦SDK，推送本地音视频
 * - 播放其他连麦用户的流，并通过媒体消息同步音量数据
 */
class MultiMicViewerVideoDelegate(activity: Activity, liveRoom: LiveRoomHost) :
    MultiMicLiveMicCallback(activity, liveRoom) {

    /**
     * Taken from the room extras in initMicSdk; its writeZegoRecordData is the audio
     * pre-processing hook, and the field is cleared by release and resetState.
     */
    private var pusherManager: FAThridStreamPusherManager? = null
    /**
     * Set in initMicSdk to the shared LiveMicController instance; most SDK callbacks return early
     * or do nothing while it is null.
     */
    private var micController: LiveMicController? = null
    /**
     * Built in initMicSdk as "FX_" followed by the room id, so room 1001 gives "FX_1001".
     */
    private var channelName: String? = null
    private var playViewHelper: MultiMicPlayHelper? = null
    private var containerLayout: FrameLayout? = null
    /**
     * Created by initRenderAgent, which returns early while this is non-null, so only release
     * (which nulls it) lets a later start build an agent on a new surface.
     */
    private var renderAgent: MultiMicViewerRenderAgent? = null
    /**
     * Stored by startMic together with socketEntity so switchMediaType can rerun fetchTokenAndPlay
     * with the same inputs.
     */
    private var currentStar: MicStar? = null
    private var socketEntity: MultiMicSocketEntity? = null
    /**
     * Encoder size copied in by updateRenderSize when the encoder is wider than the agent's image.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * 1 for video (camera plus microphone), 0 for audio only; every change is mirrored into
     * LiveRoomInOneStaticCache.
     */
    private var mediaType = 0
    /**
     * Last seen layout type and mic star count; updateLayout compares against them to decide
     * whether to refresh the logo.
     */
    private var layoutType = 0
    private var micCount = 0
    /**
     * Stream id to stream info, filled by onUserAdded; onPlaySoundLevelUpdate reports levels only
     * for stream ids present here.
     */
    private val streamInfoMap: MutableMap<String?, MicStreamInfo?> = HashMap(6)
    private var partyHelper: PartyRoomDelegate? = AdapterRegistry.getInstance().partyRoomHelper
    /**
     * Both packet objects are reused, so each buildVolumePacket call overwrites the packet
     * returned and posted by the previous call.
     */
    private val talentPacket = TalentShowPacket()
    private val packetData = TsPacketData()

    /**
     * A null root skips the lookup, leaving the container and play helper null, so later play
     * steps turn into no-ops through the safe calls.
     */
    override fun bindView(root: View?) {
        super.bindView(root)
        root?.let { bindPlayView(it) }
    }

    private fun bindPlayView(root: View) {
        containerLayout = root.findViewById(ResourceIds.IdRes.multiMicPlayContainer)
        playViewHelper = MultiMicPlayHelper(activity, containerLayout, false, liveRoom, false)
    }

    /**
     * Remembers the star and socket entity, derives mediaType from streamType (1 means video and
     * needs the camera as well as audio recording), and fetches the token at once when the
     * permissions are held; otherwise RealNameChecker runs, and its onPass reruns the fetch while
     * onFail does nothing.
     */
    fun startMic(socketEntity: MultiMicSocketEntity, star: MicStar) {
        // Returns without storing anything when the activity is unavailable or the user is not
        // logged in.
        if (isActivityUnavailable() || !GlobalUser.isLogin()) {
            return
        }
        this.currentStar = star
        this.socketEntity = socketEntity
        val isVideoMode = star.streamType == 1
        val perms = if (isVideoMode)
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        else
            arrayOf(Manifest.permission.RECORD_AUDIO)
        this.mediaType = if (isVideoMode) 1 else 0
        // Written to the shared cache before the permission and token steps, so it is already set
        // even if those never complete.
        LiveRoomInOneStaticCache.setMediaType(this.mediaType)
        if (PermissionHelper.hasPermissions(context, *perms)) {
            fetchTokenAndPlay(star, socketEntity)
        } else {
            val callback = object : RealNameChecker.Callback {
                override fun onPass() {
                    // The check can complete after the screen has gone, so the fetch is skipped
                    // then.
                    if (isActivityUnavailable()) return
                    fetchTokenAndPlay(star, socketEntity)
                }

                override fun onFail() {}
            }
            if (isVideoMode) {
                RealNameChecker.checkWithCamera(activity, callback)
            } else {
                RealNameChecker.check(activity, callback)
            }
        }
    }

    /**
     * Blocks a second HTTP token request while one is in flight; a call arriving during a request
     * is dropped, not queued. Cleared in onFinish and resetState.
     */
    private var tokenRequesting = false

    /**
     * A cached token for the current room goes straight to startPlay; otherwise one request is
     * sent and a valid response is cached under the room it was sent for and then played.
     */
    private fun fetchTokenAndPlay(star: MicStar, socketEntity: MultiMicSocketEntity) {
        val roomId = LiveRoomInOneStaticCache.getRoomId3()
        val cachedToken = MicTokenCache.getInstance().getCachedToken(roomId)
        // A cache hit bypasses the network and the tokenRequesting flag entirely.
        if (cachedToken != null) {
            startPlay(star, cachedToken, socketEntity)
            return
        }
        if (tokenRequesting) return
        tokenRequesting = true
        // 记录请求时的房间，回调时房间已切换则丢弃结果
        val requestRoomId: Int = LiveRoomInOneStaticCache.getRoomId3()
        // The request carries multiId and roomId and is tagged with the activity class.
        HttpClientFactory.newDefaultClient()
            .addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .addParam("multiId", socketEntity.multiId)
            .addParam("roomId", LiveRoomInOneStaticCache.getRoomId3())
            .setTag(activity.javaClass)
            .setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/getMicToken")
            .setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_getMicToken"))
            .build()
            .enqueue(object : NetworkCallbacks.ObjectCallback<MicTokenEntity?>() {
                override fun onFail(errCode: Int?, errorMessage: String?) {
                    handleError(errCode!!, errorMessage)
                }

                override fun onSuccess(entity: MicTokenEntity?) {
                    handleToken(entity)
                }

                private fun handleToken(entity: MicTokenEntity?) {
                    if (isActivityUnavailable()) return
                    // Needs a non-null entity, a non-empty accessKey and an unchanged room, or the
                    // response is dropped with no feedback; a request sent for room 1001 that
                    // returns after a move to room 1002 caches and plays nothing.
                    if (entity != null && !TextUtils.isEmpty(entity.accessKey)
                        && requestRoomId == LiveRoomInOneStaticCache.getRoomId3()
                    ) {
                        MicTokenCache.getInstance().cacheToken(requestRoomId, entity)
                        startPlay(star, entity, socketEntity)
                    }
                }

                private fun handleError(errCode: Int, errorMessage: String?) {
                    // An empty message shows nothing, so onNetworkError, which passes "", gives no
                    // toast.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        FxToast.show(context, errorMessage, 1)
                    }
                }

                override fun onNetworkError() {
                    handleError(-1, "")
                }

                override fun onFinish() {
                    super.onFinish()
                    // Clearing the flag here lets a later call send a new request.
                    tokenRequesting = false
                }
            })
    }

    /**
     * The order matters: show puts the slots in place so getCurrentItem has a slot, the render
     * agent needs that slot's GL surface, and the SDK is initialised last so onInitSuccess finds
     * the agent. With no current item the method returns before the SDK is touched; with no play
     * helper nothing happens.
     */
    private fun startPlay(star: MicStar, tokenEntity: MicTokenEntity, socketEntity: MultiMicSocketEntity) {
        playViewHelper?.let {
            it.show(socketEntity, star)

            val slot = it.getCurrentItem()?:return
            showContainerDelayed()

            initRenderAgent(slot)

            renderAgent?.setMicStar(star)
            renderAgent?.changeRenderMode(mediaType)

            initMicSdk(tokenEntity)

            // These become the baseline that updateLayout compares with.
            this.layoutType = socketEntity.layoutType
            this.micCount = socketEntity.micStarList!!.size
        }
    }

    /**
     * Makes the container visible after 1000 ms, but only if the activity is still usable and the
     * render agent still exists, so a release within that second keeps it hidden.
     */
    private fun showContainerDelayed() {
        playViewHelper?.getCurrentItem()
        containerLayout?.let { layout ->
            layout.postDelayed({
                if (!isActivityUnavailable() && renderAgent != null) {
                    layout.visibility = View.VISIBLE
                }
            }, 1000L)
        }
    }

    /**
     * Returns without building an agent when one exists or the slot has no GL surface; in the
     * second case startPlay still initialises the SDK, but onInitSuccess then skips joining the
     * channel because renderAgent is null.
     */
    private fun initRenderAgent(slot: MultiMicPlayView.MicSlot) {
        if (renderAgent != null) return
        val glSurfaceView = (slot.getGLSurfaceView()) ?: return
        LiveRoomInOneStaticCache.setMediaType(mediaType)
        renderAgent = MultiMicViewerRenderAgent(context, glSurfaceView, mediaType).apply {
            setCallback(object : MultiMicViewerRenderAgent.RenderAgentCallback {
                override fun onCameraOpened(result: Int, width: Int, height: Int) {
                    if (result == 2) showPermissionDenied()
                }

                override fun onSizeChanged(width: Int, height: Int) {
                    // The slot is shown only once the agent reports a positive size.
                    if (width > 0 && height > 0) {
                        slot.show()
                        if (isVideoMode) {
                            glSurfaceView.postDelayed({}, 500)
                        }
                    }
                }

                override fun onRenderReady() {
                    // Syncs the agent's image size with the encoder config once rendering is
                    // ready.
                    updateRenderSize()
                }
            })
        }
    }

    private val isVideoMode: Boolean
        get() = mediaType == 1

    /**
     * Acts only in video mode with controller, agent and encode config present, and only grows the
     * image: an agent 360 wide with a 720x1280 config is set to 720x1280, while a config narrower
     * than the agent leaves it unchanged.
     */
    private fun updateRenderSize() {
        if (mediaType == 1) {
            micController?.let { controller ->
                renderAgent?.let { agent ->
                    controller.videoEncodeConfig?.let { config ->
                        if (config.width > agent.imageWidth) {
                            videoWidth = config.width
                            videoHeight = config.height
                            agent.updateImageSize(videoWidth, videoHeight)
                        }
                    }
                }
            }
        }
    }

    /**
     * OK dismisses the dialog and finishes the activity; cancel does nothing.
     */
    fun showPermissionDenied() {
        DialogUtils3.showConfirmDialog(
            activity,
            "示例应用需要访问你的相机/麦克风。请在系统设置中打开权限。",
            "确定",
            null,
            true,
            object : DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    activity.finish()
                }

                override fun onCancelClick(dialog: DialogInterface) {}
            })
    }

    /**
     * Wires recorded PCM through the pusher (returning null when there is none), enables video
     * pre-processing and registers this delegate as the SDK callback before init, so the init
     * result arrives at onInitSuccess or onInitError.
     */
    private fun initMicSdk(tokenEntity: MicTokenEntity) {
        pusherManager = getStreamPusher(1) as FAThridStreamPusherManager
        micController = LiveMicController.getInstance()
        micController?.setAudioPrep(true, object : LiveMicApi.AudioPrepCallback {
            override fun onRecordAudioData(pcm: ByteArray, sampleRate: Int, channel: Int): ByteArray? {
                return if (pusherManager != null) {
                    pusherManager?.writeZegoRecordData(pcm, pcm.size, sampleRate, channel)
                } else {
                    null
                }
            }
        })
        micController?.setVideoPrep(true)
        micController?.setMicCallback(this)
        channelName = "FX_" + LiveRoomInOneStaticCache.getRoomId3()
        val sdkInitParam = SdkInitParam()
        sdkInitParam.std_plat = AppFacade.getLiveSourceId()
        sdkInitParam.std_imei = AppFacade.getMidText()
        sdkInitParam.std_kid = GlobalUser.getKugouId()
        sdkInitParam.std_rid = LiveRoomInOneStaticCache.getRoomId3().toLong()
        sdkInitParam.android_id = AppFacade.getAndroidId()
        sdkInitParam.channel = AppFacade.getChannelId()
        sdkInitParam.version = AppFacade.getVersionCode()
        sdkInitParam.appid = AppFacade.getAppId()
        sdkInitParam.channelId = tokenEntity.channelId
        sdkInitParam.role = 2
        sdkInitParam.videoAppId = MicLocationJsonBuilder.MIC_JSON_VERSION
        sdkInitParam.accessToken = tokenEntity.accessKey
        sdkInitParam.et = tokenEntity.expireTime
        sdkInitParam.layout = 1
        sdkInitParam.micType = 29
        sdkInitParam.codec = 1
        sdkInitParam.multiple_16 = true
        sdkInitParam.useSdkChangeCheck = false
        sdkInitParam.enableMixStreamHeart = false
        sdkInitParam.useSEI = true
        sdkInitParam.mixRetryCount = 3
        // This second assignment replaces the earlier useSEI value, so init receives the
        // FAConstant setting.
        sdkInitParam.useSEI = FAConstant.isMobileLiveUseSei()
        sdkInitParam.enableSmallStream = FAConstant.isMicEnableSmallStream()
        sdkInitParam.isOpenNetworkJitter = FAConstant.isMicOpenNetworkJitter()
        // Init uses the application context; its outcome comes back through onInitSuccess or
        // onInitError.
        micController?.init(DorvatiaRouter.getApplication(), sdkInitParam, PreRequestCallback(partyHelper))
        // Recording is set up at 44100 Hz with 2 channels and the earback flag from FAConstant.
        pusherManager?.setRecordByZego(44100, 2,
            FAConstant.getMobileLivePkEarback())
    }

    /**
     * Resumes the agent, evicts the room's cached token when the error is a token timeout or token
     * error so the next start fetches a fresh one, and shows the error on the overlay; error 5
     * with code 100 gives "初始化失败，Error(5)，Code(100)，点击重试".
     */
    override fun onInitError(micApiType: Int, error: Int, code: Int) {
        super.onInitError(micApiType, error, code)
        renderAgent?.onResume()
        if (error == MicStatus.InitError.initConfig_AppTokenTimeout ||
            error == MicStatus.InitError.initConfig_AppTokenError) {
            MicTokenCache.getInstance().removeToken(LiveRoomInOneStaticCache.getRoomId3())
        }
        val message = String.format(Locale.CHINA, "初始化失败，Error(%d)，Code(%d)，点击重试", error, code)
        showErrorMessage(message)
    }

    private fun showErrorMessage(message: String) {
        playViewHelper?.let {
            it.showOverlay(message)
        }
    }

    /**
     * Without a render agent nothing happens here, so the channel is never joined; with one, the
     * size is synced, the frame callback is attached, audio mode loads the user logo, the agent
     * starts and the channel is joined.
     */
    override fun onInitSuccess(micApiType: Int) {
        super.onInitSuccess(micApiType)
        renderAgent?.let { agent ->
            updateRenderSize()
            agent.setDataCallback(object : VideoDataCallback {
                // Takes the EGL context current on the calling thread for the SDK, and reads the
                // agent's image size on every frame, so a size change from updateRenderSize
                // applies to the following frames.
                override fun out(matrix: FloatArray?, textureID: Int) {
                    micController?.let { controller ->
                        val videoData = VideoData()
                        videoData.transform = matrix
                        videoData.dataType = 1
                        videoData.textureID = textureID
                        videoData.timeStamp = SystemClock.elapsedRealtime()
                        videoData.width = agent.imageWidth
                        videoData.height = agent.imageHeight
                        videoData.eglContext = EGL14.eglGetCurrentContext()
                        controller.sendVideoFrame(videoData)
                    }
                }
            })
            if (mediaType == 0) {
                agent.loadUserLogo()
            }
            agent.start()
            micController?.joinChannel(2)
        }
    }

    override fun onJoinChannelError(micApiType: Int, liveId: String?, error: Int, status: Int) {
        super.onJoinChannelError(micApiType, liveId, error, status)
    }

    override fun onJoinChannelSuccess(micApiType: Int, liveId: String?) {
        super.onJoinChannelSuccess(micApiType, liveId)
        // Local publishing starts only after the channel join succeeds.
        micController?.startPublishing()
    }

    /**
     * parseLongOrZero yields 0 for an unparsable id, so such streams are skipped; each other
     * stream is recorded even without a slot, and played into the slot matched by uid when there
     * is one.
     */
    override fun onUserAdded(micApiType: Int, micStreamInfos: Array<out MicStreamInfo>?) {
        super.onUserAdded(micApiType, micStreamInfos)
        if (micController == null) return
        micStreamInfos?.filterNotNull()?.forEach {
            val uid = MicStarDetailHelper.parseLongOrZero(it.userID)
            if (uid > 0) {
                val streamId = it.streamID
                streamInfoMap.put(streamId, it)
                val slot = playViewHelper?.getItemByUid(uid, false)
                if (slot != null) {
                    slot.show()
                    micController?.startPlayStream(slot.getSurfaceView(), it)
                }
            }
        }
    }

    /**
     * Streams whose uid has no slot are not stopped here; matched slots get the overlay and their
     * stream is stopped.
     */
    override fun onUserDeleted(micApiType: Int, micStreamInfos: Array<out MicStreamInfo>?) {
        super.onUserDeleted(micApiType, micStreamInfos)
        if (micController == null) return
        micStreamInfos?.filterNotNull()?.forEach {
            val uid = MicStarDetailHelper.parseLongOrZero(it.userID)

            playViewHelper?.getItemByUid(uid, false)?.also { slot ->
                if (micController != null) {
                    slot.showOverlay()
                    micController?.stopPlayStream(it)
                }
            }
        }
    }

    override fun onLocalPushSuccess(micApiType: Int, micStreamInfo: MicStreamInfo?) {
        super.onLocalPushSuccess(micApiType, micStreamInfo)
    }

    /**
     * Only the user's own stream at level 7 or above is reported: 6.5 is dropped, 7.0 is sent over
     * the media channel and the same packet is also posted locally on EventBus.
     */
    override fun onLocalSoundLevelUpdate(micApiType: Int, micStreamInfo: MicStreamInfo?, soundLevel: Float) {
        if (isActivityUnavailable()) return
        val selfUid = GlobalUser.getUserId().toString()
        if (!GlobalUser.isLogin() || TextUtils.isEmpty(selfUid)) return

        val sUid = micStreamInfo?.userID ?: ""
        if (selfUid == sUid) {
            if (soundLevel < 7) return
            val volumePacket = buildVolumePacket(selfUid, soundLevel)
            val volumeData = packetToBytes(volumePacket)
            sendMediaData(volumeData)
            EventBus.getDefault().post(volumePacket)
        }
    }

    /**
     * Needs both arrays non-empty and of equal length. The first test uses the integer part, so a
     * level must be at least 8.0 to pass: 7.9 gives 7 and is dropped, 8.0 passes and then also
     * meets the >= 7 check. Remote levels are only posted locally, not resent.
     */
    override fun onPlaySoundLevelUpdate(micApiType: Int, micStreamInfos: Array<out MicStreamInfo>?, soundLevels: FloatArray?) {
        super.onPlaySoundLevelUpdate(micApiType, micStreamInfos, soundLevels)
        val s1 = micStreamInfos?.size ?: 0
        val s2 = soundLevels?.size ?: 0
        if (s1 != s2 || soundLevels == null || micStreamInfos.isNullOrEmpty()) return
        var i = 0
        val len = s1
        while (i < len) {
            if (7 < soundLevels[i].toInt()) {
                micStreamInfos[i]?.let { info ->
                    val streamID = info.streamID
                    if (streamInfoMap.containsKey(streamID)) {
                        val mInfo = streamInfoMap[streamID]
                        if (mInfo != null && soundLevels[i] >= 7) {
                            val userId = mInfo.userID ?: ""
                            if (!TextUtils.isEmpty(userId)) {
                                val pData = buildVolumePacket(userId, soundLevels[i])
                                EventBus.getDefault().post(pData)
                            }
                        }
                    }
                }
            }
            i++
        }
    }

    /**
     * Shows the overlay on the slot of the failed stream; a null stream info is ignored.
     */
    override fun onPlayFailed(micApiType: Int, micStreamInfo: MicStreamInfo?, error: Int, status: Int) {
        super.onPlayFailed(micApiType, micStreamInfo, error, status)
        if(micStreamInfo == null) return
        val uid = MicStarDetailHelper.parseLongOrZero(micStreamInfo.userID)
        playViewHelper?.getItemByUid(uid, false)?.let { it.showOverlay() }
    }

    /**
     * After the first frame, the matching slot is shown 2000 ms later.
     */
    override fun onFirstFrameRendered(micApiType: Int, micStreamInfo: MicStreamInfo?, width: Int, height: Int) {
        super.onFirstFrameRendered(micApiType, micStreamInfo, width, height)
        if(micStreamInfo == null) return
        val uid = MicStarDetailHelper.parseLongOrZero(micStreamInfo.userID)
        playViewHelper?.getItemByUid(uid, false)?.let { showPlayViewDelayed(it) }
    }

    /**
     * Posted on the container, so nothing happens when the container is null; both
     * onFirstFrameRendered and onPlayVideoSize lead here, so a slot can be shown more than once.
     */
    private fun showPlayViewDelayed(slot: MultiMicPlayView.MicSlot) {
        containerLayout?.postDelayed({
            slot.show()
        }, 2000L)
    }

    /**
     * Only a positive width and height lead to showing the slot.
     */
    override fun onPlayVideoSize(micApiType: Int, micStreamInfo: MicStreamInfo?, width: Int, height: Int) {
        super.onPlayVideoSize(micApiType, micStreamInfo, width, height)
        if (width > 0 && height > 0) {
            micStreamInfo?.let {
                val sUid = MicStarDetailHelper.parseLongOrZero(it.userID)
                playViewHelper?.getItemByUid(sUid, false)?.let { showPlayViewDelayed(it) }
            }
        }
    }

    /**
     * Fills the shared packet with type 27, the current time in milliseconds and a single-entry
     * volume list, and returns that same shared instance.
     */
    private fun buildVolumePacket(uid: String?, v: Float): TalentShowPacket {
        talentPacket.type = 27
        packetData.t = System.currentTimeMillis()
        packetData.volInfos = buildVolumeList(uid, v)
        talentPacket.data = packetData
        return talentPacket
    }

    /**
     * Builds a new one-entry list on each call.
     */
    private fun buildVolumeList(uid: String?, v: Float): List<TsPacketData.TsMicVolumeData> {
        val volumeData = TsPacketData.TsMicVolumeData()
        volumeData.m = 0
        volumeData.u = uid
        volumeData.v = v
        val volList: MutableList<TsPacketData.TsMicVolumeData> = ArrayList()
        volList.add(volumeData)
        return volList
    }

    /**
     * A null array, as packetToBytes returns for a null packet, sends nothing.
     */
    fun sendMediaData(bytes: ByteArray?) {
        if (bytes != null) {
            sendFrameMessage(bytes)
        }
    }

    // 消息格式：4字节大端长度 + 0x3D 标记 + 数据
    private fun sendFrameMessage(bytes: ByteArray) {
        // Prefixes the marker byte, then a 4-byte big-endian length that counts the marker but not
        // the length bytes themselves; a 10-byte JSON body becomes 11 bytes, length 00 00 00 0B,
        // 15 bytes in total. Nothing is sent while the controller is null.
        micController?.let { controller ->
            val b = ByteArray(bytes.size + 1)
            b[0] = 0x3D
            System.arraycopy(bytes, 0, b, 1, bytes.size)
            val size = b.size
            val sb = ByteArray(size + 4)
            sb[0] = ((size shr 24) and 0xFF).toByte()
            sb[1] = ((size shr 16) and 0xFF).toByte()
            sb[2] = ((size shr 8) and 0xFF).toByte()
            sb[3] = (size and 0xFF).toByte()
            System.arraycopy(b, 0, sb, 4, b.size)
            controller.sendMediaMessage(sb)
        }
    }

    /**
     * Serialises the packet to JSON and encodes it as UTF-8.
     */
    private fun packetToBytes(packet: TalentShowPacket?): ByteArray? {
        if (packet == null) return null
        val jsonString = JsonUtils.toJson(packet)
        return jsonString.toByteArray(Charset.forName("UTF-8"))
    }

    /**
     * Pauses the render agent when the app leaves the foreground and resumes it on return; a null
     * event is ignored.
     */
    fun onEventMainThread(event: ForegroundEvent?) {
        event ?: return
        if (event.isForeground) {
            renderAgent?.onResume()
        } else {
            renderAgent?.onPause()
        }
    }

    /**
     * Keeps a reference first because release sets renderAgent to null, then fully releases the
     * agent after release has stopped it.
     */
    override fun destroy() {
        super.destroy()
        val agent = renderAgent
        release()
        agent?.release()
    }

    override fun markStarted() {
        super.markStarted()
        // Resumes the agent when the delegate is marked as started.
        renderAgent?.onResume()
    }

    /**
     * Stops publishing and releases the controller, stops the pusher and agent, hides the play
     * views, cancels pending slot tasks and evicts the room's cached token; mediaType and
     * tokenRequesting are left as they are.
     */
    fun release() {
        micController?.let {
            it.stopPublishing()
            it.stopReport(false)
            it.setMicCallback(null)
            it.setAudioPrep(false, null)
            it.release()
        }
        pusherManager?.let { it.stopPlay() }
        renderAgent?.let {
            it.stop()
            it.setDataCallback(null)
        }
        renderAgent = null
        pusherManager = null
        playViewHelper?.let {
            it.hide()
        }
        containerLayout?.visibility = View.GONE
        playViewHelper?.getCurrentItem()?.let { it.cancelPendingTasks() }

        MicTokenCache.getInstance().removeToken(LiveRoomInOneStaticCache.getRoomId3())
    }

    /**
     * Ignored when the type is unchanged, nothing has been started, or the party rank entrance
     * switch is off; otherwise it tears down the SDK session and reruns the permission and token
     * flow with the new type.
     */
    fun switchMediaType(newMediaType: Int) {
        if (mediaType == newMediaType || currentStar == null || socketEntity == null) return
        if (!LiveRoomInOneStaticCache.isPartyListRankEntranceOn()) return
        
        // 29 is the same value passed as micType in initMicSdk.
        MicStatusRegistry.getInstance().removeStatus(29)
        stopAll()
        resetState()
        mediaType = newMediaType
        LiveRoomInOneStaticCache.setMediaType(newMediaType)
        val perms = if (mediaType == 1) {
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        } else {
            arrayOf(Manifest.permission.RECORD_AUDIO)
        }
        if (PermissionHelper.hasPermissions(context, *perms)) {
            // Both values were checked non-null at the top of the method.
            fetchTokenAndPlay(currentStar!!, socketEntity!!)
        } else {
            val callback = object : RealNameChecker.Callback {
                override fun onPass() {
                    if (isActivityUnavailable()) return
                    if (currentStar != null && socketEntity != null) {
                        fetchTokenAndPlay(currentStar!!, socketEntity!!)
                    }
                }

                override fun onFail() {}
            }
            if (mediaType == 1) {
                RealNameChecker.checkWithCamera(activity, callback)
            } else {
                RealNameChecker.check(activity, callback)
            }
        }
    }

    /**
     * Unlike release, keeps renderAgent set and leaves views and the cached token alone, so the
     * following startPlay reuses the existing agent (initRenderAgent returns early) and only
     * switches it with changeRenderMode.
     */
    private fun stopAll() {
        pusherManager?.let { it.stopPlay() }
        micController?.let {
            it.stopPublishing()
            it.stopReport(false)
            it.setMicCallback(null)
            it.setAudioPrep(false, null)
            it.release()
        }
        renderAgent?.let {
            it.stop()
            it.setDataCallback(null)
        }
    }

    /**
     * Clearing tokenRequesting lets the next fetchTokenAndPlay send a request even if an earlier
     * one has not finished; the caller sets mediaType again right after.
     */
    private fun resetState() {
        tokenRequesting = false
        pusherManager = null
        mediaType = 0
    }

    /**
     * Refreshes the logo only when the layout type or the number of mic stars changed.
     */
    fun updateLayout(detailInfoEntity: MultiMicSocketEntity) {
        if (layoutType != detailInfoEntity.layoutType ||
            micCount != detailInfoEntity.micStarList!!.size) {
            this.layoutType = detailInfoEntity.layoutType
            this.micCount = detailInfoEntity.micStarList!!.size
            renderAgent?.refreshLogoIfImageMode()
        }
    }

    fun updateDetailInfo(detailInfoEntity: MultiMicSocketEntity) {
        // Passes the new detail info to the play helper.
        playViewHelper?.getMicUids(detailInfoEntity, null)
    }

    /**
     * Acts only in a multi-mic room in MULTI_MIC mode: decodes the buffer as UTF-8, drops its
     * first character, accepts only type 27 and posts the parsed packet only when it came from the
     * host's stream.
     */
    override fun onMediaInfo(micApiType: Int, stream: MicStreamInfo?, buffer: ByteArray?, timestamp: Long) {
        super.onMediaInfo(micApiType, stream, buffer, timestamp)
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "onMediaInfo micApiType:"+micApiType+",micStreamInfo:"+stream+",buffer:"+buffer)
        }
        if(false == LiveRoomStateHelper.isMultiMicRoom() || LiveRoomInOneStaticCache.getLiveRoomMode() != LiveRoomMode.MULTI_MIC){
            return
        }
        // A null buffer is ignored after logging.
        if (buffer == null) return
        val msgStr = String(buffer, 0, buffer.size, Charset.forName("UTF-8"))
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "onMediaInfo msgStr:"+msgStr)
        }
        try {
            val jsonObject = JSONObject(msgStr.substring(1))
            if (!jsonObject.has("type")) return
            if (jsonObject.optInt("type") != 27) return
            // The host is the mic star whose roomId is this room, and the last match wins. With no
            // match this stays 0, and only a stream with userID 0 is accepted.
            var currentHostUid: Long = 0
            socketEntity?.let {
                it.micStarList?.forEach {
                    if(it.roomId == LiveRoomStateHelper.getRoomId()){
                        currentHostUid = it.userId
                    }
                }

            }

            stream?.let {
                val uId = it.userID
                // A userID that is not a number throws inside the try and is only logged by the
                // catch below.
                if(uId.toLong() == currentHostUid){
                    val packet = JsonUtils.fromJson<TalentShowPacket>(msgStr.substring(1), TalentShowPacket::class.java)
                    if (AppLog.isLoggable()) {
                        AppLog.debug(TAG, "onMediaInfo micApiType:"+micApiType+",micStreamInfo:"+stream+",buffer:"+buffer)
                    }
                    EventBus.getDefault().post(packet)
                }
            }

        } catch (e: Exception) {
            if (AppLog.isLoggable()) {
                AppLog.error(
                    TAG,
                    "onMediaInfo:$e"
                )
            }
        }
    }

    fun onEventMainThread(event: ChangeVolumeStatusEvent?) {
        if (event != null) {
            // Mutes or unmutes the local user as the event says; nothing happens while the
            // controller is null.
            micController?.muteLocalUser(event.isMuted)
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "onEventMainThread ChangeVolumeStatusEvent:" + event.isMuted)
            }
        }
    }

    /**
     * Returns the room extra of the given type, or null when it is not a stream pusher manager.
     */
    private fun getStreamPusher(type: Int): IFAStreamPusherManager? {
        val obj = liveRoom?.getRoomExtra(type)
        return if (obj is IFAStreamPusherManager) obj else null
    }

    companion object {
        private const val TAG = "MultiMicViewerVideoDelegate"
    }
}
