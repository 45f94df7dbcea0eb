/*
 * Connects in-app events to a WeChat mini program. It listens on the event bus for launch
 * requests, target-user results, follow requests and WeChat's launch reply, and asks the user
 * through an authorization dialog. It launches the mini program through a WeChatLoginHelper that
 * is created on first use. A follow from the qualifying sources waits for an asynchronous
 * target-user check, and is posted only if no dialog results. A successful launch mutes the room
 * and markStarted restores the sound, while WeChat's reply goes to a waiting JS callback and may
 * open the room it names.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowRequestEntity
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowRequestExtEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.JsCallbackEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.WxAuthCancelEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent
import com.zaltatro.dorvatia.allinone.watch.wx.WxMinTargetEvent
import com.zaltatro.dorvatia.allinone.watch.wx.WxMinTargetUserEntity
import com.zaltatro.dorvatia.allinone.watch.wx.WxMiniProgramEvent
import com.zaltatro.dorvatia.allinone.watch.wx.WxMiniProgramHelper
import com.zaltatro.dorvatia.allinone.watch.wx.WxTargetUserChecker
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.login.thirdparty.WeChatLoginHelper
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

/**
 * Keeps at most one auth dialog reference and one pending JS callback id, and clears each after
 * use.
 */
class WxMiniProgramDelegate(activity: Activity) : Delegate(activity) {
    /**
     * Created on the first launch and reused for every later one.
     */
    private var weChatHelper: WeChatLoginHelper? = null
    /**
     * The dialog currently open, or null; showAuthDialog replaces it and dismissDialog clears it.
     */
    private var authDialog: Dialog? = null
    // set while the room is muted because the mini program was opened
    private var isRoomSilenced = false
    /**
     * Id of the JS request waiting for the mini program's reply; callbackJs answers only a
     * positive id and then resets it to 0, so each request gets at most one reply.
     */
    private var jsCallbackId: Int = 0

    override fun onEventMainThread(event: UserStatusEvent?) {
        // Only this status code reloads the helper; every other user status is ignored.
        if (event != null && event.code == 0x101) {
            WxMiniProgramHelper.reload()
        }
    }

    fun onEventMainThread(event: WxMiniProgramEvent?) {
        // A null or empty path is dropped and the stored callback id stays unchanged. Because the
        // path is non-empty, launchMiniProgram uses it as is, and the room id 0 never enters the
        // link.
        if (event != null && !event.path.isNullOrEmpty()) {
            this.jsCallbackId = event.callbackId
            this.launchMiniProgram(0, false, event.path)
        }
    }

    fun onEventMainThread(event: WxMinTargetEvent?) {
        // The event comes with the target user already checked by WxMinTargetUserController.
        if (event != null) {
            // Here the event's requestId fills the kugouId slot, which is used only for the
            // statistics, and enabled picks the channel page over the room page when the user
            // accepts.
            this.showAuthDialog(event.entity, event.source, event.roomId, event.requestId, event.enabled)
        }
    }

    fun onEventMainThread(event: FollowRequestExtEntity?) {
        if (event != null) {
            val param = event.followParam
            // Only a follow of type 1, on a live room, from one of these two sources, and
            // while the notice is still allowed, is held back for the target-user check. Every
            // other follow is posted straight away.
            if (param != null && event.type == 1 && param.isLiving
                    && (event.source == "lefttop_fl" || event.source == "halfpage") && this.shouldShowFollowNotice()) {
                // Until the asynchronous check answers, the follow is not posted. If the dialog is
                // shown, onShown disables the notice and no follow request is posted here. On a
                // failure, a network error or a non-target user, the follow is posted unchanged.
                this.checkTargetUser("1", param.kugouId, param.roomId,
                        param.isOfficialRoom, object : VisibilityCallback {
                    override fun onNotShown() {
                        postFollowRequest(event)
                    }

                    override fun onShown() {
                        WxMiniProgramHelper.disableFollowNotice()
                    }
                })
            } else {
                postFollowRequest(event)
            }
        }
    }

    /**
     * The reply's extMsg goes first to the waiting JS callback and is then parsed as a string map;
     * a roomId entry of "123" opens room 123. Any exception, such as one from a non-numeric
     * roomId, is swallowed after the JS callback has already run.
     */
    fun onEventMainThread(resp: WXLaunchMiniProgram.Resp?) {
        if (resp != null) {
            try {
                val msg = resp.extMsg
                if (msg != null) {
                    this.callbackJs(msg)
                    val params = JsonUtils2.parseStringMap(msg)
                    val id = params.get("roomId")
                    if (id != null) {
                        this.enterRoom(roomId = id.toLong())
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun callbackJs(jsData: String) {
        if (this.jsCallbackId > 0) {
            if (AppLog.isDebugEnabled()) {
                AppLog.debug("WxMiniProgramDelegate", "callbackJs jsData = " + jsData)
            }
            val callbackEvent = JsCallbackEvent(this.jsCallbackId, jsData, false)
            EventBus2.getInstance().post(callbackEvent)
            this.jsCallbackId = 0
        }
    }

    fun shouldShowFollowNotice(): Boolean {
        return WxMiniProgramHelper.shouldShowFollowNotice()
    }

    /**
     * sourceFrom is passed to the checker and then to showAuthDialog, where "2" makes a cancel
     * also post WxAuthCancelEvent; the follow path passes "1".
     */
    fun checkTargetUser(sourceFrom: String, kugouId: Long, roomId: Int, isOfficialRoom: Boolean, iResult: VisibilityCallback) {
        requestTargetUser(sourceFrom, kugouId,
                object : ObjectCallback<WxMinTargetUserEntity>() {
                    override fun onSuccess(target: WxMinTargetUserEntity?) {
                        handleResult(target)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        iResult.onNotShown()
                    }

                    override fun onNetworkError() {
                        iResult.onNotShown()
                    }

                    // The dialog is shown only if the entity exists, the host is still valid, the
                    // user is logged in and isTargetUser is exactly 1. onShown is called before
                    // the dialog is built.
                    fun handleResult(entity: WxMinTargetUserEntity?) {
                        if ((entity == null) ||
                                (this@WxMiniProgramDelegate.isHostInvalid()) ||
                                !SessionState.isLoggedIn() ||
                                (entity.isTargetUser != 1)) {
                            iResult.onNotShown()
                        } else {
                            iResult.onShown()
                            this@WxMiniProgramDelegate.showAuthDialog(entity, sourceFrom,
                                    roomId, kugouId, isOfficialRoom)
                        }
                    }
                })
    }

    /**
     * Builds a plain FollowRequestEntity from the extended event, carrying over only type,
     * kugouId, autoFollow and followParam.
     */
    fun postFollowRequest(event: FollowRequestExtEntity) {
        EventBus2.getInstance().post(FollowRequestEntity(event.type,
                event.kugouId, event.autoFollow, event.followParam))
    }

    fun showAuthDialog(
            target: WxMinTargetUserEntity?,
            sourceFrom: String,
            roomId: Int,
            kugouId: Long,
            isOfficialRoom: Boolean
    ) {
        // With a null target or no top activity nothing is shown, and neither the show statistic
        // nor the exposure count is recorded.
        if (target != null) {
            // Any earlier dialog is closed first, so authDialog only ever points at the newest
            // one.
            this.dismissDialog()
            if (AppFacade.getTopActivity() != null) {
                val layout = LayoutInflater.from(AppFacade.getTopActivity()).
                        inflate(R.layout.fa_enable_sys_notify_dialog, null)
                val img = layout.findViewById<ImageView>(R.id.fa_img_avatar)
                val tv = layout.findViewById<TextView>(R.id.fa_content)
                tv?.setText(target.showMsg)
                // The avatar URL is resolved and then sized to 200x200, with the default circle
                // avatar as placeholder while it loads.
                ImageLoader.withContext(AppFacade.getTopActivity()).placeholder(R.drawable.fa_default_user_circle).
                        load(ImageUrlHelper.getSizedUrl(ImageUrlUtils.getImageUrl(target.img),
                                "200x200")).into(img)
                // The dialog is attached to the top activity, while the show statistic below uses
                // the delegate's own activity.
                this.authDialog = DialogUtils.showCustomDialog(AppFacade.getTopActivity(), layout, "去授权", "不用了", object : DialogUtils.DialogClickListener {
                    override fun onOKClick(dialog: DialogInterface) {
                        this@WxMiniProgramDelegate.dismissDialog()
                        this@WxMiniProgramDelegate.reportDialogClick(roomId, kugouId, "yes")
                        // No path is passed, so the link is built from roomId and isOfficialRoom.
                        this@WxMiniProgramDelegate.launchMiniProgram(roomId, isOfficialRoom)
                    }

                    override fun onCancelClick(dialog: DialogInterface) {
                        this@WxMiniProgramDelegate.dismissDialog()
                        this@WxMiniProgramDelegate.reportDialogClick(roomId, kugouId, "no")
                        if ("2" == sourceFrom) {
                            EventBus2.getInstance().post(WxAuthCancelEvent())
                        }
                    }
                })
                this.reportDialogShow(activity, roomId, kugouId)
                // Counted only after a dialog was actually created.
                WxMiniProgramHelper.incrementExpoTimes()
                return
            }
        }
    }

    /**
     * Does nothing once the host is invalid. For example, roomId 123, not official and no path
     * give
     * pages/room/index?roomId=123&fromPage=appRoom&referAction=1&referId=10014&userToken=<token>&kugouId=<user
     * id>, and a non-empty path replaces the whole link.
     */
    fun launchMiniProgram(roomId: Int = 0, isOfficialRoom: Boolean = false, path: String? = null) {
        if (isHostInvalid()) {
            return
        }
        if (weChatHelper == null) {
            this.weChatHelper = WeChatLoginHelper(activity, false)
        }
        var fullPath = if (isOfficialRoom) "pages/channel/index" else "pages/room/index"
        if ((path == null) || (path.isEmpty())) fullPath =
                fullPath + "?roomId=" + roomId + "&fromPage=appRoom&referAction=1&referId=10014&userToken=" + SessionState.getUserToken() + "&kugouId=" + SessionState.getUserId()
        else
            fullPath = path

        val helper: WeChatLoginHelper? = weChatHelper
        // Only a launch that returns true sets isRoomSilenced and posts the silencing event with
        // first argument 1. A false result or a missing helper leaves the sound untouched.
        if (helper?.launchMiniProgram("YOUR_MINI_PROGRAM_ID", fullPath) == true) {
            this.isRoomSilenced = true
            EventBus2.getInstance().post(RoomSilentEvent(1, false, 10))
        }
    }

    /**
     * Runs only when a room list entity is cached. The WeChat reply calls it with kugouId left at
     * 0.
     */
    fun enterRoom(kugouId: Long = 0L, roomId: Long) {
        if (LiveRoomInOneStaticCache.getRoomListEntity() != null) {
            FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory.createRoomListEntity(kugouId, roomId) as ILiveRoomListEntity).setRefer(601).
                    setFAKeySource(Source.FX_APP_WX_MINI_BACK_AUTO_ENTER_ROOM).enter(context)
        }
    }

    private fun requestTargetUser(sourceFrom: String, kugouId: Long, callback: ObjectCallback<WxMinTargetUserEntity>) {
        WxTargetUserChecker().checkTargetUser(activity,
                sourceFrom, kugouId, callback)
    }

    /**
     * With no dialog this does nothing, so repeated calls are harmless; any exception while
     * dismissing is swallowed.
     */
    fun dismissDialog() {
        try {
            val dialog = this.authDialog
            if (dialog != null) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                this.authDialog = null
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Unmutes only when this delegate muted the room and a room list entity is cached. The flag is
     * cleared first, so the event with first argument 0 is posted once per mute.
     */
    fun resumeRoomSound() {
        if (this.isRoomSilenced && LiveRoomInOneStaticCache.getRoomListEntity() != null) {
            this.isRoomSilenced = false
            EventBus2.getInstance().post(RoomSilentEvent(0, false, 10))
        }
    }

    /**
     * aid and p1 both carry kugouId.
     */
    private fun reportDialogShow(context: Context, roomId: Int, kugouId: Long) {
        val ht: MutableMap<String, String> = HashMap()
        ht.put("rid", roomId.toString())
        ht["aid"] = kugouId.toString()
        ht.put("p1", kugouId.toString())
        StatisticsEvents.onEvent(context, "fx_miniapp_authorization_page_gift_show", ht)
    }

    /**
     * Same keys as the show event plus p2, which the dialog buttons set to "yes" or "no".
     */
    fun reportDialogClick(roomId: Int, kugouId: Long, type: String) {
        val ht: MutableMap<String, String> = HashMap()
        ht["rid"] = roomId.toString()
        ht["aid"] = kugouId.toString()
        ht.put("p1", kugouId.toString())
        ht.put("p2", type)
        StatisticsEvents.onEvent(this.context, "fx_miniapp_authorization_page_gift_click", ht)
    }

    /**
     * Each start after a successful launch gives back the room sound muted by launchMiniProgram.
     */
    override fun markStarted() {
        super.markStarted()
        this.resumeRoomSound()
    }

    /**
     * Closes any open dialog and clears WxMiniProgramHelper's cache when the delegate is torn
     * down.
     */
    override fun destroy() {
        super.destroy()
        this.dismissDialog()
        WxMiniProgramHelper.clearCache()
    }

    companion object
}
