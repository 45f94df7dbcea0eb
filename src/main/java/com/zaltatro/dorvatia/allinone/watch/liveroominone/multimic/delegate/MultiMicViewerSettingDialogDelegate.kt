/*
 * Drives the settings panel a multi-mic viewer opens to toggle their own mute, switch between
 * voice and video mic, or leave the link. getMicSocketEntity shows the panel and stores the socket
 * entity that later clicks and label updates read. The view is inflated once, and its click
 * handlers send HTTP requests through changeMicStream, exitLinkMic and setMicMute. Mute state is
 * looked up per kugouId in a local cache that TalentShowPacket events fill, with the value on each
 * MicStar as the fallback. A second map marks values the user set by hand, so stream packets do
 * not overwrite them until the stream agrees.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowPacket
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicMuteEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * Builds on DialogMediaDelegate, whose dialog field, createDialog, hidePanel, forwardMessage and
 * activity helpers it uses; a socket entity must be passed in before the panel can appear.
 */
class MultiMicViewerSettingDialogDelegate(activity: Activity, liveRoom: LiveRoomHost) :
    DialogMediaDelegate(activity, liveRoom) {
    companion object {
        private const val TAG = "MultiMicViewerSettingDialogDelegate"
    }

    /**
     * Latest mute flag per kugouId, where 1 means muted. It is filled from stream packets and from
     * successful mute requests, and getMuteValue reads it before MicStar.mute.
     */
    private val kugouIdToMuteMap by lazy { ArrayMap<Long, Int?>() }
    /**
     * True for a kugouId whose mute the user set from this panel; while it is true, a packet with
     * a different value is ignored. It is set back to false when a packet matches the cache, and
     * all marks are dropped by clearMuteKeepMap.
     */
    private val muteKeepMap by lazy { ArrayMap<Long, Boolean?>() }
    private var rootView: View? = null
    private var switchLinkText: TextView? = null
    private var endLinkButton: TextView? = null
    private var muteStatusText: TextView? = null
    /**
     * Last entity given to getMicSocketEntity. The mute button, the stream switch request and the
     * mute label all read it, so it stays null until the panel is first requested.
     */
    private var micSocketEntity: MultiMicSocketEntity? = null

    /**
     * Stores the entity first, even when the panel is then skipped because there are fewer than
     * two mic stars; a null list counts as zero. Otherwise the dialog is created on the first
     * call, at full screen width and wrapping its content, and later calls reuse it. Both labels
     * are refreshed before each show.
     */
    fun getMicSocketEntity(micSocketEntity: MultiMicSocketEntity) {
        this.micSocketEntity = micSocketEntity
        if (micSocketEntity.micStarList?.size ?: 0 < 2) return
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.getScreenWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        }
        // Stream type 0 offers a switch to video and any other value offers a switch to voice,
        // which matches the branch in the switch click handler.
        switchLinkText?.text =
            if (LiveRoomInOneStaticCache.getMicStreamType() == 0) "切换到视频上麦" else "切换到语音上麦"
        updateVoiceText(micSocketEntity)
        dialog?.show()
    }

    /**
     * Sets the mute button label from the current user's mute value. A value of 1 gives the unmute
     * label; anything else, including null, gives the mute label. If the user is not in the star
     * list the default mute label stays, and if several entries match, the last one wins.
     */
    private fun updateVoiceText(micSocketEntity: MultiMicSocketEntity?) {
        if (micSocketEntity == null) return

        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "updateVoiceText micSocketEntity:$micSocketEntity")
        }
        var muteText = "闭麦"
        micSocketEntity.micStarList?.run {
            for (star in this) {
                if (star.kugouId == GlobalUser.getKugouId()) {
                    if (AppLog.isLoggable()) {
                        AppLog.debug(TAG, "star.mute:${star.mute}")
                    }
                    val mute = getMuteValue(star)
                    muteText = if (mute == 1) "开麦" else "闭麦"
                }
            }

        }
        muteStatusText?.text = muteText
    }

    /**
     * Merges per-user mute flags from a packet for this room. starList and mute are parallel
     * arrays matched by index, and stars past the length of mute are skipped. Example: the cache
     * holds 1 for user A, marked as kept, and the packet says 0, so the cache keeps 1. A later
     * packet with 1 clears the mark, and a packet after that with 0 is written.
     */
    fun onEventMainThread(pa: TalentShowPacket?) {
        // Returns early when the activity is unavailable or the room is not a multi-mic room.
        // Packets whose room id differs from the real room id also change nothing.
        if (pa == null || isActivityUnavailable() || !LiveRoomStateHelper.isMultiMicRoom()) return
        if (pa?.data?.r == LiveRoomStateHelper.getRealRoomId()) {
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "onEventMainThread event：$pa")
            }

            pa?.data?.run {
                starList?.run {
                    val oarray = mute
                    forEachIndexed { index, kuGouId ->
                        oarray?.run {
                            if (index < size) {
                                if (kugouIdToMuteMap[kuGouId] != null && kugouIdToMuteMap[kuGouId] != this[index]) {
                                    //用户手动设置过静音时，不用直播流上的静音结果覆盖
                                    if (muteKeepMap[kuGouId] != true) {
                                        kugouIdToMuteMap[kuGouId] = this[index]
                                    }
                                } else if (kugouIdToMuteMap[kuGouId] == null) {
                                    // The first value seen for a user is stored whatever the keep
                                    // flag says.
                                    kugouIdToMuteMap[kuGouId] = this[index]
                                } else if (kugouIdToMuteMap[kuGouId] == this[index]) {
                                    //直播流的静音结果与本地一致时，取消保留标记
                                    muteKeepMap[kuGouId] = false
                                }
                            }
                        }
                    }
                }
            }
            if (AppLog.isLoggable()) {
                AppLog.debug(TAG, "onEventMainThread TalentShowPacket:$kugouIdToMuteMap")
            }
            // The label is refreshed from the stored entity, so nothing changes on screen until
            // getMicSocketEntity has supplied one.
            updateVoiceText(micSocketEntity)
        }
    }

    /**
     * Returns the cached root view; the view is inflated and its handlers are wired only on the
     * first call.
     */
    override fun getContentView(): View {
        return rootView ?: createView()
    }

    private fun createView(): View {
        val view =
            LayoutInflater.from(getActivity7()).inflate(ResourceIds.LayoutRes.multi_mic_viewer_setting_layout, null)
        rootView = view
        switchLinkText = view.findViewById<TextView>(ResourceIds.IdRes.switch_link_text)
        endLinkButton = view.findViewById<TextView>(ResourceIds.IdRes.end_link_button)
        // Takes multiId from the entity in the static cache rather than from micSocketEntity, and
        // the click does nothing when that cache holds no entity. The leave request is sent only
        // after the user confirms.
        endLinkButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val micLinkEntity = LiveRoomInOneStaticCache.getMultiMicSocketEntity()
                micLinkEntity?.run {
                    DialogUtils2.showConfirmDialog(
                        view.context, "", "确定结束连麦吗",
                        "确定", "取消", object : DialogUtils.DialogClickListener {
                            override fun onOKClick(dialog: DialogInterface?) {
                                dialog?.dismiss()
                                exitLinkMic(multiId)
                            }

                            override fun onCancelClick(dialog: DialogInterface?) {
                                dialog?.dismiss()
                            }
                        })
                }
            }
        })

        muteStatusText = view.findViewById<TextView>(ResourceIds.IdRes.mute_status_text)
        // Sends the opposite of the current mute value: a current 1 sends 0, and anything else,
        // including null, sends 1. If the user has no entry in the star list, the request sends 0.
        muteStatusText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                micSocketEntity?.run {
                    var mute = 0
                    micStarList?.run {
                        for (star in this) {
                            if (star.kugouId == GlobalUser.getKugouId()) {
                                val m = getMuteValue(star)
                                mute = if (m != 1) 1 else 0
                            }
                        }
                    }
                    setMicMute(multiId, mute)
                }
            }
        })

        // Switching from type 0 first checks certification, while any other type switches at once.
        // The panel is hidden as soon as the query or request starts, without waiting for its
        // result.
        switchLinkText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val curStreamType = LiveRoomInOneStaticCache.getMicStreamType()
                if (curStreamType == 0) {
                    PartyProtocolFactory.getProtocol()
                        .queryCertificationStatus(object : BaseStringCallback() {
                            override fun onFail(errorCode: Int, errorMessage: String) {
                                if (isActivityUnavailable()) return
                                FxToast.showWithDuration(getActivity7(), errorMessage, 1)
                            }

                            override fun onNetworkError() {
                                if (isActivityUnavailable()) return
                                FxToast.showWithDuration(
                                    getActivity7(),
                                    getContext2().resources.getString(ResourceIds.StringIds.network_error),
                                    1
                                )
                            }

                            override fun onSuccess(json: String) {
                                if (isActivityUnavailable()) return
                                // An empty response does nothing. Query failures and network
                                // errors show a toast instead.
                                if (!TextUtils.isEmpty(json)) {
                                    //1是已认证
                                    if (JsonUtils.getInt(
                                            json,
                                            "certificationStatus"
                                        ) == 1
                                    ) {
                                        showVideoMicApplyDialog(curStreamType)
                                    } else {
                                        // An uncertified user goes to ID-card verification when
                                        // FactoryProvider enables it, and to the real-name prompt
                                        // otherwise.
                                        if (FactoryProvider.isIdCardVerifyEnabled()) {
                                            openIdCardVerification()
                                        }else{
                                            showRealNameDialog()
                                        }
                                    }
                                }
                            }
                        }, getActivity7().javaClass)
                } else {
                    //切语音不需要审核
                    changeMicStream(curStreamType)
                }
                hidePanel()
            }
        })
        view.findViewById<TextView>(ResourceIds.IdRes.cancel_button)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    hidePanel()
                }
            })
        return view
    }

    //点击切换音视频按钮
    private fun changeMicStream(curStreamType: Int) {
        // Requests the other stream type: a current type of 0 sends streamType 1 and any other
        // sends 2, together with the multiId of micSocketEntity, which is null if no entity was
        // set. The loading dialog is dismissed in onFinish, which, unlike the other callbacks,
        // does not check the activity first.
        val dialog: Dialog? =
            LoadingDialogBuilder(activity, 0).setMessage(ResourceIds.StringIds.loading).setCancelable(true)
                .setCanceledOnTouchOutside(true).build()
        HttpClientFactory.newDefaultClient()
            .addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .addParam("streamType", if (curStreamType != 0) 2 else 1)
            .addParam("multiId", micSocketEntity?.multiId)
            .setTag(
                activity.javaClass
            )
            .setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/userChangeMic")
            .setConfigKey(
                FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_userChangeMic")
            ).build()
            .execute(object : BaseStringCallback() {
                override fun onFinish() {
                    super.onFinish()
                    dialog?.dismiss()
                }

                override fun onSuccess(json: String?) {
                    if (isActivityUnavailable()) return
                    // A message is forwarded only when the current type was 1; for other types,
                    // success just hides the panel.
                    if (curStreamType == 1) {
                        forwardMessage(
                            Delegate.createMessageWithArgs(
                                205589,
                                0,
                                0
                            )
                        )
                    }
                    hidePanel()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable()) return

                    FxToast.showWithDuration(getActivity7(), errorMessage, 1)
                }

                override fun onNetworkError() {
                    if (isActivityUnavailable()) return

                    FxToast.showWithDuration(
                        getActivity7(),
                        getContext2().resources.getString(ResourceIds.StringIds.network_error),
                        1
                    )
                }
            })
    }

    /**
     * Leaves the link for the given multiId. On success it hides the panel and then forwards a
     * message; failure and network errors only show a toast.
     */
    private fun exitLinkMic(multiId: String?) {
        val dialog: Dialog? =
            LoadingDialogBuilder(activity, 0).setMessage(ResourceIds.StringIds.loading).setCancelable(true)
                .setCanceledOnTouchOutside(true).build()
        HttpClientFactory.newDefaultClient()
            .addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .addParam("multiId", multiId)
            .setTag(
                activity.javaClass
            )
            .setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/exitLinkMic")
            .setConfigKey(
                FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_exitLinkMic")
            ).build()
            .execute(object : BaseStringCallback() {
                override fun onFinish() {
                    super.onFinish()
                    dialog?.dismiss()
                }

                override fun onSuccess(json: String?) {
                    if (isActivityUnavailable()) return
                    hidePanel()
                    forwardMessage(createMessage(205681))
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable()) return

                    FxToast.showWithDuration(getActivity7(), errorMessage, 1)
                }

                override fun onNetworkError() {
                    if (isActivityUnavailable()) return

                    FxToast.showWithDuration(
                        getActivity7(),
                        getContext2().resources.getString(ResourceIds.StringIds.network_error),
                        1
                    )
                }
            })
    }

    /**
     * Asks the server to set the current user's mute to the given value, 1 to mute and 0 to
     * unmute, in multiId. Local state changes only on success, so a failed request leaves the
     * cache and the label as they were.
     */
    private fun setMicMute(multiId: String?, mute: Int) {
        val dialog: Dialog? =
            LoadingDialogBuilder(activity, 0).setMessage(ResourceIds.StringIds.loading).setCancelable(true)
                .setCanceledOnTouchOutside(true).build()
        HttpClientFactory.newDefaultClient()
            .addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .addParam("targetKugouId", GlobalUser.getKugouId())
            .addParam("multiId", multiId)
            .addParam("mute", mute)
            .setTag(
                activity.javaClass
            )
            .setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/userMute")
            .setConfigKey(
                FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_userMute")
            ).build()
            .execute(object : BaseStringCallback() {
                override fun onFinish() {
                    super.onFinish()
                    dialog?.dismiss()
                }

                override fun onSuccess(json: String?) {
                    if (isActivityUnavailable()) return

                    hidePanel()
                    // Writes the new value into the star, the cache and the keep map, so later
                    // packets that still carry the old value cannot revert it. It then posts a
                    // MultiMicMuteEvent. The label is not refreshed here; it is recomputed the
                    // next time getMicSocketEntity or a packet calls updateVoiceText.
                    micSocketEntity?.run {
                        micStarList?.run {
                            for (star in this) {
                                if (star.kugouId == GlobalUser.getKugouId()) {
                                    star.mute = mute
                                    kugouIdToMuteMap[star.kugouId] = mute
                                    if (AppLog.isLoggable()) {
                                        AppLog.debug(
                                            TAG,
                                            "closeAudio mute:" + star.mute
                                        )
                                    }

                                    val isMute = (mute == 1)
                                    muteKeepMap[star.kugouId] = true
                                    EventBus2.getDefault().post(
                                        MultiMicMuteEvent(
                                            star.kugouId,
                                            isMute,
                                            true
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // The toast reflects the value that was requested, whether or not the user was
                    // found in the star list.
                    val txt = if (mute == 1) "已闭麦" else "已开麦"
                    FxToast.show(getActivity7(), txt)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (isActivityUnavailable()) return
                    FxToast.showWithDuration(getActivity7(), errorMessage, 1)
                }

                override fun onNetworkError() {
                    if (isActivityUnavailable()) return
                    FxToast.showWithDuration(
                        getActivity7(),
                        getContext2().resources.getString(ResourceIds.StringIds.network_error),
                        1
                    )
                }

            })
    }

    /**
     * Reached only from stream type 0. After the user confirms, the switch request is sent and the
     * awaiting-review toast appears at once, before the request returns.
     */
    private fun showVideoMicApplyDialog(curStreamType: Int) {
        DialogUtils2.showConfirmDialog(
            getContext2(),
            "",
            "切到视频上麦需房主审查后同意，确定申请视频上麦吗"
            , "确定",
            "取消", object : DialogUtils.DialogClickListener {
                override fun onCancelClick(dialog: DialogInterface?) {
                    dialog?.dismiss()
                }

                override fun onOKClick(dialog: DialogInterface?) {
                    changeMicStream(curStreamType)
                    dialog?.dismiss()
                    FxToast.show(getActivity7(), "已申请视频上麦，待房主审查")
                }

            })
    }

    /**
     * Shown to uncertified users when ID-card verification is disabled. Confirming opens the auth
     * page through DorvatiaRouter, and cancelling only closes the prompt.
     */
    private fun showRealNameDialog() {
        DialogUtils2.showConfirmDialog(getContext2(), "", "视频上麦需完成实名认证"
            , "实名认证", "暂不认证", object :
                DialogUtils.DialogClickListener {
                override fun onOKClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    DorvatiaRouter.openAuth(getActivity7(), 0, false, 1, "", "micLink")
                }

                override fun onCancelClick(dialog: DialogInterface) {
                    dialog.dismiss()
                }
            })
    }

    /**
     * Asks for identity permission first. When it is granted, it opens the certification page set
     * in FAConstant, or a built-in address when that value is empty; when it is denied, it shows a
     * toast.
     */
    fun openIdCardVerification() {
        PermissionHelper.requestIdentityPermission(
            getActivity7(),
            object : PermissionAdapter.ResultCallback() {
                override fun onGranted() {
                    var multiconnectCertificationUrl =
                        FAConstant.multiconnectCertificationUrl()
                    if (TextUtils.isEmpty(multiconnectCertificationUrl))
                        multiconnectCertificationUrl =
                            "https://web.service.example/apps/accountmanager/dist/index.html?type=idcard&from=fx"
                    DorvatiaRouter.showBrowserPage(
                        getContext2(),
                        multiconnectCertificationUrl
                    )
                }

                override fun onDenied() {
                    FxToast.showWithDuration(
                        getContext2(),
                        getContext2().getString(ResourceIds.StringIds.permission_denied),
                        1
                    )
                }
            })
    }

    /**
     * Uses the cached value for the star's kugouId, and falls back to star.mute only when the
     * cache has no entry or holds null.
     */
    private fun getMuteValue(star: MicStar): Int? {
        val mute = kugouIdToMuteMap[star.kugouId]
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "getCurrentMute mute:" + mute)
        }
        return if (mute == null) star.mute else mute
    }

    /**
     * Drops every manual-set mark, so the next packet value that differs from the cache overwrites
     * it again.
     */
    fun clearMuteKeepMap() {
        muteKeepMap.clear()
    }

    public override fun onDestroy2() {

    }
}
