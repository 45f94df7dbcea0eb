/*
 * Shows a full-screen, transparent dialog that darkens the screen, leaves a highlight over a
 * target view and opens a tips popup next to it. The constructor sets up the window and a
 * FrameLayout root holding a mask view. showWithTargetView reads the target's on-screen rectangle,
 * hands it to the mask and lays a transparent placeholder over the same rectangle before calling
 * show. When the dialog reports being shown, onShow applies a device-specific shift if needed,
 * then builds the popup with createTipsPopup and shows it with showPopup. Subclasses choose the
 * popup's anchor through getAnchorView.
 */
package com.zaltatro.yusheng.widget.guide

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.common.utils.DisplayUtils
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NavigationBarUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.famp.ui.popup.PopupHelper
import com.zaltatro.yusheng.base.DimenConstants

/**
 * 指引对话框
 */
abstract class YSBaseGuideDialog(private val activity: Activity, themeResId: Int = R.style.ys_base_guide_dialog_theme) :
    Dialog(activity, themeResId), DialogInterface.OnShowListener {

    companion object {
        private const val TAG = "YSBaseGuideDialog"
    }

    /**
     * Created on first access in setupDialog and then reused; the mask and the placeholder are
     * both its children, found later by their ids.
     */
    private val contentView by lazy {
        FrameLayout(context).apply {
            id = R.id.ys_base_guide_dialog_content_view
        }
    }

    init {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "init")
        }
        // Runs from the constructor, so the window, root and mask exist before any show call.
        setupDialog()
    }

    private fun setupDialog() {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "setupDialog")
        }
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window adds no dim; the mask view draws the darkening instead.
        window?.setDimAmount(0f)
        setCanceledOnTouchOutside(false)
        SystemUtils.setFullScreenWindow(window)
        // If the window has no attributes, the rest of setup is skipped, including the show
        // listener, content and mask.
        val attribute = window?.attributes ?: return
        attribute.gravity = Gravity.FILL
        attribute.width = ViewGroup.LayoutParams.MATCH_PARENT
        attribute.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = attribute
        // The dialog listens to its own show event, so the popup is built only after the dialog
        // has been shown.
        setOnShowListener(this)

        setContentView(contentView)
        setupMaskView()
    }

    private fun setupMaskView() {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "setupMaskView")
        }
        val maskView = YSGuideMaskView(context)
        maskView.setMaskColor(getMaskBackgroundColor())
        maskView.id = R.id.ys_base_guide_dialog_mask_view
        contentView.addView(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Used both for the first highlight and for the redraw after the notch shift, so an override
     * affects both.
     */
    open fun getCornerRadius(): Int = DimenConstants.getHighlightCornerRadius()

    fun getMaskBackgroundColor(): Int {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "getMaskBackgroundColor")
        }
        return ContextCompat.getColor(context, R.color.ys_base_guide_dialog_mask_bg)
    }

    /**
     * With logging on, the hole is filled green at alpha 30 of 255 so its bounds can be seen;
     * otherwise transparent, leaving a clear cut-out through the mask.
     */
    open fun getHighlightColor() = if (KgLog.isLogEnabled()) ColorUtils.setAlphaComponent(
        Color.GREEN,
        30
    ) else Color.TRANSPARENT

    /**
     * Receives the placeholder laid over the highlight and returns the view the popup anchors to.
     */
    abstract fun getAnchorView(targetView: View): View

    /**
     * Screen coordinates are used directly as positions inside the full-screen root. Example: a
     * 200 by 80 target at screen (100, 400) gives Rect(100, 400, 300, 480).
     */
    private fun obtainHighlightRect(targetView: View): Rect {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "obtainHighlightRect")
        }
        val loc = IntArray(2)
        targetView.getLocationOnScreen(loc)
        val rect =
            Rect(loc[0], loc[1], (loc[0] + targetView.width), (loc[1] + targetView.height))
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, rect.toString())
        }
        return rect
    }

    fun showWithTargetView(targetView: View) {
        // Calls made while the activity is finishing or destroyed, or while the dialog is already
        // showing, are ignored, so the highlight and placeholder are not rebuilt during display.
        if (activity.isFinishing || activity.isDestroyed) {
            if (KgLog.isLogEnabled()) {
                KgLog.d(TAG, "activity is finishing or destroyed")
            }
            return
        }
        if (isShowing) {
            if (KgLog.isLogEnabled()) {
                KgLog.d(TAG, "isShowing")
            }
            return
        }
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "showWithTargetView")
        }
        val highlightRect = obtainHighlightRect(targetView)

        // 高亮目标控件
        val maskView = findViewById<YSGuideMaskView>(R.id.ys_base_guide_dialog_mask_view)
        // The mask is looked up by id, so this does nothing if it was never added.
        maskView?.setHighlightWithColor(highlightRect, getCornerRadius(), getHighlightColor())

        // 添加占位View，用于 Popup 的坐标参考布局
        contentView.findViewById<View>(R.id.ys_base_guide_dialog_fake_target_view)?.let {
            contentView.removeView(it)
        }
        val cornerPoint = View(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            id = R.id.ys_base_guide_dialog_fake_target_view
        }
        // Same size as the highlight and placed by margins; Rect(100, 400, 300, 480) gives a 200
        // by 80 view at left 100, top 400.
        val pointParams =
            FrameLayout.LayoutParams(highlightRect.width(), highlightRect.height()).apply {
                leftMargin = highlightRect.left
                topMargin = highlightRect.top
            }
        contentView.addView(cornerPoint, pointParams)

        show()
        // Redraws the decor view so the new highlight is painted.
        invalidateWindow()
    }


    /**
     * Builds a popup that takes no focus, ignores outside touches and has no animation or dim,
     * anchored to whatever getAnchorView returns for the placeholder.
     */
    open fun createTipsPopup(): PopupHelper {
        val builder = PopupHelper.create(activity)
        val cornerPoint = findViewById<View>(R.id.ys_base_guide_dialog_fake_target_view)

        val helper = builder.setAnchor(getAnchorView(cornerPoint))
            .setFocusable(false)
            .setOutsideTouchable(false)
            .setAnimEnable(false)
            .setBackgroundDimEnable(false)
            .setDimValue(0f)
            .setDimColor(Color.TRANSPARENT)
            .build()
        // Clears the popup's own background so only its content shows over the mask.
        helper.contentView.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return helper
    }

    override fun onShow(dialog: DialogInterface?) {
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "onShow: ${window?.decorView?.height}")
        }
        // Runs before the popup is built, so on affected devices the popup is created after the
        // placeholder has been shifted.
        adjustForVivoNotch()
        val cornerPoint = findViewById<View>(R.id.ys_base_guide_dialog_fake_target_view)
        val popup = createTipsPopup()
        showPopup(popup, cornerPoint)
    }

    /**
     * Open so subclasses can place the popup differently; the default adds a vertical offset from
     * DimenConstants.
     */
    open fun showPopup(tipsPop: PopupHelper, anchorView: View) {
        tipsPop.showAt(anchorView, 2, 0, 0, DimenConstants.getTipsPopupOffsetY())
        if (KgLog.isLogEnabled()) {
            KgLog.d(TAG, "onShowPopup")
        }
    }

    private fun invalidateWindow() {
        window?.decorView?.run {
            invalidate()
            if (KgLog.isLogEnabled()) {
                KgLog.d(TAG, "invalidate")
            }
        }
    }

    /**
     * Only for vivo devices that pass isFtFeatureSupported and run below Android P. The three
     * heights are read only for logging; the placeholder is moved up by a fixed offset and the
     * mask is re-highlighted from its new bounds.
     */
    private fun adjustForVivoNotch() {
        val navigationBarFullScreenCompatibles =
            NavigationBarUtils.isVivo() && DisplayUtils.isFtFeatureSupported(activity) && Build.VERSION.SDK_INT < Build.VERSION_CODES.P
        if (navigationBarFullScreenCompatibles) {
            if (KgLog.isLogEnabled()) {
                KgLog.d(TAG, "vivo 8 notch")
            }
            val physicalH = SystemUtils.getRealScreenHeight(context)
            val navH = NavigationBarUtils.getNavigationBarHeightForActivity(activity)
            val windowH = window?.decorView?.height ?: 0
            if (KgLog.isLogEnabled()) {
                KgLog.d(TAG, "physicalH = $physicalH windowH = $windowH navH = $navH")
            }
            val targetView = findViewById<View>(R.id.ys_base_guide_dialog_fake_target_view)
            val maskView = findViewById<View>(R.id.ys_base_guide_dialog_mask_view) as? YSGuideMaskView

            // window height not match physical height
            if (KgLog.isLogEnabled()) {
                KgLog.d(TAG, "window height not match physical height")
            }
            val offset = DimenConstants.getNotchOffset()
            // Edits the laid-out bounds directly rather than the margins. Example: with an offset
            // of 30, top 400 and bottom 480 become 370 and 450.
            targetView.top -= offset
            targetView.bottom -= offset
            maskView?.setHighlightWithColor(
                Rect(
                    targetView.left,
                    targetView.top,
                    targetView.right,
                    targetView.bottom
                ), getCornerRadius(), getHighlightColor()
            )
            invalidateWindow()
        }
    }
}
