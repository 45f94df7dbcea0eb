/*
 * Drives a party-room dialog that holds a music volume seek bar and an ear-monitoring (earback)
 * switch, and keeps both in step with headset, foreground and seat events. Seek bar drags are
 * debounced through DelayedVolumeHandler into applyVolume, which keeps separate wired-headset and
 * normal volumes in memory and AppPrefs and sends the result as a gain message (what 502). The
 * switch's on/off state is turned into earBackHelper calls by checkEarbackMuted, which also weighs
 * the seat's mic status. Foreground and headset events pause earback and record
 * earbackResumePending so a later resume can turn it back on. resetState clears the switch, the
 * pending resume, queued volume messages and the mic-status memory together.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.zaltatro.android.app.event.ForegroundEvent
import com.zaltatro.common.widget.Switch
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.storage.AppPrefs
import com.zaltatro.dorvatia.allinone.common.utils.BuildPropertiesUtil
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.sdk.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event.SongDownloadEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PartyRoomEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrSeatChangeEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.IFAEarBack
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import java.lang.ref.WeakReference

private const val TAG = "PrSongSoundDelegate"

/**
 * 耳返音效弹窗
 */
class EarbackSoundDelegate(
    activity: Activity,
    host: LiveRoomHost
) : DialogMediaDelegate(activity, host) {

    companion object

    /**
     * Lazy, so the Handler is built on first read and binds to the looper of the thread that reads
     * it first.
     */
    private val handler: Handler by lazy { DelayedVolumeHandler(this) }
    /**
     * Built once from the pusher available at first access, which may be null; startEarback
     * rebinds the current pusher before starting.
     */
    private val earBackHelper: IFAEarBack? by lazy { AdapterRegistry.getInstance().createEarbackHelper(pusherManager) }

    /** The party room's stream pusher (room extra 1), null before the room has one. */
    private val pusherManager: IFAStreamPusherManager?
        get() = getLiveRoom()?.getRoomExtra(1) as? IFAStreamPusherManager

    private var volumeSeekBar: SeekBar? = null
    private var volumeText: TextView? = null
    private var earbackVolumeText: TextView? = null
    private var earbackContainer: View? = null
    private var statusText: TextView? = null
    private var earbackSwitch: Switch? = null

    /**
     * Snapshots taken when the dialog shows; loadSavedVolume also refreshes the headset and normal
     * copies.
     */
    private var savedVolume = 0
    private var savedNormalVolume = 0
    private var savedHeadsetVolume = 0
    /**
     * Set by stopEarback when the switch was on, so resumeEarback only re-enables earback that was
     * paused, not earback the user turned off.
     */
    private var earbackResumePending = false

    // UI + State
    private var progress = 50
    private var normalVolume = 30
    private var headsetVolume = 20

    /**
     * -1 is a value micStatus never yields from a null location, so the first non-null status
     * after a reset always triggers checkEarbackMuted.
     */
    private var lastMicStatus: Int = -1

    init {
        setFullScreen(false)
    }

    /**
     * Creates the dialog once at full width and 125dp high, then on every call shows it and
     * reloads the stored volume into the seek bar.
     */
    fun showVolumeDialog() {
        if (this.dialog == null) {
            this.dialog = createDialog(-1, DisplayUtils.dip2px(context, 125f), true)
            if (DialogManagerProxy.isUsingNewManager().not()) {
                DialogManagerProxy.track(this.dialog)
            }
        }
        this.dialog.show()
        resetVolumes()
    }

    fun releaseSongSheet() {
        earBackHelper?.release()
    }

    /**
     * Rebinding before start matters because the helper may have been created before the room had
     * a pusher.
     */
    fun startEarback() {
        earBackHelper?.apply {
            bindPusher(pusherManager)
            start()
        }
        updateStatusVisibility()
    }

    fun resetEarback() {
        resetState()
    }

    /**
     * Inflates the layout only on first request; later calls reuse the same view.
     */
    override fun getContentView(): View {
        return (view ?: run {
            initViews()
            view!!
        })
    }

    override fun onViewReset() {
        resetState()
    }

    override fun destroy() {
        super.destroy()
        resetState()
    }

    override fun onDialogShown() {
        savedVolume = progress
        savedNormalVolume = normalVolume
        savedHeadsetVolume = headsetVolume
    }

    override fun onDialogDismissed() {
        super.onDialogDismissed()
    }

    /**
     * Shared by resetEarback, onViewReset and destroy; removing all handler messages drops any
     * volume drag still inside its 20 ms delay.
     */
    private fun resetState() {
        earbackSwitch?.isChecked = false
        earBackHelper?.setEarbackEnabled(false)
        handler.removeCallbacksAndMessages(null)
        earbackResumePending = false
        lastMicStatus = -1
    }

    /**
     * setControlsEnabled(true) here applies the saved volume for the current output as soon as the
     * view exists, sending a gain message.
     */
    private fun initViews() {
        view = LayoutInflater.from(context).inflate(R.layout.fx_partyroom_video_dialog_music, null)
        view?.let {
            volumeSeekBar = it.findViewById<View>(R.id.fx_partyroom_video_earback_volume_seekbar) as SeekBar
            volumeText = it.findViewById<View>(R.id.fx_partyroom_video_earback_volume_tv) as TextView
            earbackVolumeText = it.findViewById<View>(R.id.fx_prvideo_earback_tip_tv) as TextView
            earbackContainer = it.findViewById(R.id.fx_prvideo_earback_layout)
            statusText = it.findViewById<View>(R.id.fx_prvideo_earback_status) as TextView?
            earbackSwitch = it.findViewById<View>(R.id.fx_prvideo_earback_switch) as Switch?
        }

        val volumeListener = VolumeSeekListener()
        volumeSeekBar?.let {
            it.tag = "music seekBar"
            it.setOnSeekBarChangeListener(volumeListener)
            setControlsEnabled(true)
        }

        // The safe call skips the whole expression when the switch is absent, so the !! is only
        // evaluated on a non-null view.
        earbackSwitch?.setOnClickListener(EarbackSwitchListener(earbackSwitch!!, this))
        updateStatusVisibility()
    }

    /**
     * 前后台切换/拔插耳机插口的时候耳返政策
     */
    override fun onForegroundChanged(isForeGround: Boolean) {
        AppLog.debug(TAG, "onForeGroundChange，isForeGround=$isForeGround")
        context ?: return
        // Acts only in a party room with a wired headset and no Bluetooth headset; stopEarback and
        // resumeEarback then exchange the switch state through earbackResumePending.
        if (!LiveRoomInOneStaticCache.isPartyRoom()) return
        if (!isWiredHeadsetNow()) return
        if (isForeGround) {
            stopEarback()
        } else {
            resumeEarback()
        }
    }

    /**
     * Output changed, so the volume for the new output is loaded and applied with fromUser false,
     * which bypasses the same-level skip in applyVolume.
     */
    fun onHeadsetChanged(insert: Boolean) {
        AppLog.debug(TAG, "onHeadsetChange，state=$insert")
        context ?: return
        if (!LiveRoomInOneStaticCache.isPartyRoom()) return
        updateStatusVisibility()
        val vol = loadSavedVolume()
        applyVolume(vol, false)
        volumeSeekBar?.progress = vol
        // With a headset still connected, a non-wired result (for example a Bluetooth headset
        // connected alongside) pauses earback instead of resuming it.
        if (!isHeadsetConnected()) return
        if (isWiredHeadsetNow()) resumeEarback() else stopEarback()
    }

    private fun updateStatusVisibility() {
        val connected = isWiredHeadsetNow()
        statusText?.visibility = if (connected) View.INVISIBLE else View.VISIBLE
    }

    /**
     * The mute check is posted to the seek bar's queue so it runs after the switch has been
     * checked; nothing happens when no resume is pending or the device fails isEarbackSupported.
     */
    private fun resumeEarback() {
        AppLog.debug(TAG, "resumeEarback")
        earbackSwitch?.let {
            if (earbackResumePending && isEarbackSupported()) {
                it.isChecked = true
                volumeSeekBar?.post { checkEarbackMuted() }
                earbackResumePending = false
            }
        }
    }

    private fun stopEarback() {
        AppLog.debug(TAG, "stopEarback")
        earbackSwitch?.let {
            earbackResumePending = it.isChecked
            it.isChecked = false
            if (earbackResumePending) setEarbackEnabled(false)
        }
    }

    fun isHeadsetConnected(): Boolean {
        return UserHelper.isHeadsetConnected()
    }

    /**
     * Example: dragging to 73 with a wired headset stores 73 in headsetVolume and under the
     * headset pref key, then sends gain 73/10 - 5 = 2.3.
     */
    private fun applyVolume(volume: Int, fromUser: Boolean) {
        // NOTE: 设置等级相同，不再次设置
        if (currentVolume == volume && fromUser) return
        // Values outside 0..100 are ignored without storing anything.
        if (volume in 0..100) {
            currentVolume = volume
            persistVolume(volume)
            val gain = getVolumeFor(volume)
            updateMusicVolume(gain)
        }
    }

    /**
     * Picks the pref key by plain wired state (not the Bluetooth-aware check), defaulting to 20
     * for headset and 30 otherwise, and updates both the live and saved copy.
     */
    private fun loadSavedVolume(): Int {
        return if (UserHelper.isWiredHeadsetConnected()) {
            headsetVolume = AppPrefs.getInt("partyroom_headset_music_volume_key", 20)
            savedHeadsetVolume = headsetVolume
            savedHeadsetVolume
        } else {
            normalVolume = AppPrefs.getInt("partyroom_music_volume_key", 30)
            savedNormalVolume = normalVolume
            savedNormalVolume
        }
    }

    /**
     * Reads and writes whichever of headsetVolume or normalVolume matches the wired state at the
     * moment of access, the same test persistVolume uses for its key.
     */
    private var currentVolume: Int
        get() = if (UserHelper.isWiredHeadsetConnected()) headsetVolume else normalVolume
        set(volume) {
            if (UserHelper.isWiredHeadsetConnected()) headsetVolume = volume else normalVolume = volume
        }

    private fun persistVolume(volume: Int) {
        val prefKey =
            if (UserHelper.isWiredHeadsetConnected()) "partyroom_headset_music_volume_key" else "partyroom_music_volume_key"
        AppPrefs.putInt(prefKey, volume)
    }

    private fun setControlsEnabled(enabled: Boolean) {
        volumeSeekBar?.isEnabled = enabled
        earbackVolumeText?.isEnabled = enabled
        volumeText?.isEnabled = enabled
        if (enabled) applyVolume(loadSavedVolume(), false)
    }

    fun onSongChanged(songName: String) {
        AppLog.debug(TAG, "onPlaySongChange")
        setControlsEnabled(true)
    }

    /**
     * Truncates the percent, e.g. progress 37 of max 100 gives "37%".
     */
    private fun formatProgress(seekBar: SeekBar): String {
        val ratio = seekBar.progress.toFloat() / seekBar.max
        val percent = (ratio * 100).toInt()
        return String.format("%s%%", percent)
    }

    private inner class VolumeSeekListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only user drags are queued: each new drag position removes the pending message, so
            // only the last position within 20 ms reaches applyVolume with fromUser true.
            if (fromUser && seekBar.tag == "music seekBar") {
                handler.removeMessages(1)
                val msg = Message.obtain(handler, 1, progress, 0, true)
                handler.sendMessageDelayed(msg, 20)
            }
            // The label follows every change, including programmatic progress set by resetVolumes
            // and onHeadsetChanged.
            if (seekBar.tag == "music seekBar") volumeText?.text = formatProgress(seekBar)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }

    private fun showEarbackHint() {//掉起耳返提示
        // Reached when earback is unsupported; with a wired headset present the message blames
        // device hardware, otherwise it asks the user to plug in a wired headset.
        if (isWiredHeadsetNow()) {
            FxToast.show(context, "由于硬件限制，该机型耳返效果不佳，不建议使用耳返", Toast.LENGTH_LONG)
        } else {
            FxToast.show(context, "插入有线耳机方可使用", Toast.LENGTH_LONG)
        }
    }

    /**
     * Needs Android N or later and a wired headset; Huawei and Honor brands also need an EMUI
     * version matching EmotionUI_1 followed by 1 to 9, so "EmotionUI_11.0" passes and
     * "EmotionUI_10.1" fails.
     */
    private fun isEarbackSupported(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false
        return if (isHuaweiDevice()) {//华为
            val version = BuildPropertiesUtil.getEmuiVersion()
            if (version.isNullOrEmpty()) false
            else """EmotionUI_1[1-9].*""".toRegex().matches(version) && isWiredHeadsetNow()
        } else isWiredHeadsetNow()
    }

    private fun isHuaweiDevice(): Boolean {
        val brand = Build.BRAND?.toUpperCase() ?: return false
        return brand.contains("HUAWEI") || brand.contains("HONOR")
    }

    /**
     * A wired headset counts only while no Bluetooth headset profile is connected; any exception
     * in the Bluetooth query yields false.
     */
    private fun isWiredHeadsetNow(): Boolean {
        val isWired = UserHelper.isWiredHeadsetConnected()
        AppLog.verboseFormat(TAG, "isWiredHeadset = %s", isWired)
        // 已连接蓝牙耳机时不算作有线耳机
        return if (isWired) {
            try {
                val ba = BluetoothAdapter.getDefaultAdapter()
                val isBtConn = ba != null && BluetoothProfile.STATE_CONNECTED == ba.getProfileConnectionState(BluetoothProfile.HEADSET)
                AppLog.verboseFormat(TAG, "isWiredHeadset isBluetoothConnected = %s", isBtConn)
                !isBtConn
            } catch (t: Exception) {
                t.printStackTrace()
                false
            }
        } else false
    }

    private fun setEarbackEnabled(checked: Boolean) {//耳返操作
        AppLog.debug(TAG, "earbackSwitchChange checked=$checked")
        earBackHelper?.setEarbackEnabled(checked)//设置耳返
    }

    /**
     * Re-evaluates earback only when this user's mic status actually changes; a null location
     * leaves lastMicStatus untouched.
     */
    fun onEventMainThread(event: PartyRoomEvent) {
        if (isActivityUnavailable) return
        if (!LiveRoomInOneStaticCache.isPartyRoom()) return
        val status = micStatus
        status ?: return
        if (lastMicStatus != status) {
            lastMicStatus = status
            checkEarbackMuted()
        }
    }

    val micStatus: Int?
        get() {
            val location = PartyRoomHelper2.getMyLocation()
            return location?.micStatus
        }

    /**
     * Earback is on only when the switch is checked and mic status is not 0; a null status
     * compares unequal to 0, so a checked switch then enables it. The stream-push flag is only
     * logged.
     */
    private fun checkEarbackMuted() {
        val connected = PartyRoomHelper2.isStreamPushed()
        val earback = earbackSwitch.let { it?.isChecked == true }
        AppLog.debug(TAG, "checkEarbackMuted streamPushSuccess=$connected, earBackChecked=$earback")
        val seatLocation = micStatus
        // 麦位状态为0时关闭耳返
        setEarbackEnabled(seatLocation != 0 && earback)
    }

    fun onEventMainThread(event: PrSeatChangeEvent) {
        if (isActivityUnavailable) return
        // Seat value 1 starts the helper.
        if (event.seat == 1) startEarback()
    }

    fun onEventMainThread(event: SongDownloadEvent?) {
        event ?: return
        // Resends the current output's gain without persisting it or touching the seek bar.
        updateMusicVolume(getVolumeFor(currentVolume))
    }

    fun onEventMainThread(event: UserHelper.HeadsetEvent?) {
        if (event == null || isActivityUnavailable) return
        onHeadsetChanged(event.connected)
    }

    fun onEventMainThread(event: ForegroundEvent?) {
        if (event == null || isActivityUnavailable) return
        onForegroundChanged(event.isForeground)
    }

    private fun updateMusicVolume(volume: Float) {
        AppLog.debug(TAG, "updateMusicVolume volume=$volume")
        sendMessage(DialogMediaDelegate.obtainMessage(502, volume))
    }

    private fun updateEarbackVolume(volume: Float) {
        AppLog.debug(TAG, "updateEarbackVolume volume=$volume")
    }

    /**
     * Resets in-memory defaults, then loads stored values over them; setting progress here is not
     * a user change, so only the label updates.
     */
    fun resetVolumes() {
        progress = 50
        normalVolume = 30
        headsetVolume = 20
        volumeSeekBar?.progress = loadSavedVolume()
    }

    // 将 0~100 的进度换算为 -5~5 的增益
    private fun getVolumeFor(volume: Int): Float {
        var gain = volume / 10.0f - 5
        if (gain > 5.0f) {
            gain = 5.0f
        } else if (gain < -5.0f) {
            gain = -5.0f
        }
        return gain
    }

    private class EarbackSwitchListener(
        private val switchView: Switch,
        private val delegate: EarbackSoundDelegate
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // Unsupported devices get the switch forced off and a hint toast.
            if (delegate.isEarbackSupported().not()) {//NOTE 不满足耳返条件
                switchView.isChecked = false
                delegate.showEarbackHint()
            } else {//NOTE 满足耳返条件
                if (delegate.isHuaweiDevice()) {//华为手机
                    // A null helper counts as not ready, so Huawei devices without a helper always
                    // get the switch forced off.
                    val isReady = delegate.earBackHelper?.isReady()//NOTE 耳返模块状态
                    if (isReady != true) {//耳返模块初始化中
                        switchView.isChecked = false
                        AppLog.debug(TAG, "耳返模块初始化中，请稍后再试")
                        FxToast.show(switchView.context, "耳返模块初始化中，请稍后再试", Toast.LENGTH_LONG)
                        return
                    }
                }
                // Applies the switch's current checked state to the helper, subject to the
                // mic-status rule.
                delegate.checkEarbackMuted()
                if (switchView.isChecked) {//打开耳返
                    delegate.updateEarbackVolume(delegate.getVolumeFor(delegate.progress))
                }
            }
        }
    }

    /**
     * Holds the delegate weakly so queued messages do not keep it alive; after collection,
     * messages are dropped.
     */
    private class DelayedVolumeHandler(delegate: EarbackSoundDelegate) : Handler() {
        companion object
        private val activityRef = WeakReference(delegate)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val delegate = activityRef.get()

            when (msg.what) {
                // Only what 1 carrying a Boolean obj is handled; arg1 is the seek bar progress and
                // obj the fromUser flag.
                1 -> if (msg.obj is Boolean) {
                    delegate?.applyVolume(msg.arg1, msg.obj as Boolean)
                }
                else -> {}
            }
        }
    }
}
