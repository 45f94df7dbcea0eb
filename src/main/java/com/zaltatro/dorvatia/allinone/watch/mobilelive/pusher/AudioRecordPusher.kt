/*
 * A stream pusher that also hands each recorded audio buffer to AppFacade. It then lets the base
 * manager process the buffer as usual. Both overrides return the base class's result unchanged.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.pusher

import android.content.Context
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAThridStreamPusherManager
import com.zaltatro.dorvatia.allinone.common.base.AppFacade

class AudioRecordPusher(context: Context) : FAThridStreamPusherManager(context) {
    override fun writeZegoRecordData(
        audioData: ByteArray?,
        len: Int,
        samplerate: Int,
        channels: Int
    ): ByteArray {
        // Only the data, sample rate and channel count are forwarded; len is not passed to
        // AppFacade.
        AppFacade.writeZegoRecordData(audioData, samplerate, channels)
        return super.writeZegoRecordData(audioData, len, samplerate, channels)
    }

    override fun writeZegoRecordDataWithPts(
        audioData: ByteArray?,
        len: Int,
        samplerate: Int,
        channels: Int,
        accStatus: Int,
        pts: Int
    ): ByteArray {
        // accStatus and pts go only to the base class, not to AppFacade.
        AppFacade.writeZegoRecordData(audioData, samplerate, channels)
        return super.writeZegoRecordDataWithPts(
            audioData,
            len,
            samplerate,
            channels,
            accStatus,
            pts
        )
    }
}
