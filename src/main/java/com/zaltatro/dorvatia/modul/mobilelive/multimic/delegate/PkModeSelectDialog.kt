/*
 * Shows a panel where the viewer picks a PK mode for the current multi-mic room. Free PK posts a
 * startPK request carrying the room's multiId. Team PK first fetches a grouping set, then posts a
 * message to the panel host. show() stores the socket entity and creates the dialog on its first
 * call. onShow() enables or greys out the team PK entry from the live mic list each time it runs.
 * Every view comes lazily from one inflated root. Each request shows a cancelable loading dialog
 * and dismisses it in onFinish.
 */
package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.protocol.GroupingRequests
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class PkModeSelectDialog(activity: Activity, liveRoom: LiveViewerHelper) : BaseViewerPanel(activity, liveRoom) {
    private var micSocketEntity: MultiMicSocketEntity? = null

    override fun createView(): View {
        // Reading panelRoot here inflates it. The lazy delegates make every later access return
        // that same view.
        bindClickListeners(panelRoot)
        return panelRoot
    }

    private fun bindClickListeners(view: View) {
        tvFreePk.setOnClickListener { sendStartPk() }
        tvClose.setOnClickListener { dismissDialog() }
    }

    /**
     * The dialog is created on the first call only, at full screen width and 220dp tall; later
     * calls reuse it and just show it again.
     */
    fun show(micSocketEntity: MultiMicSocketEntity) {
        this.micSocketEntity = micSocketEntity
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.getScreenWidth(activity), DisplayUtils.dp2px(activity, 220F), true)
        }
        dialog.show()
    }

    override fun onShow() {
        super.onShow()
        val teamPk = tvTeamPk
        // With no multi-mic entity or no star list, this returns early. The team PK button then
        // keeps the background and listener it already had.
        val micStarList = LiveRoomStateHelper.getMultiMicEntity(true)?.micStarList ?: return
        // Team PK needs at least three guests on mic
        if (micStarList.size >= 3) {
            // Example: with 2 guests on mic, the button gets the invalid background and a null
            // listener, so taps do nothing; with 3 or more, taps reach sendTeamPk.
            teamPk.setOnClickListener(TeamPkClickListener(teamPk, this))
            teamPk.background = teamPk.resources.getDrawable(R.drawable.fx_select_multimic_team_pk_bg)
        } else {
            teamPk.background = teamPk.resources.getDrawable(R.drawable.fx_select_multimic_team_pk_invalidate_bg)
            teamPk.setOnClickListener(null)
        }
    }

    /**
     * Only forwards the tap to the owning panel's sendTeamPk; the stored TextView is not used by
     * onClick.
     */
    private class TeamPkClickListener(val view: TextView, val dialog: PkModeSelectDialog) : View.OnClickListener {

        override fun onClick(view: View) {
            dialog.sendTeamPk()
        }
    }

    private fun sendTeamPk() {
        // The loading dialog is shown as soon as it is built; onFinish below dismisses it whatever
        // the request outcome.
        val loadingDialog = LoadingDialogBuilder(activity, 0).setMessage(R.string.fa_photo_upload_waiting).setCancelable(true).setShowOnCreate(true).build()

        GroupingRequests.fetchGroupingSet(true, object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(data: String) {
                // Once the host activity is unavailable, the panel is neither closed nor used to
                // send the follow-up message.
                if (isActivityUnavailable) return
                dismissDialog()
                // After the grouping set succeeds, the panel closes and hands control to whatever
                // handles this message code through the BaseViewerPanel message path.
                sendMessage(BaseViewerPanel.obtainMessage(12122298))
            }

            override fun onFail(code: Int?, msg: String?) {
                showError(code, msg)
            }

            override fun onNetworkError() {
                FxToast.show(activity, "网络异常", 1)
            }

            override fun onFinish() {
                super.onFinish()
                loadingDialog.dismiss()
            }

            private fun showError(code: Int?, errorMessage: String?) {
                FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "网络异常" else errorMessage, 1)
            }
        }, activity.javaClass)
    }

    private fun sendStartPk() {
        val loadingDialog = LoadingDialogBuilder(activity, 0).setMessage(R.string.fa_photo_upload_waiting).setCancelable(true).setShowOnCreate(true).build()
        // Sends the common headers and params plus multiId from the current multi-mic entity,
        // falling back to an empty multiId when there is none; the activity class serves as the
        // request tag.
        HttpClientFactory.newDefaultClient().setHeaders(*ApiCommonParams.getCommonHeaders()).setParams(ApiCommonParams.getCommonParams()).addParam("multiId", if (LiveRoomStateHelper.getMultiMicEntity(true) == null) "" else LiveRoomStateHelper.getMultiMicEntity(true).multiId).setTag(activity.javaClass).setUrl("https://service.example/platform/multifreelinkmic/http/mobile/startPK").setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_startPK")).post().execute(object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(data: String) {
                if (isActivityUnavailable) return
                // Unlike team PK, success here only closes the panel and posts no message.
                dismissDialog()
            }

            override fun onFail(code: Int?, msg: String?) {
                showError(code, msg)
            }

            override fun onNetworkError() {
                showError(-1, "网络异常")
            }

            override fun onFinish() {
                super.onFinish()
                if (loadingDialog != null && loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
            }

            fun showError(code: Int?, errorMessage: String?) {
                FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "网络异常" else errorMessage, 1)
            }
        })
    }

    /**
     * Inflated once with no parent, so the panel's dialog supplies the layout parameters.
     * tvFreePk, tvTeamPk and tvClose all look up their views inside this root.
     */
    private val panelRoot: View by lazy {
        LayoutInflater.from(hostContext).inflate(R.layout.fx_mobile_live_multi_mic_select_pk_mode_layout, null)
    }

    private val tvFreePk: TextView by lazy {
        panelRoot.findViewById<TextView>(R.id.tv_free_pk)
    }

    private val tvTeamPk: TextView by lazy {
        panelRoot.findViewById<TextView>(R.id.team_pk)
    }

    private val tvClose: ImageView by lazy {
        panelRoot.findViewById<ImageView>(R.id.img_close)
    }

}
