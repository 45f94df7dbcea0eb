/*
 * Lets the user choose between a big-screen layout and an equal split for a 4-seat or 6-seat
 * multi-mic room, and saves the choice to the server. createView inflates the layout and binds the
 * views once. show() records the seat count and settings entity, swaps the title and preview
 * images, shows the dialog and syncs the checkboxes from the entity. selection_type is shared by
 * the checkbox taps, updateIconState and the save click. A successful save writes the value back
 * into the same entity, refreshes the icons and closes the dialog.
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
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicSettingEntity

class SplitScreenSettingDialog(activity: Activity, liveRoom: LiveViewerHelper) : BaseViewerPanel(activity, liveRoom) {
    /**
     * Cached so createView inflates and binds only once. Until then every view field below is
     * null, which is why they are all accessed with ?.
     */
    private var mContentView: View? = null
    private var fx_multi_mic_split_title: TextView? = null
    private var fx_multi_mic_split_big: ImageView? = null
    private var fx_multi_mic_split_big_cb: ImageView? = null
    private var fx_multi_mic_split_equal: ImageView? = null
    private var fx_multi_mic_split_equal_cb: ImageView? = null
    /**
     * Seat count from the latest show(). It picks the settings column that is read and saved.
     */
    private var fx_mutil_mic_number = 0
    /**
     * The same object passed to show(); saveSplitSetting updates its split fields in place after a
     * successful save.
     */
    private var multiMicSettingEntity: MultiMicSettingEntity? = null
    // 0 = big-screen layout selected, 1 = equal split selected
    private var selection_type = 0

    /**
     * A null entity is ignored with no state change. For counts other than 4 or 6, the count and
     * entity are still stored and the dialog created, but it returns before showing.
     */
    fun show(count: Int, settingEntity: MultiMicSettingEntity?) {
        if (settingEntity == null) return
        fx_mutil_mic_number = count
        multiMicSettingEntity = settingEntity
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.getScreenWidth(activity), DisplayUtils.dp2px(activity, 340.0f), true)
        }
        when (count) {
            4 -> {
                fx_multi_mic_split_title?.text = "4人分屏设置"
                fx_multi_mic_split_big?.setImageResource(R.drawable.fx_multi_mic_split_4_big)
                fx_multi_mic_split_equal?.setImageResource(R.drawable.fx_multi_mic_split_4_equal)
            }
            6 -> {
                fx_multi_mic_split_title?.text = "6人分屏设置"
                fx_multi_mic_split_big?.setImageResource(R.drawable.fx_multi_mic_split_6_big)
                fx_multi_mic_split_equal?.setImageResource(R.drawable.fx_multi_mic_split_6_equal)
            }
            else -> {
                return
            }
        }
        dialog.show()
        // This resets selection_type from the saved entity, so a choice tapped earlier but never
        // saved is lost on reopening.
        updateIconState(count)
    }

    private fun bindViews(contentView: View?) {
        if (contentView == null) return
        fx_multi_mic_split_title = contentView.findViewById<View>(R.id.fx_multi_mic_split_title) as TextView?
        fx_multi_mic_split_big = contentView.findViewById<View>(R.id.fx_multi_mic_split_big) as ImageView?
        fx_multi_mic_split_big_cb = contentView.findViewById<View>(R.id.fx_multi_mic_split_big_cb) as ImageView?
        fx_multi_mic_split_equal = contentView.findViewById<View>(R.id.fx_multi_mic_split_equal) as ImageView?
        fx_multi_mic_split_equal_cb = contentView.findViewById<View>(R.id.fx_multi_mic_split_equal_cb) as ImageView?
        contentView.findViewById<View?>(R.id.fx_multi_mic_set_split)?.setOnClickListener {
            // The statistic logs the seat count and the choice as "1" for big or "2" for equal.
            // For example, an equal split on 6 seats logs "6" and "2".
            StatisticsEvents.onEvent(
                    context,
                    FAStatisticsKey.fx_multimic_screen_save_click.key,
                    fx_mutil_mic_number.toString(),
                    if (selection_type == 0) "1" else "2")
            saveSplitSetting(fx_mutil_mic_number, selection_type)
        }
        // A checkbox tap only changes selection_type and the two icons; nothing is sent until the
        // save button is pressed.
        fx_multi_mic_split_big_cb?.setOnClickListener {
            selection_type = 0
            fx_multi_mic_split_big_cb?.setImageResource(R.drawable.fx_im_icon_checkbox01_48x48)
            fx_multi_mic_split_equal_cb?.setImageResource(R.drawable.fx_im_icon_checkbox02_48x48)
        }
        fx_multi_mic_split_equal_cb?.setOnClickListener {
            selection_type = 1
            fx_multi_mic_split_equal_cb?.setImageResource(R.drawable.fx_im_icon_checkbox01_48x48)
            fx_multi_mic_split_big_cb?.setImageResource(R.drawable.fx_im_icon_checkbox02_48x48)
        }
    }

    /**
     * Count 4 reads splitScreen and any other count reads splitScreen6. A value of 1 checks equal
     * split (selection 1); anything else, including a null entity, checks big screen (selection
     * 0). For example, splitScreen6 = 1 with count 6 checks equal.
     */
    private fun updateIconState(count: Int) {
        val isChecked = when (count) {
            4 -> multiMicSettingEntity?.splitScreen == 1
            else -> multiMicSettingEntity?.splitScreen6 == 1
        }
        if (isChecked) {
            selection_type = 1
            fx_multi_mic_split_equal_cb?.setImageResource(R.drawable.fx_im_icon_checkbox01_48x48)
            fx_multi_mic_split_big_cb?.setImageResource(R.drawable.fx_im_icon_checkbox02_48x48)
        } else {
            selection_type = 0
            fx_multi_mic_split_big_cb?.setImageResource(R.drawable.fx_im_icon_checkbox01_48x48)
            fx_multi_mic_split_equal_cb?.setImageResource(R.drawable.fx_im_icon_checkbox02_48x48)
        }
    }

    private fun saveSplitSetting(count: Int, screen: Int) {
        val loadingDialog = LoadingDialogBuilder(activity, 0).setMessage(R.string.fa_photo_upload_waiting).setCancelable(true).setShowOnCreate(true).build()
        // The column is splitScreen for 4 seats and splitScreen6 otherwise. The value sent is
        // selection_type, 0 or 1, the same encoding updateIconState reads back from the entity.
        HttpClientFactory.newDefaultClient().setHeaders(*ApiCommonParams.getCommonHeaders()).setParams(ApiCommonParams.getCommonParams()).addParam("columnName", if (count == 4) "splitScreen" else "splitScreen6").addParam("value", screen).setTag(activity.javaClass).setUrl("https://service.example/platform/multifreelinkmic/http/mobile/linkMicSet").setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_linkMicSet")).post().execute(object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(data: String) {
                if (isActivityUnavailable) return
                // The saved value is written into the shared entity, so updateIconState and the
                // next show() reflect it without fetching again.
                if (count == 4) {
                    multiMicSettingEntity?.splitScreen = screen
                } else {
                    multiMicSettingEntity?.splitScreen6 = screen
                }
                updateIconState(count)
                FxToast.show(activity, "设置成功", 1)
                dismissDialog()
            }

            override fun onFail(code: Int?, msg: String?) {
                showError(code, msg)
            }

            override fun onNetworkError() {
                // The empty message makes showError fall back to its default network-error text.
                showError(-1, "")
            }

            override fun onFinish() {
                super.onFinish()
                // The loading dialog is dismissed only while the activity is still available.
                if (!isActivityUnavailable) {
                    loadingDialog?.dismiss()
                }
            }

            fun showError(code: Int?, errorMessage: String?) {
                if (isActivityUnavailable) return
                FxToast.show(activity, if (TextUtils.isEmpty(errorMessage)) "网络异常" else errorMessage, 1)
            }
        })
    }

    /**
     * Inflation and binding happen only on the first call; every later call returns the cached
     * view.
     */
    override fun createView(): View {
        if (mContentView == null) {
            mContentView = LayoutInflater.from(hostContext).inflate(R.layout.fx_multi_split_screen_dialog, null)
            bindViews(mContentView)
        }
        return mContentView!!
    }
}
