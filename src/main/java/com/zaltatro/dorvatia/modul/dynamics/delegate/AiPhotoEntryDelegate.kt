/*
 * Shows or hides an AI photo entry, made of a tip text and an edit button, based on a config
 * fetched from the server, and decides what a tap on either view does. markStarted calls
 * loadConfig. When the request succeeds, its callback passes the result to applyConfig, which
 * stores it and updates both views; onFinish then clears the in-flight flag. onClick reads only
 * the stored config, so taps do nothing until a successful response has arrived. A tap either
 * shows the config's reject text as a toast, or sends message 2 and opens the guide screen.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.facedynamic.manager.FaceDynamicPhotoManager
import com.zaltatro.dorvatia.modul.dynamics.entity.AIPhotoConfigEntity
import com.zaltatro.dorvatia.modul.dynamics.ui.VideoSelectCallback
import com.zaltatro.dorvatia.resource.ResourceIds

class AiPhotoEntryDelegate constructor(
    activity: Activity,
    handlerCallback: Handler.Callback,
) : MessageUtils(activity, handlerCallback), View.OnClickListener {

    companion object {
        /**
         * Shared by every instance and handed to the request builder through configKey.
         */
        private val configKey = FxConfigKey("api.fx.fxservice.offline_content_ai_photo_getConfig", "")
    }

    private val tipsView: TextView
    private val editButton: ImageButton
    /**
     * Null until the first successful response, and then replaced on each success, even with null.
     */
    private var config: AIPhotoConfigEntity? = null
    /**
     * True while a request is in flight, so repeated loadConfig calls do not start parallel
     * requests. The callback's onFinish resets it.
     */
    private var requesting = false
    /**
     * Optional hook checked before the config on every tap that passes the photo-count check; when
     * it returns true, the tap is swallowed.
     */
    private var clickInterceptor: VideoSelectCallback? = null

    init {
        // Both views must exist in the activity's current layout. Both use this class as their
        // click listener, so onClick treats a tap on either view the same way.
        tipsView = activity.findViewById(ResourceIds.id.ai_photo_tips)
        tipsView.setOnClickListener(this)
        editButton = activity.findViewById(ResourceIds.id.ai_photo_edit)
        editButton.setOnClickListener(this)
    }

    fun setClickInterceptor(interceptor: VideoSelectCallback?) {
        clickInterceptor = interceptor
    }

    override fun markStarted() {
        super.markStarted()
        // A load starts each time the delegate is started; one already running makes this call a
        // no-op.
        loadConfig()
    }

    override fun onClick(v: View) {
        // The event is logged before any check, so blocked taps are counted as well.
        BiStatistics.onEvent("fx_ai_entry_click")
        // With 9 or more photos already, only the toast appears; with 8, the tap goes on to the
        // next checks.
        if (FaceDynamicPhotoManager.photoCount >= 9) {
            FxToast.showToast(
                activity, ResourceUtils.getString(ResourceIds.string.dy_photo_out_limit), 1
            )
            return
        }
        if (clickInterceptor?.interceptSelect(0) == true) {
            return
        }
        // nothing happens until the config has been loaded
        if (config != null) {
            // A non-empty reject text takes priority and keeps the guide screen from opening.
            if (!TextUtils.isEmpty(config?.rejectDesc)) {
                FxToast.showToast(activity, config?.rejectDesc, 1)
            } else {
                sendMessage(createMessage(2))
                DorvatiaRouter.showAIPhotoGuideActivity(activity)
            }
        }
    }

    fun loadConfig() {
        // When the entrance is disabled, no request is made, config stays null and every tap stops
        // at the null check.
        if (!FAConstant.isAiEntranceEnabled()) {
            return
        }
        if (requesting) {
            return
        }
        requesting = true
        HttpClientFactory.newDefaultClient()
            .url("https://api.service.example/fxservice/offline_content/ai/photo/getConfig")
            .configKey(configKey)
            .param("requestId", "${GlobalUser.getUserId()}_${System.currentTimeMillis()}")
            .params(ProtocolConstant.getCommonParams())
            .build()
            .execute(object : ObjectCallback<AIPhotoConfigEntity>() {
                override fun onSuccess(entity: AIPhotoConfigEntity?) {
                    applyConfig(entity)
                }

                override fun onFinish() {
                    super.onFinish()
                    requesting = false
                }

                // Failures and network errors leave the previous config and view state unchanged.
                override fun onFail(errorCode: Int?, errorMessage: String?) {}

                override fun onNetworkError() {}
            })
    }

    private fun applyConfig(b: AIPhotoConfigEntity?) {
        // A null body is stored too, which blocks later taps, but views are only updated for a
        // non-null config.
        this.config = b
        b?.let {
            // Each showing config logs the show event and sends message 1 again; a hidden config
            // only hides the button.
            if (it.show) {
                BiStatistics.onEvent("fx_ai_entry_show")
                sendMessage(createMessage(1))
                editButton.visibility = View.VISIBLE
            } else {
                editButton.visibility = View.GONE
            }
            val tips = it.tagDesc
            // The tip needs tag text, show set to true and an empty reject text; e.g. show=true,
            // tagDesc="New" and rejectDesc="Busy" hides the tip while the button stays visible.
            if (!TextUtils.isEmpty(tips) && it.show && TextUtils.isEmpty(it.rejectDesc)) {
                tipsView.text = tips
                tipsView.visibility = View.VISIBLE
            } else {
                tipsView.text = ""
                tipsView.visibility = View.GONE
            }
        }
    }
}
