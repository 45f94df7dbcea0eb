/*
 * Dismissible banner that shows a configured tip message and opens the authorize page through
 * TipClickListener when tapped. onFinishInflate inflates the layout into this view and wires the
 * container, the message text and the close button. showTip must run after that, or the null
 * fields make it do nothing. Closing hides the container and stores false under a
 * shared-preferences key. showTip reads that key with a default of true, so the tip stays hidden
 * once the user closes it.
 */
package com.zaltatro.dorvatia.allinone.watch.yinsuda

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils

class YinsudaTipView : FrameLayout {
    /**
     * Public read, private write; it is set only in onFinishInflate.
     */
    var container: ViewGroup? = null
        private set
    private var messageView: TextView? = null

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    protected override fun onFinishInflate() {
        super.onFinishInflate()
        // inflate with this view as root attaches the layout and returns this view, so
        // findViewById searches the newly added children.
        container = LayoutInflater.from(getContext())
            .inflate(ResourceIds.LayoutRes.yinsuda_tip_view, this)
            .findViewById<View>(ResourceIds.IdRes.yinsuda_tip_container) as ViewGroup?
        container?.setOnClickListener(TipClickListener.instance)
        messageView = container?.findViewById<View>(ResourceIds.IdRes.yinsuda_tip_text) as TextView?
        val closeView: ImageView? = container?.findViewById(ResourceIds.IdRes.yinsuda_tip_close)
        closeView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                container?.setVisibility(View.GONE)
                SpUtils.put(
                    getContext(),
                    SP_KEY_YINSUDA_TIP_NEED_SHOW,
                    false
                )
            }
        })
        // Tints the close icon with a color taken from ResourceIds.
        closeView?.setColorFilter(getContext().getResources().getColor(ResourceIds.ColorIds.yinsuda_tip_close_tint))
    }

    fun showTip() {
        val tipMessage: String? = FAConstant.getYinsudaOpenWebViewTips()
        // Nothing happens unless the app check passes and the configured message is non-empty.
        // showTip never hides the container itself; only the close button does.
        if (AppRuntime.isDorvatiaApp() && !TextUtils.isEmpty(tipMessage)) {
            val needShow: Boolean = SpUtils.get(
                getContext(),
                SP_KEY_YINSUDA_TIP_NEED_SHOW,
                true
            ) as Boolean
            if (needShow) {
                if (container != null) {
                    container!!.visibility = View.VISIBLE
                }
                if (messageView != null) {
                    messageView!!.text = tipMessage
                }
            }
        }
    }

    companion object {
        private const val SP_KEY_YINSUDA_TIP_NEED_SHOW = "sp_key_yinsuda_tip_need_show"
    }
}
