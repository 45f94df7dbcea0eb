/*
 * Hosts one mini program as a full page: it reads a launch entity from the fragment arguments or
 * saved state, builds the page views, puts a MiniAppFragment in the container and hands lifecycle
 * calls to a group of UI delegates. The page talks to the host over FampManager's IPC channel with
 * numbered messages when it opens, when a live room is set, on back exit, on API navigation and on
 * close. Messages come back through three paths: the app's message center (onMessage), a separate
 * IPC listener, and the Handler.Callback path (handleMessage), which routes commands to the
 * delegates. Every path that finishes the page ends in finishWithAnimation, which plays the
 * reverse shared-element transition or a plain exit animation. onDestroy undoes the registrations
 * made in onViewCreated, then sends the close message.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.core.config.MPConstant
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPHalfPageExtra
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPLaunchEntity
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPSimpleEntity
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPVideoEntity
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.MPStateUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.NotchUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.ShareTransitionUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.widget.MPAnimLayout
import com.zaltatro.dorvatia.allinone.base.famp.ui.widget.MPTransitionOptions
import com.zaltatro.dorvatia.allinone.common.AppResources
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator
import com.zaltatro.dorvatia.allinone.sdk.image.FxToast2
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi

class MiniProgramFragment : MPBaseFragment(), Handler.Callback, MessageListener {

    private var ipcCallback: MessageListener? = null

    /**
     * Created on the first back press that needs it and reused afterwards; it stays null if no
     * MainSdkApi is found, so creation is tried again on the next press.
     */
    private var toast: FxToast2? = null
    /**
     * Lazy, so one callback instance is built on the first getAnimCallback call; its bodies read
     * rootView only when the layout calls them, after initViews has assigned it.
     */
    private val animCallbackLazy = lazy {
        object : MPAnimLayout.IAnimCallback {
            /**
             * animDone is only ever set to true, here. When the animation did not end from a drag,
             * the background is cleared to colour 0, which is fully transparent.
             */
            override fun onAnimEnd(drag: Boolean) {
                animDone = true
                if (!drag) {
                    rootView.setBackgroundColor(0)
                }
            }

            /**
             * If the drag is released in the open position, the page finishes. Otherwise the
             * layout leaves drag mode, is redrawn and gets the opaque page background back.
             */
            override fun onDragRelease(open: Boolean) {
                if (open) {
                    finish()
                } else {
                    rootView.setDragMode(false);
                    rootView.postInvalidate();
                    rootView.setBackgroundColor(
                        rootView.resources.getColor(
                            AppResources.color.famp_page_bg
                        )
                    );
                }
            }
        }
    }
    private lateinit var rootView: MPAnimLayout
    private lateinit var shareImage: ImageView
    private lateinit var contentView: View
    private lateinit var splashView: View
    private lateinit var controllerView: View
    /**
     * Stays 0 until the first back press, so that first press is always more than 3000 ms past it
     * and only shows the toast.
     */
    private var lastBackPressTime = 0L
    private var helper: com.zaltatro.dorvatia.allinone.base.famp.ui.utils.MPPageHelper? = null
    private var launchEntity: MPLaunchEntity? = null
    private lateinit var appInfo: MPSimpleEntity
    /**
     * 0 means no live room: sendLiveRoomMessage then sends nothing. The value is widened to Long
     * for VideoDelegate.
     */
    private var liveRoomId = 0
    private var verticalStream = true
    private var halfPageExtra: MPHalfPageExtra? = null
    private var useShareTransition = false
    private var animDone = false
    private var launchAhead = false
    private var restoring = false
    private var liveReturn = false
    /**
     * Read from the launch bundle and written back in onSaveInstanceState under the same key, so
     * it survives recreation. It defaults to an empty string.
     */
    private var zombieAppId = ""

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; postFinish and handleMessage use it to delay finishing until the current message
     * has been handled.
     */
    private val handler = Handler()
    private val lifecycleDelegates = com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.DelegateManager()
    private var splashDelegate: com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.SplashDelegate? = null
    private var controllerDelegate: com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.ControllerDelegate? = null
    private var loadingDelegate: com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.LoadingDelegate? = null
    private var videoDelegate: com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.VideoDelegate? = null
    private var exitDelegate: com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.ExitDelegate? = null
    private var resultDelegate: com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.ResultDelegate? = null

    override fun getLayoutResId() = AppResources.layout.famp_mp_fragment

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parses the saved bundle if there is one, otherwise the fragment arguments. On failure
        // the page finishes; on success IpcClient.connect() is called.
        checkLaunchArguments(savedInstanceState)
        // On restore the page is held in portrait and the entity is read again from the saved
        // bundle. If FampManager no longer has an alive app for that id, a short toast is shown
        // and the page finishes.
        savedInstanceState?.let {
            restoring = true
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            parseLaunchEntity(it)
            val handle = FampManager.getInstance().findAliveApp(appInfo.appId)
            if (handle == null) {
                Toast.makeText(activity, "你离开太久了，请重新打开当前小程序", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun checkLaunchArguments(savedInstanceState: Bundle?) {
        if (!parseArguments(savedInstanceState ?: arguments, false)) {
            finish()
        } else {
            com.zaltatro.dorvatia.allinone.base.famp.core.ipc.client.IpcClient.connect()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must come first: initDelegates binds splashView and controllerView, and these
        // lateinit fields would throw if read before initViews.
        initViews()
        initDelegates(savedInstanceState)
        bindAppLifecycle()
        registerIpcListener()
        sendLiveRoomMessage()
        addMpFragment()
        MPConstant.init()
        // The open notification goes out only on a fresh start, not on restore. It is posted
        // through rootView, so it runs from the view's message queue after this method returns.
        savedInstanceState ?: rootView.post { notifyAppOpened() }
    }

    private fun notifyAppOpened() {
        val launchMessage =
            com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory.newMessage(appInfo.appId)
        // Message code 66 carries the app id both as the message target and as "ipc_app_id".
        launchMessage.what = 66
        launchMessage.data.putString("ipc_app_id", appInfo.appId)
        FampManager.getInstance()
            .getIpcChannel().sendMessage(launchMessage)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState);
        // The same keys are read back by parseLaunchEntity, so a restored page gets the same
        // entity, live-return flag and zombie app id.
        outState.putParcelable("mp_launch_argument", launchEntity)
        outState.putBoolean("zombiekiller_live_return", liveReturn)
        outState.putString("zombiekiller_app_id", zombieAppId)
    }

    private fun sendLiveRoomMessage() {
        // Sent only for a nonzero live room id, with message code 58.
        if (liveRoomId != 0) {
            val launchMessage =
                com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory.newMessage(appInfo.appId)
            launchMessage.what = 58
            launchMessage.data.putString("ipc_app_id", appInfo.appId)
            FampManager.getInstance()
                .getIpcChannel().sendMessage(launchMessage)
        }
    }

    private fun sendCloseMessage() {
        val launchMessage =
            com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory.newMessage(appInfo.appId)
        // Sent unconditionally from onDestroy with code 59.
        launchMessage.what = 59
        launchMessage.data.putString("ipc_app_id", appInfo.appId)
        FampManager.getInstance()
            .getIpcChannel().sendMessage(launchMessage)
    }

    override fun onStart() {
        super.onStart()
        lifecycleDelegates.onStart()
    }

    override fun onStop() {
        super.onStop()
        lifecycleDelegates.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Notch adaptation runs again on every resume before the delegates resume.
        NotchUtils.adaptNotch(activity)
        lifecycleDelegates.onResume()
    }

    override fun onPause() {
        super.onPause()
        lifecycleDelegates.onPause()
    }

    /**
     * Returns false for a null bundle, for a bundle LaunchChecker rejects, or when parsing throws.
     * In that last case the exception is printed and not thrown again. Otherwise the result is
     * whatever parseLaunchEntity returns.
     */
    override fun parseArguments(arguments: Bundle?, ipc: Boolean): Boolean {
        if (arguments == null) return false
        if (!com.zaltatro.dorvatia.allinone.base.famp.core.check.LaunchChecker.check(context, arguments)) return false
        try {
            super.parseArguments(arguments, ipc)
            return parseLaunchEntity(arguments, ipc)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Fails when there is no "mp_launch_argument" parcelable, when targetAppId is null or blank,
     * or, outside IPC, when mpList is null or empty. appInfo is taken from the first mpList entry
     * only and is not assigned when ipc is true.
     */
    private fun parseLaunchEntity(arguments: Bundle, ipc: Boolean = false): Boolean {
        launchEntity = arguments.getParcelable<MPLaunchEntity>("mp_launch_argument")
        launchEntity ?: return false
        launchEntity?.let { launch ->
            if (launch.targetAppId.isNullOrBlank()) return false
            liveRoomId = launch.liveRoomId
            verticalStream = launch.isVerticalStream
            // 小程序信息
            if (!ipc) {
                if (launch.mpList.isNullOrEmpty()) return false
                else appInfo = launch.mpList[0]
            }
        }
        launchEntity?.let { launch ->
            // 共享 view
            useShareTransition = launch.useShareTransition
            halfPageExtra = launch.extra
            // The half-page extra is also stored in MPStateUtils shared state; releaseOnDestroy
            // resets it to null.
            MPStateUtils.setHalfPageExtra(halfPageExtra)
            launchAhead = launch.launchAhead
        }
        // Read with defaults (false and an empty string), so bundles without these keys still
        // parse.
        liveReturn =
            arguments.getBoolean("zombiekiller_live_return", false)
        zombieAppId =
            arguments.getString("zombiekiller_app_id", "")
        return true
    }

    /**
     * Only the splash and controller delegates get views here. All six are added to
     * lifecycleDelegates, which receives this fragment's start, stop, resume, pause, configuration
     * and destroy calls.
     */
    private fun initDelegates(savedInstanceState: Bundle?) {
        splashDelegate =
            com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.SplashDelegate(activity, this, appInfo)
        splashDelegate?.bindView(splashView)
        controllerDelegate =
            com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.ControllerDelegate(activity, this, appInfo, halfPageExtra)
        controllerDelegate?.bindView(controllerView)
        loadingDelegate =
            com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.LoadingDelegate(activity, this, appInfo)
        videoDelegate =
            com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.VideoDelegate(activity, this, appInfo, liveRoomId.toLong(), verticalStream, liveReturn, zombieAppId)
        exitDelegate =
            com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.ExitDelegate(activity, this, appInfo)
        resultDelegate =
            com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full.ResultDelegate(activity, this, appInfo)
        lifecycleDelegates.addDelegate(splashDelegate)
        lifecycleDelegates.addDelegate(controllerDelegate)
        lifecycleDelegates.addDelegate(loadingDelegate)
        lifecycleDelegates.addDelegate(videoDelegate)
        lifecycleDelegates.addDelegate(exitDelegate)
        lifecycleDelegates.addDelegate(resultDelegate)
    }

    private fun bindAppLifecycle() {
        // Skipped for a null or empty app id. Otherwise this fragment is registered on the app's
        // message center and MPEnvironment is told the app was entered.
        if (appInfo.appId.isNullOrEmpty()) return
        FampManager.getInstance().getApp(appInfo.appId)?.getMessageCenter()?.register(this)
        com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnvironment.getInstance().onAppEnter(appInfo.appId)
    }

    private fun registerIpcListener() {
        // The listener is kept in a field so releaseOnDestroy can unregister the same instance. It
        // ignores messages once the page is destroyed and reacts only to code 68, by refreshing
        // the video delegate.
        ipcCallback = object : MessageListener {
            override fun onMessage(msg: Message) {
                if (isPageDestroyed()) return
                when (msg?.what ) {
                    68 -> {
                        videoDelegate?.refresh()
                    }
                }
            }
        }
        FampManager.getInstance().getIpcChannel()
            .register(ipcCallback!!)
    }

    private fun addMpFragment() {
        // The child gets the app id, appMode (0 when there is no half-page extra) and the
        // launch-ahead flag. Because of replace, a second call leaves only the new child in the
        // container.
        val bundle = Bundle()
        bundle.putString("appId", appInfo.appId)
        bundle.putInt("appMode", halfPageExtra?.appMode ?: 0)
        bundle.putBoolean("launch_ahead", launchAhead)
        val widget = MiniAppFragment()
        widget.arguments = bundle
        widget.callback = this
        childFragmentManager?.beginTransaction()
            ?.replace(AppResources.id.famp_mp_fragment_container, widget)?.commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lifecycleDelegates.onConfigurationChanged(newConfig)
    }

    /**
     * Order matters here. Delegates are torn down first, then environment and listener cleanup
     * runs, then the close message is sent, and super.onDestroy comes last.
     */
    override fun onDestroy() {
        helper?.release()
        destroyDelegates()
        releaseOnDestroy()
        sendCloseMessage()
        super.onDestroy()
    }

    private fun destroyDelegates() {
        lifecycleDelegates.onDestroy()
        // Cleared after onDestroy so the manager no longer holds references to the destroyed
        // delegates.
        lifecycleDelegates.clear()
    }

    private fun releaseOnDestroy() {
        com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnvironment.getInstance().onPageDestroy()
        // notifyAppEvent reads this app's record in MPEnvironment, so it must run before clearAll
        // at the end of this method.
        notifyAppEvent(appInfo.appId)
        MPStateUtils.setHalfPageExtra(null)
        unbindAppLifecycle()
        ipcCallback?.let {
            FampManager.getInstance()
                .getIpcChannel().unregister(it)
        }
        com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnvironment.getInstance().clearAll()
    }

    private fun unbindAppLifecycle() {
        if (appInfo.appId.isNullOrEmpty()) return
        // Uses findAliveApp, so nothing is unregistered if the app is no longer alive.
        FampManager.getInstance().findAliveApp(appInfo.appId)?.getMessageCenter()?.unregister(this)
    }

    override fun onBackPressed() {
        // The window is 3000 ms. Example: press at t=10000 shows the toast; a press at t=12500
        // (2500 ms later) sends the launch message and exits; a press at t=13500 (3500 ms) shows
        // the toast again and restarts the window.
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime > 3000) {
            lastBackPressTime = now
            showExitToast("再按一次退出小程序")
        } else {
            sendLaunchMessage()
            finishWithAnimation()
        }
    }

    private fun showExitToast(message: String) {
        if (toast == null) {
            toast = createToast()
        }
        toast?.show(activity, message, Toast.LENGTH_SHORT)
    }

    fun createToast(): FxToast2? {
        // Returns null when no MainSdkApi is found; showExitToast then shows nothing.
        val sdkApi = findToastSdk()
        return sdkApi?.createFxToast()
    }

    private fun findToastSdk(): MainSdkApi? {
        return ServiceLocator.findSdk(MainSdkApi::class.java).get()
    }

    private fun initViews() {
        // 初始化控件
        rootView = findViewById(AppResources.id.famp_anim_layout)
        rootView.setAnimCallback(getAnimCallback())
        shareImage = findViewById(AppResources.id.famp_share_iv)
        contentView = findViewById(AppResources.id.famp_mp_fragment_container)
        splashView = findViewById(AppResources.id.famp_splash_layout)
        controllerView = findViewById(AppResources.id.famp_mp_controller)
        // The shared transition needs API 21 or higher. In the plain path the root is made fully
        // opaque, given the page background and the enter/exit animation pair.
        if (useShareTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playShareTransition()
        } else {
            rootView.alpha = 1f
            rootView.setBackgroundColor(rootView.resources.getColor(AppResources.color.famp_page_bg))
            activity?.overridePendingTransition(AppResources.anim.famp_anim_enter, AppResources.anim.famp_anim_exit)
        }
    }

    private fun finishWithAnimation() {
        // The reverse shared transition runs only in portrait. In landscape, or without the
        // transition, the page finishes and the same animation pair is applied straight after
        // finish().
        if (useShareTransition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                playShareTransitionReverse()
                return
            }
        }
        finish()
        activity?.overridePendingTransition(AppResources.anim.famp_anim_enter, AppResources.anim.famp_anim_exit)
    }

    private fun playShareTransition() {
        // The shared element comes from the fragment arguments, not the saved state. Anything
        // other than MPTransitionOptions.ViewAttrs falls back to the plain entrance.
        val shareElement = arguments?.getParcelable<Parcelable>("shareElement")
        if (shareElement is MPTransitionOptions.ViewAttrs) {
            ShareTransitionUtils.playEnter(
                activity,
                rootView,
                contentView,
                splashView,
                controllerView,
                shareImage,
                shareElement
            )
        } else {
            rootView.alpha = 1f
            rootView.setBackgroundColor(
                ContextCompat.getColor(
                    rootView.context,
                    AppResources.color.famp_page_bg
                )
            )
            activity?.overridePendingTransition(AppResources.anim.famp_anim_enter, AppResources.anim.famp_anim_exit)
        }
    }

    private fun playShareTransitionReverse() {
        val shareElement = arguments?.getParcelable<Parcelable>("shareElement")
        if (shareElement is MPTransitionOptions.ViewAttrs) {
            ShareTransitionUtils.playExit(
                activity,
                rootView,
                contentView,
                splashView,
                controllerView,
                shareImage,
                shareElement
            )
        } else {
            // Without view attributes there is nothing to animate back to, so the exit is the
            // plain one.
            finish()
            activity?.overridePendingTransition(AppResources.anim.famp_anim_enter, AppResources.anim.famp_anim_exit)
        }
    }

    override fun onMessage(msg: Message) {
        if (isPageDestroyed()) return
        // Code 8 finishes the page on the next handler turn. Code 1 handles any app id carried in
        // the message, not only this page's, and is ignored when that id is missing or empty.
        when (msg.what ) {
            8 -> {
                postFinish();
            }
            1 -> {
                val appId = msg.data.getString("ipc_app_id", "")
                if (appId.isEmpty()) return
                com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnvironment.getInstance().onAppExit(appId)
                // The event is sent while the record still exists, because clearAppRecord on the
                // next line removes the value that notifyAppEvent reads.
                notifyAppEvent(appId)
                com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnvironment.getInstance().clearAppRecord(appId)
                MPStateUtils.updateAppState(appId, 3, 0)
                // the program has exited: the host drops it from the registry
                FampManager.getInstance().releaseApp(appId)
            }
        }
    }

    private fun notifyAppEvent(appId: String) {
        // A record of 0 sends nothing. Otherwise, for example with a record of 3, a code-45
        // message is sent with "ipc_param" set to 3.
        if (com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnvironment.getInstance().getAppRecord(appId) == 0) return
        val message = com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory.newMessage(appId)
        message.what = 45
        message.data.putString("ipc_app_id", appId)
        message.data.putInt("ipc_param", com.zaltatro.dorvatia.allinone.base.famp.core.env.MPEnvironment.getInstance().getAppRecord(appId))
        FampManager.getInstance()
            .getIpcChannel().sendMessage(message)
    }

    /**
     * Runs for commands sent through this fragment's callback role. Codes 2 and 3 act only when
     * msg.obj equals this page's app id. Code 6 updates the controller style only for a Boolean
     * obj but always dismisses the splash on a later handler turn. Every code, known or not,
     * returns true.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> sendLaunchMessage()
            2 -> {
                if (appInfo.appId == msg.obj) {
                    // A zero delay still defers the finish until after this message has been
                    // handled.
                    handler.postDelayed({
                        finishWithAnimation();
                    }, 0);
                }
            }
            3 -> {
                if (appInfo.appId == msg.obj) loadingDelegate?.hideLoading()
            }
            4 -> {
                exitDelegate?.show()
            }
            5 -> {
                resultDelegate?.start()
            }
            6 -> {
                if (msg.obj is Boolean) controllerDelegate?.updateStyle(msg.obj as Boolean)
                handler.post {
                    splashDelegate?.dismissSplash()
                }
            }
            7 -> {
                if (msg.obj is MPVideoEntity) videoDelegate?.playVideo(msg.obj as MPVideoEntity)
            }
            8 -> {
                if (msg.obj is Int) sendApiParamMessage(msg.obj as Int)
            }
        }
        return true
    }

    private fun sendLaunchMessage() {
        val launchMessage =
            com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory.newMessage(appInfo.appId)
        // The app state is updated before the code-12 message goes out. "ipc_api_param" is the
        // string "2" here, and "ipc_param_2" is added only when a half-page extra exists.
        MPStateUtils.updateAppState(appInfo.appId, 3, 0)
        launchMessage.what = 12
        launchMessage.data.putString("ipc_app_id", appInfo.appId)
        launchMessage.data.putString("ipc_api_param", "2")
        halfPageExtra?.let {
            launchMessage.data.putString("ipc_param_2", it.appMode.toString())
        }
        FampManager.getInstance()
            .getIpcChannel().sendMessage(launchMessage)
        // If the app is alive, code 8 with the app id as obj goes to the app's own IPC channel. If
        // no alive app is found, the page finishes on its own.
        val handle = FampManager.getInstance().findAliveApp(appInfo.appId)
        handle?.let {
            val message = com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory.newMessage(appInfo.appId)
            message.what = 8
            message.obj = appInfo.appId
            handle.getIpcChannel().sendMessage(message)
        } ?: postFinish()
    }

    /**
     * Code 70 always carries the int parameter. Only when apiParam is 1 does the alive-app step of
     * sendLaunchMessage follow; for example, apiParam 2 sends just the code-70 message.
     */
    private fun sendApiParamMessage(apiParam: Int) {
        val messageNavigate =
            com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory.newMessage(appInfo.appId)
        messageNavigate.what = 70
        messageNavigate.data.putString("ipc_app_id", appInfo.appId)
        messageNavigate.data.putInt("ipc_api_param", apiParam)
        FampManager.getInstance()
            .getIpcChannel().sendMessage(messageNavigate)
        if (apiParam == 1) {
            val handle = FampManager.getInstance().findAliveApp(appInfo.appId)
            handle?.let {
                val message = com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory.newMessage(appInfo.appId)
                message.what = 8
                message.obj = appInfo.appId
                handle.getIpcChannel().sendMessage(message)
            } ?: postFinish()
        }
    }

    private fun postFinish() {
        // Posted rather than called directly, so finishing never happens in the middle of the
        // caller's message handling.
        handler.post {
            finishWithAnimation();
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the result delegate after the base class has handled them.
        resultDelegate?.onActivityResult(requestCode, resultCode, data)
    }

    private fun getAnimCallback() = animCallbackLazy.value

    /**
     * Left empty; launch data is read in onCreate through checkLaunchArguments instead.
     */
    override fun initArguments(bundle: Bundle?) {}
}
