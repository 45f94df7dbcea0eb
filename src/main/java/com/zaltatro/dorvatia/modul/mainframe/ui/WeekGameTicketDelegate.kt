/*
 * Fetches a weekly game download award and, when one arrives, shows a ticket dialog over whatever
 * activity is on top. `requestWeekGame` runs only when the feature flag is on and the user is
 * logged in. It runs when this delegate receives a `UserStatusEvent` with code 257. A successful
 * response goes to `showTicketDialog`, which closes any earlier dialog and posts the build to
 * `handler` 300 ms later. The shared `dialog` field holds the newest dialog for `dismissDialog`.
 * `destroy` closes it and drops any pending delayed build.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionDialog
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.flow.FissionStatistics
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.FlowWeekGameEntity
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import com.zaltatro.dorvatia.splash.module.SplashAnimActivity

class WeekGameTicketDelegate(activity: Activity?):Delegate(activity) {


    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs
     * this delegate.
     */
    private val handler:Handler = Handler()

    /**
     * Replaced each time a ticket dialog is built; `dismissDialog` and `destroy` act only on the
     * latest one.
     */
    var dialog:Dialog? = null

    fun requestWeekGame(){
        if (!FAConstant.weekGameEnable()) {
            return
        }
        if (!GlobalUser.isLogin()) {
            return
        }
        val requestParams = HashMap<String, Any>()
        requestParams["pid"] = GlobalUser.getUserId()
        requestParams["appId"] = ApplicationController.getAppId()
        requestParams["token"] = if (GlobalUser.isLogin()) GlobalUser.getToken() else ""
        requestParams["device"] = ApplicationController.getFxDeviceId()
        requestParams["kfd"] = AppFacade.getAndroidId()

        // A long-timeout GET that sends the common parameters plus the map above, tagged with a
        // config key and the host activity class.
        val request = HttpClientFactory.newLongClient()
            .setUrl("https://api.service.example/flow/fx_flow_activity/week/game/activity/downloadAward")
            .setMethod("GET")
            .withCommonParams().setParams(requestParams)
            .setConfigKey(HttpRequestType.WEEK_GAME_DOWNLOAD_AWARD)
            .setActivityClass(activity?.javaClass)
        request.execute(object :ObjectCallback<FlowWeekGameEntity>(){
            override fun onSuccess(result: FlowWeekGameEntity?) {
                handleResult(result)
            }
            override fun onFail(errorCode: Int?, errorMessage: String?) {

            }

            override fun onNetworkError() {

            }

            private fun handleResult(result: FlowWeekGameEntity?) {
                // The response can arrive after the host activity is gone; in that case it is
                // dropped without showing anything.
                if (isActivityUnavailable) return
                if (result != null) {
                    showTicketDialog(result)
                }
            }

        })
    }

    fun showTicketDialog(result: FlowWeekGameEntity) {
        // Closes the dialog from an earlier call before the new build is scheduled.
        dismissDialog()
        // Every check below runs when the delayed task fires, not when `showTicketDialog` was
        // called.
        handler.postDelayed(object :Runnable{
            override fun run() {
                try {
                    if (AppFacade.getTopActivity() == null) {
                        return
                    }
                    if (LiveRoomInOneStaticCache.isPopupBlocked()) {
                        return
                    }
                    // Compared by simple class name, so any activity with this name suppresses the
                    // dialog.
                    if ("YSMainActivity" == AppFacade.getTopActivity().javaClass.simpleName) {
                        return
                    }
                    // Sends this message only when the user is inside a live room in landscape and
                    // the top activity implements `LiveRoomHost`.
                    if (!LiveRoomInOneStaticCache.isOutOfLiveRoom() && LiveRoomInOneStaticCache.isLandscape() && AppFacade.getTopActivity() is LiveRoomHost) {
                        (AppFacade.getTopActivity() as LiveRoomHost).handleMessage(Message.obtain().apply {
                            what = 456
                            obj = false
                        })
                    }
                    // Over the splash screen the delegate's own host activity owns the dialog,
                    // while the layout is still inflated from the top activity.
                    val ctx  = if (AppFacade.getTopActivity() is SplashAnimActivity)
                        hostActivity else AppFacade.getTopActivity()
                    dialog = ExclusionDialog(
                        ctx,
                        R.style.fa_Dorvatia_Custom_Dialog,-1)

                    val view = LayoutInflater.from(AppFacade.getTopActivity())
                        .inflate(R.layout.fx_week_game_ticket_layout, null, false)

                    // A full-width, wrap-content window with no decor padding and a fade
                    // animation.
                    dialog?.window?.apply {
                        setWindowAnimations(R.style.fa_dialog_show_fade)
                        decorView?.setPadding(0, 0, 0, 0)
                        attributes =  attributes?.apply {
                            width = WindowManager.LayoutParams.MATCH_PARENT
                            height = WindowManager.LayoutParams.WRAP_CONTENT
                        }
                    }
                    dialog?.setContentView(view)
                    dialog?.setCancelable(true)

                    val rankScoreTv = view.findViewById<TextView>(R.id.tv_week_game_ticket_num)//抽奖券数量
                    val gotoBt = view.findViewById<ImageView>(R.id.tv_week_game_ticket_sure)//按钮
                    val closeBt = view.findViewById<ImageView>(R.id.tv_week_game_ticket_close)//关闭按钮
                    val ticketGuang = view.findViewById<View>(R.id.tv_week_game_ticket_guang)//光
                    val ticketBg = view.findViewById<View>(R.id.tv_week_game_ticket_root) //背景

                    //光
                    SkinResourceManager.getInstance(AppFacade.getApplication()).getDrawable("fx_week_game_ticket_guang")?.let {
                        ticketGuang?.background = it
                    } ?: loadBackground(ticketGuang, FAConstant.weekGameTicketGuang())

                    //背景
                    SkinResourceManager.getInstance(AppFacade.getApplication()).getDrawable("fx_week_game_ticket_bg")?.let {
                        ticketBg?.background = it
                    } ?: loadBackground(ticketBg, FAConstant.weekGameTicketBg())

                    //标签
                    SkinResourceManager.getInstance(AppFacade.getApplication()).getDrawable("fx_week_game_ticket_biaoqian")?.let {
                        rankScoreTv?.background = it
                    } ?: loadBackground(rankScoreTv, FAConstant.weekGameTicketBiaoqian())

                    //按钮
                    SkinResourceManager.getInstance(AppFacade.getApplication()).getDrawable("fx_week_game_ticket_bt")?.let {
                        gotoBt?.background = it
                    } ?: loadBackground(gotoBt, FAConstant.weekGameTicketBt())

                    closeBt.setOnClickListener {
                        dismissDialog()
                    }

                    gotoBt?.setOnClickListener {
                        // Ignores the tap when `ClickThrottle` refuses it, so quick repeat taps do
                        // nothing.
                        if (!ClickThrottle.tryAcquire()) return@setOnClickListener
                        dismissDialog()

                        // Outside a live room it enters the room by `roomId` and asks the room to
                        // open the H5 page. Inside a room it posts the URL as a web dialog event.
                        if (LiveRoomInOneStaticCache.isOutOfLiveRoom()){
                            val lre = LiveRoomEntityFactory2.createEntity(0L, result.roomId, "", "")
                            val router = FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(lre as ILiveRoomListEntity)
                            router.setRefer(2424)
                            router.setFAKeySource(Source.FX_APP_HOME_HEAD_LINE)
                            if (TextUtils.isEmpty(result.h5Url)) {
                                // Writes the fallback URL back into `result`, so the router
                                // parameter below gets it.
                                result.h5Url = FAConstant.weekGameUrl()
                            }
                            router.setParam("KEY_AUTO_OPEN_H5_AFTER_ENTER_URL", result.h5Url)
                            router.enter(AppFacade.getTopActivity())

                        }else{
                            // Params are parsed for the current orientation before `display` is
                            // set to 1.
                            val p = WebDialogParams.parseParamsByUrl(result.h5Url, LiveRoomInOneStaticCache.isLandscape())
                            p.display = 1
                            EventBus2.getDefault().post(GetCommonWebUrlEvent(result.h5Url, p))
                        }
                    }

                    // The label shows the fixed prefix followed by `addTicketNum` exactly as
                    // received.
                    rankScoreTv.text = "抽奖券+${result.addTicketNum}"

                    dialog?.show()

                    // Reached only when everything above, including `show`, ran without throwing.
                    FissionStatistics.reportDownloadSuccessShow()
                } catch (e: Exception) {

                }
            }
        },300)
    }

    private fun loadBackground(view: View?, url: String?) {
         // A null view or an empty URL loads nothing, so the view keeps its layout background.
         if (view != null && !TextUtils.isEmpty(url)) {
            ImageLoader.with(context)
                .buildRequest(url)
                .listener(object : ImageLoadCallback<Any>() {
                    override fun onResult(result: Any?) {
                        // The loaded result is treated as a `Bitmap`.
                        handleLoadResult(result as Bitmap)
                    }

                    private fun handleLoadResult(bitmap: Bitmap) {
                        view?.let {
                            // Checked again when the image arrives, since loading is asynchronous.
                            if (isActivityUnavailable) return
                            val drawable: Drawable = BitmapDrawable(it.resources,bitmap)
                            it.background = drawable
                        }
                    }
                }).request()
        }
    }


    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        if(event?.code == 257){
            // The event code decides whether the award is fetched again; other codes only reach
            // the superclass handler.
            requestWeekGame()
        }
    }

    fun dismissDialog() {
        dialog?.run {
            // Only a dialog that is showing is dismissed; a null or hidden one is left as is.
            if (this.isShowing) {
                this.dismiss()
            }
        }
    }

    override fun destroy() {
        super.destroy()
        dismissDialog()
        // Removes any pending delayed build from `showTicketDialog`, so no dialog can appear after
        // `destroy`.
        handler.removeCallbacksAndMessages(null)
    }
}
