/*
 * Extends the big-card delegate with four stacked panel views that it looks up when bound. Callers
 * can then grow each panel's bottom padding, or switch the top panel between a screen-filling
 * style and a fixed-height style. Both operations need bindView to have run first; before that the
 * references are null and the calls do nothing.
 */
package com.zaltatro.allinone.watch.dynamic.delegate

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

class PanelLayoutDelegate(activity: Activity?, messageHandler: Handler.Callback?) :
    BigCardDelegate(activity, messageHandler) {

    private var topView: View? = null
    private var upperView: View? = null
    private var lowerView: View? = null
    private var bottomView: View? = null

    /**
     * Lookups run only for a non-null item view; with a null one the four panel references keep
     * their previous values.
     */
    override fun bindView(itemView: View?) {
        super.bindView(itemView)
        itemView?.apply {
            topView = findViewById(AppResources.ResourceIds.IdRes.panelTop)
            upperView = findViewById(AppResources.ResourceIds.IdRes.panelUpper)
            lowerView = findViewById(AppResources.ResourceIds.IdRes.panelLower)
            bottomView = findViewById(AppResources.ResourceIds.IdRes.panelBottom)
        }
    }

    /**
     * 底部添加间距
     */
    fun applyBottomPaddings() {
        addBottomPadding(topView)
        addBottomPadding(upperView)
        addBottomPadding(lowerView)
        addBottomPadding(bottomView)
    }

    /**
     * Adds the extra dimension on top of the current bottom padding, so each call of
     * applyBottomPaddings grows it again rather than setting a fixed value.
     */
    private fun addBottomPadding(targetView: View?) {
        targetView?.apply {
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom + resources.getDimensionPixelOffset(AppResources.ResourceIds.DimenRes.panelBottomExtraPadding),
            )
        }
    }

    /**
     * 是否全屏
     */
    fun setFullScreen(isLayoutFullScreen: Boolean) {
        val topView = topView ?: return
        // Full screen sets the height to screen height minus 125dp, e.g. a 2000px screen at 3x
        // density gives 2000 - 375 = 1625px; otherwise the height is a fixed 210dp. With null
        // layout params only the background changes.
        if (isLayoutFullScreen) {
            topView.layoutParams?.apply {
                this.height =
                    DisplayUtils.getScreenHeight(topView.context) - DisplayUtil.dpToPx(125)
            }
            topView.setBackgroundResource(AppResources.ResourceIds.DrawableRes.panelFullScreenBg)
        } else {
            topView.layoutParams?.apply {
                this.height = DisplayUtil.dpToPx(210)
            }
            topView.setBackgroundResource(AppResources.ResourceIds.DrawableRes.panelNormalBg)
        }
    }

}
