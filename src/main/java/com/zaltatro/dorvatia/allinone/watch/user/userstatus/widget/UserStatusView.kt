/*
 * Draws a compact horizontal view with a small status icon followed by one line of text. The
 * constructor builds both children in code from the UserStatusView attributes. showIconAndText
 * loads a remote icon with a caption. bindEntity picks the icon and text from a UserStatusEntity,
 * depending on whether it is unset, failed audit or normal, and on whether it belongs to the
 * viewer. Both methods make the view visible again after hide set it to gone.
 */
package com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity

open class UserStatusView : LinearLayout {
    /**
     * Stays null in edit mode or when construction threw; the bind methods then skip these
     * children and only toggle visibility.
     */
    private var iconView: ImageView? = null
    private var textView: TextView? = null

    /**
     * Reads the icon size, text color and text size, with defaults of 14dp, #101010 and 10dp, then
     * adds the icon and text children.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        // Any exception is printed and swallowed, so the view may end up with no children rather
        // than failing inflation.
        try {
            gravity = Gravity.CENTER
            orientation = HORIZONTAL

            // In edit mode, such as a layout preview, no children are added.
            if (!isInEditMode) {
                val typedArray = context?.obtainStyledAttributes(
                    attrs,
                    R.styleable.UserStatusView
                )
                if (typedArray != null) {
                    val iconWidth = typedArray.getDimensionPixelOffset(
                        R.styleable.UserStatusView_fx_icon_width,
                        DisplayUtils.dpToPx(
                            context,
                            14f
                        )
                    )
                    val iconHeight = typedArray.getDimensionPixelOffset(
                        R.styleable.UserStatusView_fx_icon_height,
                        DisplayUtils.dpToPx(
                            context,
                            14f
                        )
                    )
                    val textColor = typedArray.getColor(
                        R.styleable.UserStatusView_fx_text_color,
                        Color.parseColor("#101010")
                    )
                    val textSize = typedArray.getDimension(
                        R.styleable.UserStatusView_fx_text_size,
                        DisplayUtils.dpToPx(context, 10f).toFloat()
                    )
                    // The typed array is recycled after the last read, before the values are used
                    // to build the children.
                    typedArray.recycle()


                    iconView = ImageView(context)
                    iconView?.scaleType = ImageView.ScaleType.CENTER_CROP
                    iconView?.setImageResource(R.drawable.fa_user_status_default_icon)
                    addView(
                        iconView,
                        LayoutParams(iconWidth, iconHeight)
                    )

                    textView = TextView(context)
                    textView?.includeFontPadding = false
                    textView?.setLines(1)
                    textView?.setTextColor(textColor)
                    // The unit is pixels because getDimension has already converted the size.
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    addView(
                        textView, LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                        ).also {
                            it.leftMargin = DisplayUtils.dpToPx(context, 1f)
                        })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showIconAndText(iconUrl: String?, text: String?) {
        // An empty icon URL hides the whole view, even when text is present.
        if (TextUtils.isEmpty(iconUrl)) {
            hide()
            return
        }

        iconView?.let {
            ImageLoader.with2(context)
                .buildRequest(iconUrl)
                .placeholder(R.drawable.fa_user_status_default_icon)
                .into(it)
        }
        textView?.let {
            if (TextUtils.isEmpty(text)) {
                it.visibility = View.GONE
            } else {
                // Non-empty text is passed through StringUtils2.ellipsize with a limit of 10;
                // empty text hides only the caption.
                it.text = StringUtils2.ellipsize(text, 10, true)
                it.visibility = View.VISIBLE
            }
        }

        visibility = View.VISIBLE
    }

    /** The status of another user: its icon and text (see showIconAndText). */
    fun setStatus(iconUrl: String?, text: String?) {
        showIconAndText(iconUrl, text)
    }

    /**
     * Hides the view for a null entity or one that isUserStatusCanShow rejects for this viewer.
     * Otherwise the unset check takes priority over the audit-fail check, and only the normal case
     * loads entity.icon.
     */
    open fun bindEntity(entity: UserStatusEntity?, isSelf: Boolean) {
        if (entity == null || !entity.isUserStatusCanShow(isSelf)) {
            hide()
            return
        }

        iconView?.let {
            if (entity.isUnSetStatus(isSelf)) {
                it.setImageResource(R.drawable.fa_user_status_unset_icon)
            } else if (entity.isAuditFailStatus(isSelf)) {
                it.setImageResource(R.drawable.fa_user_status_audit_fail_icon)
            } else {
                ImageLoader.with2(context)
                    .buildRequest(entity.icon)
                    .placeholder(R.drawable.fa_user_status_default_icon)
                    .into(it)
            }
        }

        textView?.apply {
            if (entity.isUnSetStatus(isSelf)) {
                setTextColor(Color.parseColor("#85888F"))
                text = "状态"
                visibility = View.VISIBLE
            } else if (entity.isAuditFailStatus(isSelf)) {
                setTextColor(Color.parseColor("#101010"))
                text = "审核不通过"
                visibility = View.VISIBLE
            } else if (!TextUtils.isEmpty(entity.content)) {
                setTextColor(Color.parseColor("#101010"))
                text = StringUtils2.ellipsize(entity.content, 10, true)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        visibility = View.VISIBLE
    }

    /**
     * Sets the view to GONE, so it takes no layout space until a bind method shows it again.
     */
    fun hide() {
        visibility = GONE
    }

    companion object
}
