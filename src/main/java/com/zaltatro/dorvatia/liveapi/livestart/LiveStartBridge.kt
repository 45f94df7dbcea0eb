package com.zaltatro.dorvatia.liveapi.livestart

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import com.zaltatro.dorvatia.modul.authv2.entity.RScanResultEntity

interface LiveStartBridge {

    fun startDoubleStream(activity: Activity?, intent: Intent);

    fun closeLiveStart(activity: Activity?);

    /**
     * Null means no scan result is held.
     */
    fun getScanResult(): RScanResultEntity?

    fun setScanResult(scanResult: RScanResultEntity?)

    /**
     * The start and retry dialog factories may return null, so callers must check before using the
     * dialog.
     */
    fun createStartDialog(preLiveActivity: Activity?, title: String?, show: Boolean, cancelable: Boolean): Dialog?;

    fun getStatus(): Int

    fun createRetryDialog(preLiveActivity: Activity?, title: String?, show: Boolean, cancelable: Boolean): Dialog?;

    fun getWebLoginNickName(): String

    fun setWebLoginNickName(webLoginNickName: String)

    fun getUserId(): Long

    fun setUserId(userId: Long)

    fun getGateOpen(): Boolean

    fun setGateOpen(gateOpen: Boolean)

    /**
     * 1 while the double-stream mode is open (see [getGateOpen]), 0 otherwise.
     */
    fun getStreamMode(): Int

    /**
     * Whether the scanner that starts the double stream was opened from a live room.
     */
    fun isFromLiveRoom(): Boolean

    fun setFromLiveRoom(fromLiveRoom: Boolean)

    /**
     * An empty companion lets extension members be declared on LiveStartBridge.Companion.
     */
    companion object
}
