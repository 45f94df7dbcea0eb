/*
 * Backs LiveStartBridge with DoubleStreamHelper: starting, closing, status and both dialog
 * builders are single calls with their arguments unchanged. Only the stream mode and the live-room
 * flag carry logic of their own here.
 */
package com.zaltatro.dorvatia.liveimpl.startup

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartBridge
import com.zaltatro.dorvatia.modul.authv2.entity.RScanResultEntity
import com.zaltatro.dorvatia.modul.doublestream.facepic.DoubleStreamHelper

/**
 * Every value but the live-room flag is read from and written to DoubleStreamHelper, so any other
 * reader of DoubleStreamHelper sees the same scan result, gate flag, user id and nickname.
 */
object LiveStartBridgeImpl : LiveStartBridge {

    /**
     * Set right before the scanner opens, from the page that opens it.
     */
    private var fromLiveRoom = false

    /**
     * This only forwards the call: a null activity reaches DoubleStreamHelper as it is, and the
     * intent is neither read nor changed here.
     */
    override fun startDoubleStream(activity: Activity?, intent: Intent) {
        DoubleStreamHelper.startDoubleStream(activity, intent)
    }

    override fun getScanResult(): RScanResultEntity? {
        return DoubleStreamHelper.scanResult
    }

    override fun setScanResult(scanResult: RScanResultEntity?) {
        DoubleStreamHelper.scanResult = scanResult
    }

    override fun getGateOpen(): Boolean {
        return DoubleStreamHelper.gateOpen
    }

    override fun setGateOpen(gateOpen: Boolean) {
        DoubleStreamHelper.gateOpen = gateOpen
    }

    override fun setUserId(userId: Long) {
        DoubleStreamHelper.userId = userId
    }

    override fun getUserId(): Long {
        return DoubleStreamHelper.userId
    }

    override fun getWebLoginNickName(): String {
        return DoubleStreamHelper.webLoginNickName
    }

    override fun setWebLoginNickName(nickName: String) {
        DoubleStreamHelper.webLoginNickName = nickName
    }

    override fun getStatus(): Int {
        return DoubleStreamHelper.getStatus()
    }

    /**
     * DoubleStreamHelper decides from show and cancelable whether the dialog is shown and whether
     * it can be cancelled, and the result may be null.
     */
    override fun createStartDialog(preLiveActivity: Activity?, title: String?, show: Boolean, cancelable: Boolean): Dialog? {
        return DoubleStreamHelper.createStartDialog(preLiveActivity, title, show, cancelable)
    }

    override fun createRetryDialog(preLiveActivity: Activity?, title: String?, show: Boolean, cancelable: Boolean): Dialog? {
        return DoubleStreamHelper.createRetryDialog(preLiveActivity, title, show, cancelable)
    }

    override fun closeLiveStart(activity: Activity?) {
        DoubleStreamHelper.closeLiveStart(activity)
    }

    /**
     * The value is computed on every call rather than stored, so setGateOpen, or any direct write
     * to DoubleStreamHelper.gateOpen, changes it at once: a true gateOpen gives 1 and a false one
     * gives 0.
     */
    override fun getStreamMode(): Int {
        return if (DoubleStreamHelper.gateOpen) 1 else 0
    }

    override fun isFromLiveRoom(): Boolean {
        return fromLiveRoom
    }

    /**
     * The flag is kept only in this object, so it starts false in each new process and stays set
     * until it is changed.
     */
    override fun setFromLiveRoom(fromLiveRoom: Boolean) {
        this.fromLiveRoom = fromLiveRoom
    }
}
