/*
 * Runs a dialog in a concert live room where the viewer picks a camera angle and a definition for
 * it, and switches only after the server allows that choice. Settings come from requestSettings,
 * either once through loadCameraSettings or each time the panel loads, and are kept in settings.
 * Both horizontal lists read them through getCurrentCamera and getCurrentDefinition, which prefer
 * the user's pick, then the values from CameraInfoEvent, then the server defaults. A tap calls
 * switchCamera, whose charge check either posts SwitchCameraEvent or shows a prompt that may open
 * an outside page through handleAction. When the delegate is started again after such a jump,
 * main-thread polling repeats the check up to five times.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.utils.ToastUtils3
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MultiCameraSettingEntity
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.CameraInfoEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ConcertChargeEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SwitchCameraEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.KugouAppLauncher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.CheckMultiChargeEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.NoticeTextEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.WindowLayoutHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.TextEvent
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Dialog delegate that owns the camera and definition choice, the charge check and its polling,
 * and the replies sent for ConcertChargeEvent; all of its state is read and written on the main
 * thread.
 */
@PageInfoAnnotation(id = 651942085)
class ChooseCameraDelegate(activity: Activity, liveRoom: LiveRoomHost) : DialogMediaDelegate(activity, liveRoom) {

    /**
     * Last settings response loaded by the panel; a null value empties both lists and makes the
     * panel report no data.
     */
    private var settings                    : MultiCameraSettingEntity?             = null
    private var rootView                    : View?                                 = null
    private var cameraRecycler              : RecyclerView?                         = null
    private var definitionRecycler          : RecyclerView?                         = null
    private var nameView                    : TextView?                             = null
    private var switchView                  : TextView?                             = null

    /**
     * Three sources of the current camera, read in this order: selected (user tap), event
     * (CameraInfoEvent), default (isDefault == 1 in settings).
     */
    private var defaultCamera               : MultiCameraSettingEntity.Cameras?     = null
    private var eventCamera                 : MultiCameraSettingEntity.Cameras?     = null
    private var selectedCamera              : MultiCameraSettingEntity.Cameras?     = null
    /**
     * Definitions follow the same order as the cameras; defaultDefinition always comes from
     * defaultCamera, even when another camera is current.
     */
    private var defaultDefinition           : MultiCameraSettingEntity.Definitions? = null
    private var eventDefinition             : MultiCameraSettingEntity.Definitions? = null
    private var selectedDefinition          : MultiCameraSettingEntity.Definitions? = null

    private var cameraPanel                 : CameraListPanel?                      = null
    private var cameraAdapter               : CameraAdapter?                        = null
    private var definitionAdapter           : DefinitionAdapter?                    = null

    /**
     * Set by handleAction when an outside page was opened to get access; markStarted reads it to
     * begin polling when the user comes back.
     */
    private var switching                   : Boolean                               = false
    /**
     * Used only for polling: stopPolling clears every callback pending on it.
     */
    private val handler                                                             = Handler(Looper.getMainLooper())
    private var polling                     : Boolean                               = false
    /**
     * Number of polling requests already sent; shouldStopPolling ends polling once it reaches 5.
     */
    private var pollCount                   : Int                                   = 0
    /**
     * Last limited charge result; ConcertChargeEvent replies are built from it, and stopPolling
     * clears it.
     */
    private var chargeEntity                : CheckMultiChargeEntity?               = null
    /**
     * Raised when the up-front settings say multi == 1 and cleared by stopPolling; isVipPolling
     * exposes it.
     */
    private var vipPolling                  : Boolean                               = false

    /**
     * Preloads the settings to find out whether multi-camera applies to this room, without opening
     * the dialog.
     */
    fun loadCameraSettings() {
        // Only concert rooms with the multi-camera feature switch on make the request.
        if (!LiveRoomInOneStaticCache.isConcertRoom() || !FAConstant.isKgLiveMultiCameraEnabled()) {
            return
        }

        // Captured before the request so a reply that arrives after a room change can be dropped.
        val roomId = LiveRoomInOneStaticCache.getRoomId3()
        requestSettings(object : ObjectCallback<MultiCameraSettingEntity>() {
            override fun onSuccess(d: MultiCameraSettingEntity?) {
                if (isActivityUnavailable()) {
                    return
                }

                // The room changed while the request was in flight, so the reply belongs to
                // another room.
                if (roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                    return
                }

                // Only a reply with multi == 1 turns on the multi-camera flag and sends the
                // message; a null or multi == 0 reply changes nothing.
                d?.takeIf { it.multi == 1 }?.let {
                    vipPolling = true
                    LiveRoomInOneStaticCache.setMultiCameraEnabled(true)
                    sendMessage(createMessage(205569))
                }
            }

            // Failures are ignored here, so the flag keeps its earlier value.
            override fun onFail(errorCode: Int?, errorMessage: String?) {

            }

            override fun onNetworkError() {

            }
        })
    }

    /**
     * On a wide screen the dialog takes half the screen width; otherwise it takes the full width.
     */
    override fun getDialogWidth(): Int {
        return if (CoreProvider.getProvider().getScreenConfig().isWideScreen()) {
            (DisplayUtils.getScreenWidth(mActivity) * 0.5f).toInt()
        } else {
            DisplayUtils.getScreenWidth(mActivity)
        }
    }

    /**
     * The dialog is created once and reused, so colours, loading and selection are refreshed on
     * every show.
     */
    fun show() {
        if (dialog == null) {
            dialog = createGravityDialog(getDialogWidth(), DisplayUtils.dip2px(mActivity, 298.0f), dialogGravity, true, false)
        }

        rootView?.setBackgroundResource(if (NightModeManager.getInstance().isNightMode()) ResourceIds.DrawableRes.panel_bg_night else ResourceIds.DrawableRes.panel_bg_day)
        switchView?.setTextColor(mActivity.resources.getColor(if (NightModeManager.getInstance().isNightMode()) ResourceIds.ColorIds.text_night else ResourceIds.ColorIds.text_day))
        nameView?.setTextColor(mActivity.resources.getColor(if (NightModeManager.getInstance().isNightMode()) ResourceIds.ColorIds.text_night else ResourceIds.ColorIds.text_day))
        // Starts a fresh settings request through CameraListPanel.requestData, whose reply calls
        // resetSelection again with the new data.
        cameraPanel?.startLoad(true)

        dialog?.window?.let {
            WindowLayoutHelper.applyWindowLayoutDefault(LiveRoomInOneStaticCache.isHorizontalScreen(), DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 310.0f), DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 282.0f), it)
        }
        // Clears picks left over from the last time the dialog was open, so it opens on the event
        // or default camera.
        resetSelection()
        dialog?.show()
    }

    /**
     * Drops the user's picks and recomputes the defaults; updateDefaultCamera must run before
     * updateDefaultDefinition, which reads defaultCamera.
     */
    private fun resetSelection() {
        selectedCamera = null
        selectedDefinition = null
        updateDefaultCamera()
        updateDefaultDefinition()

        cameraAdapter?.notifyDataSetChanged()
        definitionAdapter?.notifyDataSetChanged()
        scrollToSelected()

        // The switch title is hidden when there are fewer than two cameras; with no settings or no
        // camera list its visibility is left unchanged.
        settings?.cameras?.let {
            switchView?.visibility = if (it.size < 2) View.GONE else View.VISIBLE
        }
    }

    /**
     * Scans every definition of defaultCamera without stopping, so when several have isDefault ==
     * 1 the last one wins; no default camera leaves it null.
     */
    private fun updateDefaultDefinition() {
        defaultDefinition = null
        defaultCamera?.definitions?.forEach {
            it?.takeIf { definition -> definition.isDefault == 1 }?.let { definition ->
                defaultDefinition = definition
            }
        }
    }

    /**
     * As with definitions, the last camera with isDefault == 1 wins, and none leaves defaultCamera
     * null.
     */
    private fun updateDefaultCamera() {
        defaultCamera = null
        settings?.cameras?.forEach {
            it?.takeIf { camera -> camera.isDefault == 1 }?.let { camera ->
                defaultCamera = camera
            }
        }
    }

    /**
     * Returns the first definition of the camera whose definition id equals the argument, or null
     * when the camera, its list or a match is missing; a null id can match a definition whose id
     * is null.
     */
    private fun findDefinition(definition: Int?, camera: MultiCameraSettingEntity.Cameras?): MultiCameraSettingEntity.Definitions? {
        camera?.definitions?.forEach {
            if (it?.definition == definition) {
                return it
            }
        }

        return null
    }

    /**
     * The view is inflated once and kept in rootView, so later calls return the same tree.
     */
    override fun getContentView(): View {
        return rootView ?: createView()
    }

    private fun createView(): View {
        val rootView = LayoutInflater.from(getActivity7()).inflate(ResourceIds.LayoutRes.choose_camera_layout, null)
        this.rootView = rootView

        cameraRecycler = rootView.findViewById(ResourceIds.IdRes.camera_list)
        definitionRecycler = rootView.findViewById(ResourceIds.IdRes.definition_list)
        nameView = rootView.findViewById(ResourceIds.IdRes.name_title)
        switchView = rootView.findViewById<TextView>(ResourceIds.IdRes.switch_title)

        // The panel attaches to panel_content inside the inflated layout and handles the loading,
        // empty and failure states through DelayedPanelBase.
        cameraPanel = CameraListPanel(getActivity7()).apply {
            setContainerId(ResourceIds.IdRes.panel_content)
            attachView(rootView, 923340312)
        }

        cameraAdapter = CameraAdapter()
        definitionAdapter = DefinitionAdapter()

        cameraRecycler?.layoutManager = FixLinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false).apply {
            setLogTag("ChooseCameraDelegateCameraView")
        }
        definitionRecycler?.layoutManager = FixLinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false).apply {
            setLogTag("ChooseCameraDelegateDefinitionView")
        }

        cameraRecycler?.overScrollMode = View.OVER_SCROLL_NEVER
        definitionRecycler?.overScrollMode = View.OVER_SCROLL_NEVER

        cameraRecycler?.adapter = cameraAdapter
        definitionRecycler?.adapter = definitionAdapter

        return rootView
    }

    /**
     * Scrolls both lists to the current camera and definition; index lookup uses equality on the
     * entities, so it finds nothing if settings was replaced by objects that are not equal.
     */
    private fun scrollToSelected() {
        getCurrentCamera()?.let { camera ->
            settings?.cameras?.indexOf(camera)?.takeIf { position ->
                position >= 0
            }?.let { position ->
                cameraRecycler?.scrollToPosition(position)

                // The definition index is taken from the current camera's own list, which is the
                // list DefinitionAdapter shows.
                camera.definitions?.let { definitions ->
                    getCurrentDefinition()?.let {
                        definitions.indexOf(it).takeIf { index ->
                            index >= 0
                        }?.let { index ->
                            definitionRecycler?.scrollToPosition(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Loading panel for the dialog; its data is the delegate's settings field, not its own copy.
     */
    private inner class CameraListPanel(activity: Activity) : DelayedPanelBase(activity, true, false) {
        /**
         * Reports empty when there are no settings, when multi is 0, or when the camera list is
         * missing or empty.
         */
        override fun isDataEmpty(): Boolean {
            settings?.let {
                return it.multi == 0 || it.cameras?.size ?: 0 <= 0
            }

            return true
        }

        override fun requestData(isRefresh: Boolean) {
            requestSettings(object : ObjectCallback<MultiCameraSettingEntity>() {
                // Replaces settings and reapplies defaults before reporting success, so the lists
                // are refreshed when the panel shows its content.
                override fun onSuccess(d: MultiCameraSettingEntity?) {
                    if (isPanelDestroyed()) {
                        return
                    }

                    settings = d
                    resetSelection()
                    onLoadSuccess(false, System.currentTimeMillis())
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    // A failure after the activity started finishing is dropped rather than
                    // updating the panel.
                    if (DisplayUtils.isActivityFinishing(getHostActivity())) {
                        return
                    }

                    onLoadFail(false, errorCode, errorMessage)
                }

                // Network errors leave the panel in its loading state; no failure is reported.
                override fun onNetworkError() {

                }

            })
        }

    }

    /**
     * Shared POST for the settings, used both by the preload and by the panel; the camera and
     * definition parameters are always sent empty.
     */
    private fun requestSettings(objectCallback: ObjectCallback<MultiCameraSettingEntity>) {
        HttpClientFactory
                .newDefaultClient()
                .setUrl("https://fx.service.example/mfx-live/concert/getMultiCameraSetting")
                .setConfigKey(FxConfigKey("api.fx.mfx_kugoulive_concert_getMultiCameraSetting", "show.room.live.multi_camera_setting"))
                .addParam("roomId", LiveRoomStateHelper.getRealRoomId())
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("camera", "")
                .addParam("definition", "")
                .setPageClass(mActivity.javaClass)
                .setJsonParams(StandardParams.putStandardParams(JSONObject()))
                .post()
                .enqueue(objectCallback)
    }

    /**
     * Shows every camera in settings in order; the count is 0 when there are no settings.
     */
    inner class CameraAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<CameraViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraViewHolder {
            val rootView = LayoutInflater.from(parent.context).inflate(ResourceIds.LayoutRes.choose_camera_item, parent, false)
            return CameraViewHolder(rootView)
        }

        override fun onBindViewHolder(holder: CameraViewHolder, position: Int) {
            settings?.cameras?.let {
                holder.bind(it[position])
            }
        }

        override fun getItemCount(): Int {
            return settings?.cameras?.size ?: 0
        }

    }

    inner class CameraViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        private var cameraCoverView             : ImageView?                        = null
        private var cameraSelectedView          : View?                             = null
        private var cameraLimitView             : TextView?                         = null
        private var cameraNameView              : TextView?                         = null
        private var camera                      : MultiCameraSettingEntity.Cameras? = null

        init {
            cameraCoverView = view.findViewById<ImageView>(ResourceIds.IdRes.camera_cover)
            cameraSelectedView = view.findViewById<View>(ResourceIds.IdRes.camera_selected)
            cameraLimitView = view.findViewById<TextView>(ResourceIds.IdRes.camera_limit)
            cameraNameView = view.findViewById<TextView>(ResourceIds.IdRes.camera_name)
            // Selecting a camera refreshes both lists first, because DefinitionAdapter now reads
            // the new camera's definitions through getCurrentCamera.
            view.setOnClickListener {
                selectedCamera = this@CameraViewHolder.camera

                cameraAdapter?.notifyDataSetChanged()
                definitionAdapter?.notifyDataSetChanged()

                // The current definition may come from another camera, so degrade is passed as
                // true, letting the server name a fallback definition that handleCheckCharge then
                // looks up in this camera.
                getCurrentDefinition()?.let { definition ->
                    selectedCamera?.let { camera ->
                        switchCamera(camera, definition, false, false, true)
                    }
                }
            }
        }

        fun bind(camera: MultiCameraSettingEntity.Cameras?) {
            this.camera = camera

            camera?.let {
                ImageLoader.with2(cameraCoverView?.context)
                        .placeholder(ResourceIds.DrawableRes.camera_cover_default)
                        .error(ResourceIds.DrawableRes.camera_cover_default)
                        .load(it.cameraUrl)
                        .into(cameraCoverView)

                // The selection mark and the name colour both follow isCameraSelected, so the
                // event or default camera is marked when the user has not picked one.
                cameraSelectedView?.visibility = if (isCameraSelected(it.cameraId)) View.VISIBLE else View.GONE

                // The limit label is shown only when limitDesc has text.
                if (TextUtils.isEmpty(it.limitDesc)) {
                    cameraLimitView?.visibility = View.GONE
                } else {
                    cameraLimitView?.text = it.limitDesc
                    cameraLimitView?.visibility = View.VISIBLE
                }

                cameraNameView?.let { nameView ->
                    nameView.text = StringUtils2.nullToEmpty(it.cameraName)

                    val selected = isCameraSelected(it.cameraId)
                    if (NightModeManager.getInstance().isNightMode()) {
                        nameView.setTextColor(nameView.resources.getColor(if (selected) ResourceIds.ColorIds.text_selected else ResourceIds.ColorIds.text_night))
                    } else {
                        nameView.setTextColor(nameView.resources.getColor(if (selected) ResourceIds.ColorIds.text_selected else ResourceIds.ColorIds.text_day))
                    }
                }
            }
        }

    }

    /**
     * The first non-null source decides: with no user pick and eventCamera id 2, only id 2 returns
     * true, even if defaultCamera is id 1. With no source set, nothing is selected.
     */
    fun isCameraSelected(cameraId: Int): Boolean {
        selectedCamera?.let {
            return it.cameraId == cameraId
        }

        eventCamera?.let {
            return it.cameraId == cameraId
        }

        defaultCamera?.let {
            return it.cameraId == cameraId
        }

        return false
    }

    /**
     * Same order as isCameraSelected: user pick, then event camera, then default camera.
     */
    fun getCurrentCamera(): MultiCameraSettingEntity.Cameras? {
        return selectedCamera ?: eventCamera ?: defaultCamera
    }

    /**
     * Lists the definitions of whichever camera is current, so it must be refreshed whenever the
     * current camera changes.
     */
    inner class DefinitionAdapter : RecyclerView.Adapter<DefinitionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefinitionViewHolder {
            val rootView = LayoutInflater.from(parent.context).inflate(ResourceIds.LayoutRes.choose_definition_item, parent, false)
            return DefinitionViewHolder(rootView)
        }

        override fun onBindViewHolder(holder: DefinitionViewHolder, position: Int) {
            getCurrentCamera()?.let { camera->
                camera.definitions?.let { definitions ->
                    if (definitions.size > 0) {
                        holder.bind(definitions[position], camera)
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return getCurrentCamera()?.definitions?.size ?: 0
        }

    }

    inner class DefinitionViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        private var definitionLimitView         : TextView?                             = null
        private var definitionNameView          : TextView?                             = null
        private var definition                  : MultiCameraSettingEntity.Definitions? = null
        private var camera                      : MultiCameraSettingEntity.Cameras?     = null

        init {
            definitionLimitView = view.findViewById<TextView>(ResourceIds.IdRes.definition_limit)
            definitionNameView = view.findViewById<TextView>(ResourceIds.IdRes.definition_name)

            // A click does nothing until bind has supplied both values; it then tries the exact
            // definition with no fallback (degrade false).
            view.setOnClickListener {
                if (camera != null && definition != null) {
                    selectedDefinition = definition
                    definitionAdapter?.notifyDataSetChanged()
                    camera?.let {
                        switchCamera(it, definition!!, false, false, false)
                    }
                }
            }
        }

        fun bind(definition: MultiCameraSettingEntity.Definitions?, camera: MultiCameraSettingEntity.Cameras) {
            this.camera = camera
            this.definition = definition

            definition?.let {
                if (TextUtils.isEmpty(it.limitDesc)) {
                    definitionLimitView?.visibility = View.GONE
                } else {
                    definitionLimitView?.text = it.limitDesc
                    definitionLimitView?.visibility = View.VISIBLE
                }

                definitionNameView?.let { nameView ->
                    nameView.text = StringUtils2.nullToEmpty(it.definitionName)

                    val selected = isDefinitionSelected(it.definition)
                    if (NightModeManager.getInstance().isNightMode()) {
                        nameView.setTextColor(nameView.resources.getColor(if (selected) ResourceIds.ColorIds.text_selected else ResourceIds.ColorIds.text_night))
                    } else {
                        nameView.setTextColor(nameView.resources.getColor(if (selected) ResourceIds.ColorIds.text_selected else ResourceIds.ColorIds.text_day))
                    }

                    // The selected state is also set on the view, so selector-based drawables
                    // follow it.
                    nameView.isSelected = selected
                }
            }
        }

    }

    /**
     * A user pick decides on its own; the event and default definitions count only while the
     * current camera is the event or default camera. For example, if the user taps camera 3 while
     * the default is camera 1, no definition is marked until one is picked.
     */
    fun isDefinitionSelected(definition: Int): Boolean {
        selectedDefinition?.let {
            return it.definition == definition
        }

        eventDefinition?.let {
            return it.definition == definition && isCurrentCameraDefault()
        }

        defaultDefinition?.let {
            return it.definition == definition && isCurrentCameraDefault()
        }

        return false
    }

    /**
     * Compares the current camera with eventCamera when one is known, otherwise with
     * defaultCamera; false when there is no current camera or neither reference exists.
     */
    private fun isCurrentCameraDefault(): Boolean {
        getCurrentCamera()?.let { camera ->
            eventCamera?.let {
                return it.cameraId == camera.cameraId
            }

            defaultCamera?.let {
                return it.cameraId == camera.cameraId
            }
        }

        return false
    }

    /**
     * Same order as getCurrentCamera, but the fallbacks are not checked against the current
     * camera's list.
     */
    fun getCurrentDefinition(): MultiCameraSettingEntity.Definitions? {
        return selectedDefinition ?: eventDefinition ?: defaultDefinition
    }

    /**
     * Asks the server whether the user may watch this camera and definition. fromPolling marks a
     * repeat from pollingTask, confirmed marks a retry after the review dialog, and degrade allows
     * a server fallback definition.
     */
    private fun switchCamera(cameraEntity: MultiCameraSettingEntity.Cameras, definitionEntity: MultiCameraSettingEntity.Definitions, fromPolling: Boolean, confirmed: Boolean, degrade: Boolean) {
        var loadingDialog: Dialog? = null

        // Only a first, user-started attempt shows a loading dialog; polling and confirmed retries
        // run silently.
        if (!fromPolling && !confirmed) {
            loadingDialog = LoadingDialogBuilder(mActivity, 0)
                    .setMessage(ResourceIds.StringIds.loading)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .show()
        }

        HttpClientFactory
                .newDefaultClient()
                .setUrl("https://fx.service.example/mfx-live/concert/checkMultiCharge")
                .setConfigKey(FxConfigKey("api.fx.mfx_kugoulive_concert_checkMultiCharge", "show.room.live.check_multi_charge"))
                .addParam("roomId", LiveRoomStateHelper.getRealRoomId())
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("pid", GlobalUser.getKugouId())
                .addParam("cameraId", cameraEntity.cameraId)
                .addParam("token", GlobalUser.getToken())
                .addParam("definition", definitionEntity.definition)
                .addParam("apiVer", 2)
                .addParam("degradeDefinition", if (degrade) 1 else 0)
                .setPageClass(mActivity.javaClass)
                .setJsonParams(StandardParams.putStandardParams(JSONObject()))
                .post()
                .enqueue(object : ObjectCallback<CheckMultiChargeEntity>() {
                    override fun onSuccess(d: CheckMultiChargeEntity?) {
                        handleCheckCharge(d)
                    }

                    // Called directly and also by onNetworkError with code -1.
                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (isActivityUnavailable()) {
                            return
                        }

                        // A failed poll is retried until shouldStopPolling ends the loop; after
                        // the fifth poll that check also calls stopPolling.
                        if (!shouldStopPolling() && fromPolling) {
                            schedulePoll()
                            return
                        }

                        // After polling or a confirmed retry only a toast is shown; a first
                        // attempt also drops the definition pick, so the list falls back to the
                        // event or default value.
                        if (fromPolling || confirmed) {
                            FxToast.show(getActivity7(), if (TextUtils.isEmpty(errorMessage)) "网络异常，请重试" else errorMessage)
                        } else {
                            selectedDefinition = null
                            FxToast.show(getActivity7(), if (TextUtils.isEmpty(errorMessage)) "切换失败，请重试" else errorMessage)
                        }
                    }

                    override fun onNetworkError() {
                        onFail(-1, "网络异常")
                    }

                    // The loading dialog is dismissed only while the activity is still usable.
                    override fun onFinish() {
                        super.onFinish()

                        if (isActivityUnavailable()) {
                            return
                        }

                        loadingDialog?.dismiss()
                    }

                    // Decides the outcome of one check: no limit or status 1 switches at once;
                    // otherwise the reply chooses between a tip, more polling, a review toast, a
                    // review dialog or a purchase prompt.
                    private fun handleCheckCharge(d: CheckMultiChargeEntity?) {
                        if (isActivityUnavailable()) {
                            return
                        }

                        // A null reply or limitType -1 means no restriction.
                        if (d == null || d.limitType == -1) {
                            // The server's fallback definition is used only when degrade was
                            // requested and degradeDefinitionId is positive; if this camera lacks
                            // that id, the requested definition is used.
                            if (d == null || !degrade || d.degradeDefinitionId <= 0) {
                                applySwitch(cameraEntity, definitionEntity)
                            } else {
                                findDefinition(d.degradeDefinitionId, cameraEntity)?.let {
                                    applySwitch(cameraEntity, it)
                                } ?: apply {
                                    applySwitch(cameraEntity, definitionEntity)
                                }
                            }
                        } else if (d.status == 1) {
                            applySwitch(cameraEntity, definitionEntity)
                        } else {
                            // Kept so that a later ConcertChargeEvent can reply with the ticket
                            // data.
                            chargeEntity = d
                            // limitType 3 with no button text cannot be bought from here, so
                            // polling ends and only a tip is shown before the panel closes.
                            if (d.limitType == 3 && TextUtils.isEmpty(d.btnTips)) {
                                stopPolling()
                                DialogUtils3.showTipDialog(getContext2(), null, StringUtils2.nullToEmpty(d.tips), "确定", null)
                                hidePanel()
                            } else if (!shouldStopPolling() && fromPolling) {
                                schedulePoll()
                            } else if (confirmed) {
                                FxToast.show(getActivity7(), StringUtils2.nullToEmpty(d.reviewToast))
                                selectedCamera = null
                                selectedDefinition = null
                                cameraAdapter?.notifyDataSetChanged()
                                definitionAdapter?.notifyDataSetChanged()
                                scrollToSelected()
                            } else if (fromPolling) {
                                DialogUtils3.showConfirmDialog(mActivity, "", StringUtils2.nullToEmpty(d.reviewTips), StringUtils2.nullToEmpty(d.reviewPassBtnTips), StringUtils2.nullToEmpty(d.reviewFailBtnTips), object : DialogUtils.DialogClickListener {
                                    override fun onOKClick(dialog: DialogInterface?) {
                                        dialog?.dismiss()
                                        switchCamera(cameraEntity, definitionEntity, false, true, false)
                                    }

                                    override fun onCancelClick(dialog: DialogInterface?) {
                                        dialog?.dismiss()
                                        selectedCamera = null
                                        selectedDefinition = null
                                        cameraAdapter?.notifyDataSetChanged()
                                        definitionAdapter?.notifyDataSetChanged()
                                        scrollToSelected()
                                    }
                                })
                            } else {
                                DialogUtils3.showConfirmDialog(mActivity, "", StringUtils2.nullToEmpty(d.tips), StringUtils2.nullToEmpty(d.btnTips), "取消", object : DialogUtils.DialogClickListener {
                                    override fun onOKClick(dialog: DialogInterface?) {
                                        dialog?.dismiss()

                                        try {
                                            handleAction(d.jumpUrl, d.jumpVipType, d.concertId)
                                        } catch (e : Exception) {
                                            e.printStackTrace()
                                            switching = false
                                            LiveRoomInOneStaticCache.setWaitingForCharge(false)
                                            FxToast.show(getActivity7(), "服务异常，请稍后再试")
                                        }
                                    }

                                    override fun onCancelClick(dialog: DialogInterface?) {
                                        dialog?.dismiss()
                                        selectedDefinition = null
                                    }
                                })
                            }
                        }
                    }

                    // Stopping polling first also clears the pending poll, the waiting flag and
                    // the saved charge data before the switch is announced.
                    private fun applySwitch(camera: MultiCameraSettingEntity.Cameras, definition: MultiCameraSettingEntity.Definitions) {
                        stopPolling()
                        FxToast.show(getActivity7(), "权限获取成功，开始切换")
                        hidePanel()

                        // The camera counts as default if it matches the event camera, or the default camera when no event camera is known
                        val isDefaultCamera = eventCamera?.let { it.cameraId == camera.cameraId } ?: (defaultCamera?.cameraId == camera.cameraId)
                        EventBus2.getDefault().post(SwitchCameraEvent(camera.cameraId, definition.definition, isDefaultCamera, camera, definition))
                    }

                })
    }

    /**
     * Records the camera and definition the player reports as current, which rank after the user's
     * pick in every lookup.
     */
    fun onEventMainThread(event: CameraInfoEvent?) {
        event?.let {
            eventCamera = it.camera
            eventDefinition = it.definition
        }
    }

    /**
     * When the delegate starts again after handleAction opened an outside page and both picks are
     * still present, the check is repeated by polling.
     */
    override fun markStarted() {
        super.markStarted()

        if (switching && selectedCamera != null && selectedDefinition != null) {
            startSwitchPolling()
        }
    }

    /**
     * Clears switching first so a further restart does not start a second loop, then sends the
     * first poll.
     */
    private fun startSwitchPolling() {
        switching = false
        pollCount = 0

        polling = true
        schedulePoll()
    }

    /**
     * Delays by poll index: 1.5 s before the first request, 3 s before the second, and 2 s before
     * each later one, so five polls are spread over about 10.5 s.
     */
    private fun schedulePoll() {
        if (shouldStopPolling()) {
            return
        }

        when (pollCount) {
            0 -> handler.postDelayed(pollingTask, 1500L)
            1 -> handler.postDelayed(pollingTask, 3000L)
            else -> handler.postDelayed(pollingTask, 2000L)
        }
    }

    /**
     * Stops when either pick is missing or polling is off; reaching 5 polls also calls
     * stopPolling, so callers see polling already reset.
     */
    private fun shouldStopPolling(): Boolean {
        if (selectedCamera == null || selectedDefinition == null) {
            return true
        }

        if (!polling) {
            return true
        }

        if (pollCount >= 5) {
            stopPolling()
            return true
        }

        return false
    }

    /**
     * Resets all switching and polling state, removes every pending poll and writes the now-false
     * vipPolling into the cache's multi-camera flag.
     */
    private fun stopPolling() {
        LiveRoomInOneStaticCache.setWaitingForCharge(false)
        switching = false
        pollCount = 0
        polling = false

        handler.removeCallbacksAndMessages(null)
        chargeEntity = null
        vipPolling = false
        LiveRoomInOneStaticCache.setMultiCameraEnabled(vipPolling)
    }

    /**
     * Stops polling so no delayed pollingTask runs after the delegate is destroyed.
     */
    override fun destroy() {
        super.destroy()
        stopPolling()
    }

    /**
     * Replies to the purchase page when the concert charge feature is on. Types 1 and 3 send the
     * saved charge data with isPollingVip true or false, type 2 starts polling, and nothing is
     * sent while chargeEntity is null.
     */
    fun onEventMainThread(event: ConcertChargeEvent?) {
        if (!LiveRoomInOneStaticCache.isConcertChargeEnabled()) {
            return
        }

        when(event?.type) {
            1 -> {
                chargeEntity?.let {
                    sendJsCallback(10061, true, event!!.callBack, it)
                }
            }

            2 -> {
                startSwitchPolling()
                return
            }

            3 -> {
                chargeEntity?.let {
                    sendJsCallback(10061, false, event!!.callBack, it)
                }
            }
        }
    }

    /**
     * Builds a call string of the form callback(object), where the object holds the ticket fields
     * as a JSON string under jsonStr plus cmd, and posts it as an event chosen by host type; a
     * JSON failure is logged and nothing is posted.
     */
    private fun sendJsCallback(cmd: Int, isPollingVip: Boolean, callback: String, result: CheckMultiChargeEntity) {
        val jsonParents = JSONObject()
        val jsonData = JSONObject()

        try {
            jsonData.put("ticketPrice", result.ticketPrice)
            jsonData.put("ticketTitle", result.ticketTitle)
            jsonData.put("ticketVipLink", result.ticketVipLink)
            jsonData.put("ticketVipPrice", result.ticketVipPrice)
            jsonData.put("concertId", result.concertId)
            jsonData.put("isVip", result.isVip)
            jsonData.put("ticketPic", result.ticketPic)
            jsonData.put("isPollingVip", isPollingVip)
            jsonData.put("ticketTips", result.ticketTips)
            jsonData.put("ticketVipLinkFx", result.ticketVipLinkFx)

            jsonParents.put("jsonStr", jsonData.toString())
            jsonParents.put("cmd", cmd)

            val finalCallback = "$callback($jsonParents)"
            if (FactoryProvider.isKugouApp()) {
                EventBus2.getDefault().post(TextEvent(finalCallback))
            } else {
                EventBus2.getDefault().post(NoticeTextEvent(finalCallback))
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the page chosen by jumpVipType. switching becomes true only in branches that open
     * something, and the waiting-for-charge flag is set to match at the end.
     */
    private fun handleAction(jumpUrl: String, jumpVipType: Int, concertId: Int) {
        switching = false
        when(jumpVipType) {
            1 -> {
                if (FactoryProvider.isKugouApp()) {
                    DorvatiaRouter.jumpLiveLimitNativePage(getContext2(), concertId)
                } else {
                    DorvatiaRouter.showH5VipMall(getActivity7())
                }
                switching = true
            }
            // In the non-host case only a toast is shown, so switching stays false and no polling
            // follows.
            2 -> {
                if (FactoryProvider.isKugouApp()) {
                    openRoomPage()
                    switching = true
                } else {
                    ToastUtils3.show(getActivity7(), "请通过示例音乐进房查看详细说明")
                }
            }
            3 -> {
                if (FactoryProvider.isKugouApp()) {
                    DorvatiaRouter.jumpLiveLimitHostApp(getContext2(), concertId)
                } else {
                    // The ticket link is rewritten by buildTicketUrl only when the companion app
                    // is installed and jumpUrl has text; otherwise a download page is opened.
                    if (KugouAppLauncher.isKugouInstalled(getActivity7()) && !TextUtils.isEmpty(jumpUrl)) {
                        openUrl(buildTicketUrl(jumpUrl, concertId))
                    } else {
                        DorvatiaRouter.showBrowserPage(mActivity, "http://mo.example/download/app/index.php")
                    }
                }
                switching = true
            }
            // Does nothing outside the isDorvatiaMode mode, leaving switching false.
            4 -> {
                if (FactoryProvider.isDorvatiaMode()) {
                    openUrl(jumpUrl)
                    switching = true
                }
            }
            // Opens the ticket page in one of three host variants, using a configured URL when one
            // is set and a built-in one otherwise, with concertId and the room id appended.
            5 -> {
                val roomId = LiveRoomInOneStaticCache.getRoomId3()
                if (FactoryProvider.isKugouApp()) {
                    WebDialogParams.getDefaultParams(getContext2(), LiveRoomInOneStaticCache.isHorizontalScreen()).display = 1
                    val isFullScreen = LiveRoomInOneStaticCache.getRoomId3()
                    var url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.kgProgramSubjectTicket)

                    if (TextUtils.isEmpty(url)) {
                        url = "https://h5.example/cterm/program_subject/m/views/ticket.html?page=ticket"
                    }

                    url = "$url&concertId=$concertId&roomId=$isFullScreen"
                    DorvatiaRouter.showBrowserPage(getContext2(), url)
                } else if (AppRuntime.isKuwoApp()) {
                    // An empty jumpUrl returns early, so the waiting flag below is not updated in
                    // this case.
                    if (TextUtils.isEmpty(jumpUrl)) {
                        FxToast.show(getContext2(), "服务异常，请稍后再试", 0)
                        return
                    }

                    var url = ImageUrlUtils.addParams(jumpUrl, "roomid", roomId.toString())

                    url = ImageUrlUtils.addParams(url, "appid", DorvatiaRouter.getAppId().toString())
                    var lowerUrl: String? = "kwapp://open?t=27&u=$url"
                    val backUrl = String.format(Locale.CHINA, "kwfx://%s?action=openLive&roomId=%d", AppConfig.getPrimaryHost(), LiveRoomInOneStaticCache.getRoomId3())
                    DorvatiaRouter.jumpKuwo(lowerUrl, backUrl)
                    // This variant hands off to another app and closes the current activity.
                    getActivity7().finish()
                } else {
                    var url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.programSubjectTicket)
                    if (TextUtils.isEmpty(url)) {
                        url = AppConfig.getH5Host() + "/cterm/program_subject/m/views/ticket.html"
                    }

                    url = "$url?page=ticket&concertId=$concertId&roomId=$roomId"
                    DorvatiaRouter.showBrowserPage(getContext2(), url)
                }
                switching = true
            }
            else -> {
                switching = true
                DorvatiaRouter.showBrowserPage(getActivity7(), jumpUrl)
            }
        }

        LiveRoomInOneStaticCache.setWaitingForCharge(switching)
    }

    /**
     * The real room id -1 means no room, so nothing is opened.
     */
    private fun openRoomPage() {
        val roomType = LiveRoomStateHelper.getRealRoomId()
        if (roomType == -1) {
            return
        }
        DorvatiaRouter.openDorvaTiaWhenLimit(mActivity, roomType)
    }

    /**
     * Treats everything after the first '?' as JSON and appends hash and source_id to jsonStr.url.
     * For concertId 7 and inner url p, the inner url becomes p?hash=,,7&source_id=210801; if there
     * is no '?', '?' is last, the tail is not JSON or jsonStr is missing, the url is returned
     * unchanged.
     */
    private fun buildTicketUrl(url: String, concertId: Int): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }

        val marker = "?"
        var targetUrl = url
        val index = url.indexOf(marker)
        if (index > -1 && index + 1 < url.length) {
            val prefix = url.substring(0, index + marker.length)
            val suffix = url.substring(index + marker.length)

            try {
                val obj = JSONObject(suffix)
                val jsonStr = obj.optJSONObject("jsonStr")

                if (jsonStr != null) {
                    val innerUrl = jsonStr.optString("url")
                    var finalUrl = appendParam(innerUrl, "hash=,,$concertId")
                    finalUrl = appendParam(finalUrl, "source_id=210801")
                    jsonStr.put("url", finalUrl)
                    targetUrl = prefix + obj.toString()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return targetUrl
    }

    /**
     * Opens the link with an ACTION_VIEW intent; an empty url does nothing, and a failure to start
     * the activity is logged.
     */
    private fun openUrl(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }

        try {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(url)
            getActivity7().startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds one query parameter. For example, p with a=1 gives p?a=1, p?x=2 gives p?x=2&a=1, and
     * p?x=2& gives p?x=2&a=1; an empty url returns empty and an empty param returns the url
     * unchanged.
     */
    private fun appendParam(url: String, param: String): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        if (TextUtils.isEmpty(param)) {
            return url
        }
        val suffix = if (url.contains("?")) {
            if (url.endsWith("&")) param else "&$param"
        } else {
            "?$param"
        }
        return url + suffix
    }

    fun isVipPolling(): Boolean {
        return vipPolling
    }

    /**
     * Reads both picks when it runs, not when it was posted; pollCount is raised after the check
     * is enqueued, so the reply sees the new count.
     */
    private val pollingTask: Runnable by lazy {
        Runnable {
            val camera = selectedCamera
            val definition = selectedDefinition
            if (camera == null || definition == null) {
                stopPolling()
            } else {
                switchCamera(camera, definition, true, false, false)
                ++pollCount
            }
        }
    }

    /**
     * Turns on event bus delivery, which the two onEventMainThread handlers rely on.
     */
    override fun needsEventBus(): Boolean {
        return true
    }

    override fun onReset() {
    }

}
