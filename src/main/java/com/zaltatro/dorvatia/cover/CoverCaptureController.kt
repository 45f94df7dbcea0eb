/*
 * Runs a cover-photo capture screen: onViewCreated builds a LiveFlutterPlugin bridge and a
 * CaptureDelegate tied to the preview area, then binds the buttons and layouts. Lifecycle hooks
 * are passed on to the bridge. Clicks arrive through onClick and messages through handleMessage,
 * and both end up calling the delegate or opening the bridge's beauty panel. Confirming takes a
 * picture, dispatches its bitmap as message 1001 and plays a shutter sound. The delegate and
 * bridge exist only after onViewCreated, so every call on them before that does nothing.
 */
package com.zaltatro.dorvatia.cover

import android.app.Activity
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView

import com.zaltatro.android.app.event.ForegroundEvent
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.util.BeautyMakeupItem
import com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline.CaptureCallback
import com.zaltatro.dorvatia.allinone.common.base.BaseDelegate
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils
import com.zaltatro.dorvatia.flutter.LiveFlutterPlugin
import com.zaltatro.dorvatia.modul.doublestream.entity.EffectParam
import com.zaltatro.dorvatia.modul.doublestream.entity.FilterItem
import com.zaltatro.dorvatia.modul.mobilelive.delegate.CaptureDelegate

class CoverCaptureController(activity: Activity, delegateManager: DelegateManager, messageHandler: Handler.Callback) :
    BaseDelegate(activity, delegateManager, messageHandler), View.OnClickListener {
    private var delegate: CaptureDelegate? = null
    /**
     * Built lazily by playShutterSound and kept prepared for later shots; it is null again after a
     * failed load.
     */
    private var mediaPlayer: MediaPlayer? = null

    private var rootLayout: View? = null
    private var topLayout: View? = null
    private var bottomLayout: View? = null
    private var beautyLayout: View? = null
    private var cameraButton: ImageView? = null
    private var lightButton: ImageView? = null

    private var flutterBridge: LiveFlutterPlugin? = null

    /**
     * Each lifecycle hook calls super first and then makes a matching call on the bridge; hooks
     * that run before onViewCreated skip the bridge because it is still null.
     */
    override fun onInitView() {
        super.onInitView()
        flutterBridge?.onStop()
    }

    /**
     * The bridge is torn down before the capture delegate and shutter player are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        flutterBridge?.onDestroy()
        releaseResources()
    }

    override fun onInitData() {
        super.onInitData()
        flutterBridge?.onStart()
    }

    override fun markStopped() {
        super.markStopped()
        flutterBridge?.onRelease()
    }

    override fun markStarted() {
        super.markStarted()
        flutterBridge?.onResume()
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        // The bridge gets onCreate here, so lifecycle hooks reach it only from this point on.
        flutterBridge = LiveFlutterPlugin(activity, this, 1).also {
            it.onCreate()
        }
        // The preview view is attached and the output size fixed before the delegate is registered
        // with addDelegate.
        val cd = CaptureDelegate(activity, this, 0).also { d ->
            d.setPreviewView(this.view.findViewById(R.id.fx_preview_area))
            d.setOutputSize(81, 100)
            addDelegate(d)
        }
        delegate = cd
        // Views are bound last; until then the light, camera and layout setters return early
        // because their fields are null.
        bindViews()
    }

    private fun bindViews() {
        rootLayout = view.findViewById(R.id.fx_cover_capture_root_layout)
        topLayout = view.findViewById(R.id.fx_cover_capture_top_layout)
        beautyLayout = view.findViewById(R.id.fa_cover_live_star_beauty_layout)
        bottomLayout = view.findViewById(R.id.fx_cover_capture_bottom_layout)

        cameraButton = view.findViewById(R.id.fa_live_cover_carmera)
        // The camera and light buttons get a selectDrawable pair and this as listener directly,
        // while the other four controls are wired through ResourceUtils.bindClick; all six end up
        // in onClick.
        cameraButton?.setImageDrawable(
            ResourceUtils.selectDrawable(
                R.drawable.fa_mobile_live_room_star_camera_nor,
                R.drawable.fa_mobile_liveroom_star_carmera_pre
            )
        )
        cameraButton?.setOnClickListener(this)

        lightButton = view.findViewById(R.id.fx_cover_live_star_light)
        lightButton?.setImageDrawable(
            ResourceUtils.selectDrawable(
                R.drawable.fa_mobile_live_room_star_light_nor,
                R.drawable.fx_master_beginsetup_icon_flash_openlight
            )
        )
        lightButton?.setOnClickListener(this)

        ResourceUtils.bindClick(view, R.id.fa_cover_live_star_beauty, this)
        ResourceUtils.bindClick(view, R.id.fa_cover_live_star_filter, this)
        ResourceUtils.bindClick(view, R.id.fx_cover_cancel_btn, this)
        ResourceUtils.bindClick(view, R.id.fx_cover_confirm_btn, this)
    }

    /**
     * Forwards the message through dispatchMessage first, then reacts to the codes this screen
     * handles, and always returns false. Codes 31 and 32 both reset the light icon and disable the
     * button; 27 enables it only when arg1 is 1, so arg1 0 or 2 disables it.
     */
    override fun handleMessage(msg: Message): Boolean {
        dispatchMessage(msg)
        when (msg.what) {
            31, 32 -> {
                updateLightIcon(false)
                setLightEnabled(false)
            }

            34 -> updateLightIcon(false)
            240 -> updateLightIcon(true)
            27 -> setLightEnabled(msg.arg1 == 1)
            241 -> updateLightIcon(false)
            // Codes 900 and 912 open the beauty panel with type 0 and 1, passing arg1 through; the
            // click handlers use the same types with a fixed 2.
            900 -> flutterBridge?.openBeautyWithType(
                0, msg.arg1
            )

            912 -> flutterBridge?.openBeautyWithType(
                1,
                msg.arg1
            )

            634, 625 -> flutterBridge?.restoreBeauty()
            // Object payloads are type-checked before use, so a message whose obj is missing or of
            // another type is ignored.
            901 -> if (msg.obj is EffectParam) {
                applyEffectParam(msg.obj as EffectParam)
            }

            902 -> if (msg.obj is FilterItem) {
                applyFilter(msg.obj as FilterItem)
            }

            914 -> {
                if (msg.obj is BeautyMakeupItem) {
                    delegate?.applyBeautyMakeup(msg.obj as BeautyMakeupItem)
                }
            }

            915 -> toggleFlash(msg.obj as Boolean)
        }
        return false
    }

    /**
     * Uses the same two drawables as bindViews, but in reverse order when on; does nothing before
     * bindViews has set lightButton.
     */
    fun updateLightIcon(on: Boolean) {
        if (lightButton == null) {
            return
        }
        lightButton?.setImageDrawable(if (on) ResourceUtils.selectDrawable(
            R.drawable.fx_master_beginsetup_icon_flash_openlight,
            R.drawable.fa_mobile_live_room_star_light_nor
        ) else ResourceUtils.selectDrawable(
            R.drawable.fa_mobile_live_room_star_light_nor,
            R.drawable.fx_master_beginsetup_icon_flash_openlight
        ))
    }

    /**
     * Disabling also makes the button unclickable and passes the pre drawable in both
     * selectDrawable slots, so its look stays the same in every state; enabling restores the pair
     * from bindViews.
     */
    fun setLightEnabled(enabled: Boolean) {
        if (lightButton == null) {
            return
        }
        lightButton?.isEnabled = enabled
        lightButton?.isClickable = enabled
        lightButton?.setImageDrawable(if (enabled) ResourceUtils.selectDrawable(
            R.drawable.fa_mobile_live_room_star_light_nor,
            R.drawable.fx_master_beginsetup_icon_flash_openlight
        ) else ResourceUtils.selectDrawable(
            R.drawable.fa_mobile_liveroom_star_light_pre,
            R.drawable.fa_mobile_liveroom_star_light_pre
        ))
    }

    /**
     * Only the bottom bar, the camera and light buttons and the beauty layout are toggled; GONE
     * removes them from layout instead of just hiding them.
     */
    fun setControlsVisible(visible: Boolean) {
        setBottomVisible(visible)
        setCameraAndLightVisible(visible)
        setBeautyVisible(visible)
    }

    fun setBottomVisible(visible: Boolean) {
        if (bottomLayout == null) {
            return
        }
        bottomLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCameraAndLightVisible(visible: Boolean) {
        if (cameraButton != null) {
            cameraButton?.visibility = if (visible) View.VISIBLE else View.GONE
        }
        if (lightButton != null) {
            lightButton?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setBeautyVisible(visible: Boolean) {
        if (beautyLayout == null) {
            return
        }
        beautyLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun applyEffectParam(param: EffectParam) {
        delegate?.applyEffectParam(param)
    }

    /**
     * Null filters are dropped; otherwise style, model and strength are applied, and filtering is
     * switched on afterwards.
     */
    private fun applyFilter(filter: FilterItem?) {
        if (filter == null) {
            return
        }
        delegate?.applyFilter(filter.filterStyle, filter.model, filter.filterStrength)
        delegate?.setFilterEnabled(true)
    }

    /**
     * Writes 0 to both bridge fields when on and 1 when off, then passes the flag to the delegate.
     */
    fun toggleFlash(on: Boolean) {
        flutterBridge?.sexTypeOverride = if (on) 0 else 1
        flutterBridge?.sexType = if (on) 0 else 1
        delegate?.toggleFlash(on)
    }

    /**
     * Only a non-null event reporting foreground resets the preview; a background event does
     * nothing here.
     */
    fun onEventMainThread(event: ForegroundEvent?) {
        if (event == null) {
            return
        }
        if (event.isForeground) {
            delegate?.resetPreview()
        }
    }

    override fun onClick(v: View) {
        // Clicks that ClickThrottle refuses are dropped, not queued.
        if (!ClickThrottle.tryAcquire()) {
            return
        }
        when (v.id) {
            R.id.fa_live_cover_carmera -> delegate?.switchCamera()
            R.id.fx_cover_live_star_light -> delegate?.toggleLight()
            R.id.fa_cover_live_star_beauty -> flutterBridge?.openBeautyWithType(
                0, 2
            )

            R.id.fa_cover_live_star_filter -> flutterBridge?.openBeautyWithType(
                1, 2
            )

            R.id.fx_cover_cancel_btn -> activity.finish()
            // The shutter sound starts right after the picture is requested, without waiting for
            // the capture callback.
            R.id.fx_cover_confirm_btn -> {
                captureCover()
                playShutterSound()
            }
        }
    }

    // Prepares the shutter sound on first use; gives up silently if the asset cannot be loaded.
    private fun playShutterSound() {
        if (mediaPlayer == null) {
            try {
                // The use block closes the asset descriptor once the data source is set, and
                // prepare runs after that.
                resources.assets.openFd("sound/sound-shot.mp3").use { assetFd ->
                    mediaPlayer = MediaPlayer()
                    mediaPlayer?.setDataSource(
                        assetFd.fileDescriptor, assetFd.startOffset, assetFd.length
                    )
                }
                mediaPlayer?.prepare()
            } catch (e: Exception) {
                // Releasing and clearing the half-built player makes the next confirm try loading
                // again instead of starting an unprepared player.
                mediaPlayer?.release()
                mediaPlayer = null
                return
            }
        }
        // A player that is already prepared is restarted on each later call.
        mediaPlayer?.start()
    }

    private fun captureCover() {
        // The bitmap arrives in the callback and is sent on as message 1001 with the bitmap as its
        // object.
        delegate?.takePicture(CaptureCallback { bitmap ->
            dispatchMessage(Delegate.createMessageWithObject(1001, bitmap))
        })
    }

    /**
     * showCover and hideCover pair starting or stopping the preview with showing or hiding the
     * controls.
     */
    fun showCover() {
        delegate?.startPreview()
        setControlsVisible(true)
    }

    fun hideCover() {
        delegate?.stopPreview()
        setControlsVisible(false)
    }

    private fun releaseResources() {
        delegate?.release()
        mediaPlayer?.release()
    }
}
