/*
 * Shows a full-width dialog, pinned to the bottom of the screen, with one text field and a confirm
 * button for entering a gift count. It hands the entered text to a
 * GiftInputHost.GiftInputListener. Construction inflates the layout, binds and styles the views,
 * attaches the watchers and applies the window layout. showWithConfig then sets the input type,
 * length limit, hint and an outer dismiss callback, and toggle opens or closes the window. Each
 * show clears the field, and confirming with text calls onInput and dismisses.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.ToastUtils
import com.zaltatro.dorvatia.common.helper.ScreenUtil
import com.zaltatro.ktv.input.GiftInputHost

class GiftCountDialog(private val mContext: Context, private val listener: GiftInputHost.GiftInputListener?) :
    Dialog(mContext, KuqunResources.StyleRes.input_dialog_theme), View.OnClickListener, GiftInputHost {

    private lateinit var mContentEditText: EditText
    private lateinit var mConfirmBtn: TextView

    /**
     * Assigned from window in init; every use goes through ?. so a missing window skips the layout
     * work.
     */
    private var dialogWindow: Window?
    private val contentView: View? = LayoutInflater.from(mContext).inflate(KuqunResources.LayoutRes.input_dialog_layout, null)

    fun setInputType(inputType: Int) {
        mContentEditText.inputType = inputType
    }

    fun setMaxLength(maxLength: Int) {
        // Replaces any earlier filters with this one limit, e.g. maxLength 4 accepts "1314" but no
        // fifth character.
        val array = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        mContentEditText.filters = array
    }

    fun setHint(hint: String?) {
        mContentEditText.hint = hint
    }

    init {
        // contentView is declared above init, so it is already inflated here; a null inflation
        // result throws at this call.
        setContentView(contentView!!)
        setCanceledOnTouchOutside(true)
        dialogWindow = window
        // Each show starts with an empty field, and the keyboard is hidden on dismiss. A Dialog
        // holds only one dismiss listener, so showWithConfig sets one that hides the keyboard
        // and then calls the listener passed in.
        dialogWindow?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        bindViews(contentView)

        // Runs on every show, so a count typed before the last dismiss never carries over.
        setOnShowListener { clearContent() }
        setOnDismissListener{ hideKeyboard() }
    }

    protected fun clearContent() {
        mContentEditText.setText("")
    }

    private fun setupListeners() {
        mContentEditText.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // This only fires when one '0' is inserted into an empty field. The setText("") inside
            // re-enters this method with before 1, so it does not loop.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A count must not start with zero
                if (before == 0 &&
                        s.length == 1 &&
                        start < s.length &&
                        s[start] == '0') {
                    mContentEditText.setText("")
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        mConfirmBtn.setOnClickListener(this)
        // Consumes only the back key's down event and dismisses. The up event and other keys
        // return false and get default handling.
        setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismiss()
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == KuqunResources.IdRes.input_confirm) {
            // An empty field shows a toast and leaves the dialog open, so onInput never receives
            // an empty string.
            if (TextUtils.isEmpty(mContentEditText.text)) {
                ToastUtils.showToast(mContext, "请输入礼物数量")
                return
            }

            if (listener != null) {
                // The raw text, e.g. "520", is passed unparsed; the listener is optional and may
                // be null.
                listener.onInput(v, mContentEditText.text.toString())
            }
            dismiss()
        }
    }

    protected fun hideKeyboard() {
        ScreenUtil.hideKeyboard(context, mContentEditText)
    }

    /**
     * Only configures the field and dismiss handling; showing happens through toggle. Each call
     * replaces the previous dismiss listener, and a null listener still hides the keyboard.
     */
    override fun showWithConfig(inputType: Int, maxLength: Int, hint: String?, listener: DialogInterface.OnDismissListener?) {
        setInputType(inputType)
        setMaxLength(maxLength)
        setHint(hint)
        setOnDismissListener { dialog ->
            hideKeyboard()
            listener?.onDismiss(dialog)
        }
    }

    /**
     * Returns true after a show or dismiss runs. Any exception from either call is logged and
     * returns false. The window layout is reapplied before every show.
     */
    override fun toggle(): Boolean {
        return try {
            if (isShowing()) {
                dismiss()
            } else {
                applyWindowLayout()
                super.show()
            }
            true
        } catch (e: Exception) {
            KgLog.ignoreThrowable(e)
            false
        }
    }

    private fun bindViews(v: View?) {
        if (v == null) {
            return
        }
        mContentEditText = v.findViewById(KuqunResources.IdRes.input_content) as EditText
        // Focus is requested at bind time, before the dialog is first shown.
        mContentEditText.requestFocus()
        mConfirmBtn = v.findViewById(KuqunResources.IdRes.input_confirm) as TextView
        val padding = mContext.resources.getDimensionPixelSize(KuqunResources.DimenRes.input_padding)

        mContentEditText.setPadding(padding, 0, padding, 0)
        mContentEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        // The height is set on the existing params in place; this runs before the view's first
        // layout pass.
        mContentEditText.layoutParams.height = mContext.resources.getDimensionPixelSize(KuqunResources.DimenRes.input_height)

        mConfirmBtn.setText(KuqunResources.StringRes.confirm_text)
        mConfirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        val inputConfirmLayoutParams = mConfirmBtn.layoutParams

        inputConfirmLayoutParams.width = mContext.resources.getDimensionPixelSize(KuqunResources.DimenRes.confirm_width)
        inputConfirmLayoutParams.height = mContext.resources.getDimensionPixelSize(KuqunResources.DimenRes.compact_size)

        LevelStyleHelper.setBackgroundStroked(
                mContentEditText,
                Color.TRANSPARENT,
                3f,
                mContext.resources.getColor(KuqunResources.ColorIds.input_border_color),
                1f)
        LevelStyleHelper.setBackgroundSolid(mConfirmBtn,
                mContext.resources.getColor(KuqunResources.ColorIds.confirm_background_color),
                20f)
        LevelStyleHelper.setBackgroundSolid(v, Color.WHITE,0f)

        // Must follow the lookups above, since the listeners use the lateinit views.
        setupListeners()
        applyWindowLayout()
    }

    private fun applyWindowLayout() {
        dialogWindow?.let {
            val wlp = it.attributes
            wlp.windowAnimations = KuqunResources.StyleRes.bottom_window_animation
            // Width comes from the application context's screen width and height wraps the
            // content. The attributes are reassigned below so the window picks them up.
            wlp.width = ScreenUtil.getScreenWidth(AppContext.get())
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = wlp

            it.setGravity(Gravity.BOTTOM)
        }
    }
}
