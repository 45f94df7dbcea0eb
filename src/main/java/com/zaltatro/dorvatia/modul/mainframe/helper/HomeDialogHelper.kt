/*
 * Holds process-wide state that decides whether the home page shows a dialog and login tip.
 * handleBundle and checkSilentDonorSource raise the flag from an incoming bundle or JSON, and
 * handleBundle also stores the bundle's extra params. shouldShowDialog combines the flag with a
 * remote switch, and showLoginTip uses it to decide whether to pop a bubble next to an anchor
 * view. mergeExtraParams copies the stored params into a caller's map, and reset clears both
 * fields.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import org.json.JSONObject

/**
 * 首页弹窗帮助类
 */
object HomeDialogHelper {
    // 是否需要展示首页弹窗
    private var showHomeDialog = false

    // 外部传入的扩展参数
    private var extraParams: String? = null


    @JvmStatic
    fun isEnabled() = FAConstant.isRichUserTaskEnabled()


    @JvmStatic
    fun shouldShowDialog(): Boolean {
        // The remote switch has priority. While it is off, no saved flag makes the dialog show.
        if (!isEnabled()) {
            return false
        }
        return showHomeDialog
    }


    @JvmStatic
    fun handleBundle(bundle: Bundle?) {
        bundle ?: return
        val action = bundle.getString("extra_action")
        AppLog.debug("home_dialog_debug", "action：$action")
        // Bundles with any other action leave both fields unchanged.
        if (TextUtils.equals("KEY_OPEN_HOME_COMMON_DIALOG", action)) {
            extraParams = bundle.getString("KEY_PARAMS_EXT")
            // This overwrites the flag, so a later bundle without needLoginGuide set to 1 turns
            // off an earlier true.
            showHomeDialog = needsLoginGuide(extraParams)
        }
    }


    @JvmStatic
    fun checkSilentDonorSource(json: JSONObject?) {
        json ?: return
        val value = json.optString("h5source")
        if (TextUtils.equals(value, "index_silent-donor-modal")) {
            // This only ever sets the flag to true. Clearing it is left to reset or handleBundle.
            showHomeDialog = true
        }
    }


    @JvmStatic
    fun mergeExtraParams(map: HashMap<String, Any>): HashMap<String, Any> {
        try {
            // Every top-level key in the stored JSON is put into the caller's map, replacing any
            // existing value under the same key. The same map instance is mutated and returned.
            JSONObject(extraParams).apply {
                for (key in keys()) {
                    map[key] = opt(key)
                }
            }
        } catch (e: Exception) {
        }
        // If the stored params are missing or are not a JSON object, the map comes back unchanged.
        return map
    }


    @JvmStatic
    fun reset() {
        showHomeDialog = false
        // After reset the params are "", which fails to parse, so mergeExtraParams adds nothing.
        extraParams = ""
    }

    /** 是否需要引导登录 */
    fun needsLoginGuide(params: String?): Boolean {
        try {
            // Null or malformed params count as false, and so does any value other than 1.
            if (JSONObject(params).optInt("needLoginGuide", 0) == 1) {
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 显示登录提示气泡
     */
    @JvmStatic
    fun showLoginTip(activity: Activity?, view: View?, offsetX: Int, offsetY: Int) {
        activity ?: return
        if (!shouldShowDialog() || view == null) return
        // The bubble is built and shown later on the UI thread through the view's queue.
        // shouldShowDialog is checked before posting, not when the runnable runs.
        view.post {
            try {
                val maxWidth: Int = DisplayUtils.dip2px(activity, 10f)
                val gravity: Int = DisplayUtils.dip2px(activity, 5f)
                val bubbleView = EasyTipsViewV2(
                    activity, ContextCompat.getColor(
                        activity, R.color.black
                    ), 2, 0.5f, maxWidth, gravity, maxWidth, maxWidth
                )
                bubbleView.setText("用星河App同一账号登录才能领豪礼")
                bubbleView.setTextColor(
                    ContextCompat.getColor(
                        activity, R.color.white
                    )
                )
                bubbleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                bubbleView.bindAnchor(view)
                PopupBuilder.from(activity).setContentView(bubbleView).setAnchorView(view)
                    .setOutsideTouchable(true)
                    .setFocusable(false).build().showAt(view, 1, offsetX, offsetY, 0)
            } catch (e: Throwable) {
            }
        }
    }
}
