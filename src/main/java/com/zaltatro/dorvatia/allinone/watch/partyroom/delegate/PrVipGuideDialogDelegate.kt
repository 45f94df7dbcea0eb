/*
 * Shows a membership upgrade guide dialog in a live room. onEventMainThread receives a PrOpenEvent
 * and calls fetchGuideData, which requests guide info for the routine layout and the current
 * activity class. On success, if the activity is still usable and the result is not null,
 * showDialog creates the dialog once, binds the close and learn-more buttons, fills in the
 * description and picture, and shows it. One lazily inflated layout and its child views are reused
 * for every showing. Both teardown paths hide the panel and clear the text and image.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrVipGuideInfoEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrOpenEvent
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory

/**
 * Des: 户升级引导delegate
 *
 */
class PrVipGuideDialogDelegate(activity: Activity, liveRoom: LiveRoomHost) : DialogMediaDelegate(activity, liveRoom) {
    /**
     * 弹窗类型
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LayoutType {
        companion object{
            /**
             * The only layout type, sent with the guide info request.
             */
            const val ROUTINE_LAYOUT: Int = 0
        }
    }

    companion object

    /**
     * Inflated without a parent on first access; getContentView returns this same instance every
     * time.
     */
    private val viewForDialog: View by lazy {
        LayoutInflater.from(getContext2()).inflate(R.layout.fx_pr_vip_upgrade_layout, null)
    }
    private val imgPic: ImageView by lazy {
        viewForDialog.findViewById<ImageView>(R.id.img_vip_upgrade_right_pic)
    }
    private val tvDecs: TextView by lazy {
        viewForDialog.findViewById<TextView>(R.id.tv_vip_upgrade_dec)
    }
    private val imgCancel: View by lazy {
        viewForDialog.findViewById<View>(R.id.close_upgrade_dialog_btn)
    }
    private val tvKnowMore: TextView by lazy {
        viewForDialog.findViewById<TextView>(R.id.tvKnowMoreText)
    }

    override fun onDestroy2() {
        hidePanel()
        // Accessing the lazy views here inflates the layout even if the dialog was never shown.
        resetViews()
    }

    override fun destroy() {
        // Runs the superclass teardown before hiding and clearing, whereas onDestroy2 only hides
        // and clears.
        super.destroy()
        hidePanel()
        resetViews()
    }

    private fun resetViews() {
        tvDecs.text = ""
        imgPic.setImageBitmap(null)
    }

    override fun getContentView(): View {
        return viewForDialog
    }

    /**
     * 拉取会员引导弹窗数据
     */
    fun fetchGuideData() {
        // Without an activity no request is sent.
        val activity = getActivity7() ?: return
        // Guide info is requested for ROUTINE_LAYOUT and the activity's class.
        PartyProtocolFactory.getProtocol().fetchVipGuideInfo(object : NetworkCallbacks.ObjectCallback<PrVipGuideInfoEntity>() {
            override fun onSuccess(t: PrVipGuideInfoEntity?) {
                // The response can arrive after the activity is gone, so nothing is shown then.
                if (isActivityUnavailable()) {
                    return
                }
                AppLog.debug("PrVipGuideDialogDelegate", "fetchVipGuideDialogData onSuccess prVipGuideInfoEntity${t ?: ""}")
                // A null result is logged as empty and then dropped.
                t ?: return
                showDialog(t)
            }

            // Failures and network errors are ignored, so no dialog appears.
            override fun onFail(errorCode: Int?, errorMessage: String?) {

            }

            override fun onNetworkError() {

            }
        }, LayoutType.ROUTINE_LAYOUT, activity.javaClass)
    }

    private fun showDialog(prVipGuideInfoEntity: PrVipGuideInfoEntity) {
        // A dialog that is already showing is hidden first, then shown again with the new data.
        if (dialog?.isShowing == true) {
            hidePanel()
        }
        // The dialog is built only once, full screen and centred, and reused afterwards.
        if (dialog == null) {
            dialog = createGravityDialogWithType(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER, false, true, R.style.fa_pr_vip_guide_dialog)
        }
        // Listeners are set again on every showing, replacing the previous ones.
        imgCancel.setOnClickListener {
            hidePanel()
        }
        tvKnowMore.setOnClickListener {
            var url = ""
            // A configured URL takes priority; if it is empty, the page path is appended to the H5
            // host.
            val host = FxConfigManager.getInstance().getConfigValue(HttpRequestType.PR_VIP_INTRO_URL)
            url = if (TextUtils.isEmpty(host)) {
                AppConfig.getH5Host() + "/ether/party_room_vip_intro.html"
            } else {
                host
            }
            // For room 123 and user 456 this appends
            // ?roomId=123&kugouId=456&type=half&width=100&height=70 to the base URL.
            url += "?roomId=" + LiveRoomInOneStaticCache.getRoomId3() + "&kugouId=" + GlobalUser.getKugouId() + "&type=half&width=100&height=70"
            var params = WebDialogParams.parseParamsByUrl(url, false)
            params.display = 1
            EventBus2.getDefault().post(GetCommonWebUrlEvent(url, params))
            hidePanel()
        }
        // A missing introduction clears any text from an earlier showing.
        tvDecs.text = prVipGuideInfoEntity.introduce?:""
        val imgUrl:String = prVipGuideInfoEntity.imgUrl?: ""
        // A missing image URL is passed to the loader as an empty string.
        ImageLoader.with2(getContext2()).buildRequest(imgUrl).into(imgPic)
        dialog?.show()
        AppLog.debug("PrVipGuideDialogDelegate", "mDialog.show()")
    }

    /**
     * 发起者在线事件回调
     */
    fun onEventMainThread(event: PrOpenEvent?) {
        // A null event is ignored; every other event starts a new fetch.
        event?.apply {
            AppLog.debug("PrVipGuideDialogDelegate", "MicHostOnLineSuccessEvent showDialogIfNeed")
            fetchGuideData()
        }
    }
}
