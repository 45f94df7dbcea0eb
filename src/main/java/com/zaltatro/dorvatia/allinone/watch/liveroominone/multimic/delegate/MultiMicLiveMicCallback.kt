/*
 * Adapts LiveMicCallback into a media delegate: every callback override in this open class has an
 * empty body, so a subclass overrides only the events it cares about and the rest are ignored.
 * Because it also extends ResettableMediaDelegate, it is built from an Activity and a LiveRoomHost
 * like the room's other delegates, and it can be passed anywhere a LiveMicCallback is expected. It
 * keeps no fields or shared state, so its callbacks need no particular call order.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

import android.app.Activity
import com.zaltatro.dorvatia.mic.LiveMicCallback
import com.zaltatro.dorvatia.mic.StreamQualityData
import com.zaltatro.dorvatia.mic.entity.MicStatistics
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent
import com.zaltatro.dorvatia.mic.param.MicStreamInfo
import com.zaltatro.dorvatia.mic.param.PlayStreamQuality
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import java.util.HashMap

/**
 * 接收互动直播回调
 */
open class MultiMicLiveMicCallback(activity: Activity, liveRoom: LiveRoomHost) : ResettableMediaDelegate(activity, liveRoom), LiveMicCallback {

    /**
     * The delegate teardown hook does nothing at this level. A subclass that acquires resources in
     * other callbacks must override it to release them, because the base class holds nothing to
     * clean up.
     */
    override fun onDestroy2() {
    }

    override fun onAccSyncFinish(p0: Int) {
    }

    override fun onCapturedAudioVADStateUpdate(p0: Int, p1: MicStreamInfo?, p2: Int) {
    }

    override fun onConnectOtherRoomStatus(p0: Int, p1: Int) {
    }

    override fun onConnectionStateChanged(p0: Int, p1: Int, p2: Int) {
    }

    override fun onFirstFrameRendered(p0: Int, p1: MicStreamInfo?, p2: Int, p3: Int) {
    }

    /**
     * The parameters are nullable or primitive, and the empty bodies never read them, so a null
     * stream info, array or map that reaches this base class has no effect.
     */
    override fun onHeartbeatCallback(p0: String?, p1: Int, p2: Int, p3: Int, p4: ByteArray?) {
    }

    override fun onInitError(p0: Int, p1: Int, p2: Int) {
    }

    override fun onInitSuccess(p0: Int) {
    }

    override fun onJoinChannelError(p0: Int, p1: String?, p2: Int, p3: Int) {
    }

    override fun onJoinChannelSuccess(p0: Int, p1: String?) {
    }

    override fun onKuGouMixStreamEvent(p0: Int, p1: KuGouMixStreamEvent.KGMixBaseParam?) {
    }

    override fun onLiveEvent(p0: Int, p1: Int, p2: HashMap<String, String>?) {
    }

    override fun onLocalPushFailed(p0: Int, p1: Int, p2: Int, micStreamInfo: MicStreamInfo?) {
    }

    override fun onLocalPushSuccess(p0: Int, p1: MicStreamInfo?) {
    }

    override fun onLocalSoundLevelUpdate(p0: Int, p1: MicStreamInfo?, p2: Float) {
    }

    override fun onMediaInfo(p0: Int, p1: MicStreamInfo?, p2: ByteArray?, p3: Long) {
    }

    override fun onMixStreamError(p0: Int, p1: String?, p2: Int, p3: Int) {
    }

    override fun onMixStreamSuccess(p0: Int, p1: String?) {
    }

    override fun onPeerToPeerLatency(p0: Int, p1: Int) {
    }

    override fun onPlayFailed(p0: Int, p1: MicStreamInfo?, p2: Int, p3: Int) {
    }

    override fun onPlayQualityUpdate(p0: Int, p1: MicStreamInfo?, p2: PlayStreamQuality?) {
    }

    override fun onPlaySoundLevelUpdate(p0: Int, p1: Array<out MicStreamInfo>?, p2: FloatArray?) {
    }

    override fun onPlaySuccess(p0: Int, p1: MicStreamInfo?) {
    }

    override fun onPlayVideoSize(p0: Int, p1: MicStreamInfo?, p2: Int, p3: Int) {
    }

    override fun onPublishQualityUpdate(p0: Int, p1: StreamQualityData?) {

    }

    override fun onRecorderError(p0: Int) {
    }

    override fun onRecvCustomCommand(p0: Int, p1: String?, p2: String?) {
    }

    override fun onSdkChanged(p0: Int) {
    }

    override fun onServerMixInit() {
    }

    override fun onServerMixStreamError(p0: Int, p1: Long, p2: Int, p3: Int) {
    }

    override fun onServerMixStreamSocketStatus(p0: Int, p1: Long, p2: Int, p3: Int) {
    }

    override fun onServerMixStreamSuccess(p0: Int, p1: Long, p2: Int, p3: Int) {
    }

    override fun onStatistics(p0: MicStatistics?) {
    }

    /**
     * The added-user and deleted-user events carry arrays of stream info that may be null. Any
     * per-user bookkeeping is left to subclasses, since these bodies do nothing.
     */
    override fun onUserAdded(p0: Int, p1: Array<out MicStreamInfo>?) {
    }

    override fun onUserDeleted(p0: Int, p1: Array<out MicStreamInfo>?) {
    }

}
