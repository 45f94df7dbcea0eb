/*
 * Asks a server whether the current room is recording and shows or hides a guide view to match.
 * queryRecordingState sends the device's Android id and the real room id with standard JSON
 * params. A successful reply is parsed for isRecording, and that flag is passed to
 * updateGuideVisibility. On the first true result the guide is inflated from a view stub, styled
 * and given a click handler that logs a click event and shows a one-button notice. Every later
 * true result only logs an exposure and shows the guide again. A false result, or a reset of the
 * view, hides the guide; network errors and failures leave it as it was.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

class NewStarGuideView(parent: Activity, liveRoom: LiveViewerHelper) : BaseLyricDelegate(parent, liveRoom) {

    /**
     * Null until the first true result inflates it; after that it is reused, so styling and the
     * listener are set only once.
     */
    private var guideView: View? = null

    public override fun attachView(view: View?) {
        super.attachView(view)
    }

    fun queryRecordingState() {
        val task = HttpClientFactory.newDefaultClient()
                .url("https://fx.service.example/fxservice/star/vlog/newStar/queryIsRecording")
                .configKey(queryRecordingKey)
                .param("android_id", AppFacade.getAndroidId())
                .param("std_rid", LiveRoomStateHelper.getRealRoomId())
                .jsonParams(StandardParams.putStandardParams(JSONObject()))
                .build()
        val callback = object : NetworkCallbacks.BaseStringCallback() {
            // A network error changes nothing, so the guide keeps its current visibility.
            public override fun onNetworkError() {
            }

            public override fun onSuccess(result: String) {
                var recording = false
                try {
                    val jsonResult = JSONObject(result)
                    // A reply without the key also counts as false, which hides the guide.
                    recording = jsonResult.optBoolean("isRecording", false)
                } catch (e: Exception) {
                    // an unreadable response counts as not recording
                }

                updateGuideVisibility(recording)

            }

            // Failures go to a handler with no body, so visibility stays as it was.
            public override fun onFail(code: Int?, message: String?) {
                handleFail(code, message)
            }

            private fun handleFail(code: Int?, message: String?) {
            }

        }
        task.execute(callback)

    }

    private fun updateGuideVisibility(recording: Boolean) {
        // With the guide never inflated, the ?. makes this a no-op.
        if (!recording) {
            guideView?.visibility = View.GONE
            return
        }
        if (guideView == null) {
            // The view is looked up under rootView2 by the stub id and the inflated-view id.
            guideView = ViewStubHelper.findViewOrInflate<View>(rootView2, R.id.fx_good_new_star_choose_guide_stub, R.id.fx_good_new_star_choose_guide_inflated_view)

            guideView?.let { view ->
                val background = view.findViewById<View?>(R.id.fx_good_new_star_guide_tv) as TextView
                // The label gets a rounded background: a 9dp corner radius with the fa_black_20
                // colour resource.
                val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
                drawable.setCornerRadius(DisplayUtil.dpToPxFloat(9f));
                drawable.setColor(AppFacade.getApplication().resources.getColor(R.color.fa_black_20));
                background.background = drawable


                view.setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {

                        // The click is logged before the notice opens, so every tap counts even if
                        // the dialog then fails to show.
                        StatisticsEvents.onEvent(activity, clickEventId)
                        DialogUtils2.showSingleButtonDialog(view.context, "", "需PC伴侣开播才能参与", "我知道了", false,
                                object : DialogUtils.DialogClickListener {
                                    public override fun onOKClick(dialog: DialogInterface) {
                                        // OK leaves the notice open whenever the activity
                                        // is no longer usable.
                                        if (isActivityUnavailable) {
                                            return
                                        }
                                        dialog.dismiss()
                                    }

                                    public override fun onCancelClick(dialog: DialogInterface) {
                                    }
                                })
                    }

                })

            }


        }
        // This runs on every true result, not only the first, so two successive recording replies
        // log two exposures.
        StatisticsEvents.onEvent(activity, expoEventId)
        guideView?.visibility = View.VISIBLE
    }

    /**
     * A reset always hides the guide; it reappears only after a later query returns true.
     */
    override fun onViewReset() {
        updateGuideVisibility(false)
    }

    companion object {
        @JvmField
        var expoEventId: String = "fx_recommend_newanchorsupport_expo"
        @JvmField
        var clickEventId: String = "fx_recommend_newanchorsupport_click"
        @JvmField
        val queryRecordingKey: FxConfigKey = FxConfigKey("api.fx.star.vlog_newStar_queryIsRecording", "")
    }


}
