/*
 * Builds the reward widget from the inflated layout and sets it up once from the delegate's
 * readyCount. A count above zero shows the count badge and the action label; zero or a missing
 * delegate hides both. The icon plays a frame animation and then rests on its static image. The
 * icon and the action label both forward clicks to the same listener. countView and actionView
 * have public getters, so other code can change them after construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.livegift

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FrameAnimator

class LiveRewardView(context: Context, private val data: LiveRewardState, val clickListener: View.OnClickListener?) :
    LinearLayout(context) {
    private val rootView: View
    private var icon: ImageView? = null
    var countView: TextView? = null
        private set
    var actionView: TextView? = null
        private set

    companion object {}

    init {
        // Inflated with no parent, then added as the only child; the widget fills its parent and
        // centres horizontally.
        rootView = LayoutInflater.from(context).inflate(R.layout.kuqun_live_reward_widget_layout, null, false)
        bindViews(rootView)
        addView(rootView)

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = params
    }

    private fun bindViews(rootView: View?) {
        // 获取视图引用
        icon = rootView?.findViewById<View>(R.id.kuqun_live_reward_icon) as ImageView
        countView = rootView?.findViewById<View>(R.id.kuqun_live_reward_count) as TextView
        actionView = rootView?.findViewById<View>(R.id.kuqun_live_reward_action) as TextView

        // 更新UI
        val count = data.delegate?.readyCount ?: 0
        // readyCount is read only here; later changes in the delegate do not reach this view.
        val isVisibility = count > 0


        if (isVisibility) {
            countView?.apply {
                visibility = View.VISIBLE
                text = count.toString()
            }
        } else {
            countView?.visibility = View.GONE
        }

        actionView?.visibility = if (isVisibility) VISIBLE else GONE
        // 渐变背景
        if (isVisibility) {
            actionView?.apply {
                setText(R.string.kuqun_live_reward_action_text)
                setTextColor(0xFF773800.toInt())
                LevelStyleHelper.setBackgroundGradient(this, 1, intArrayOf(0xFFFFE085.toInt(), 0xFFFFB149.toInt()), 20f)
            }
        }

        // The stroked badge background is applied even when the badge is hidden, so showing it
        // later keeps the same style.
        countView?.let {
            LevelStyleHelper.setBackgroundStroked(it, 0xFFF6003A.toInt(), 15f, Color.WHITE, 1.5f)
        }

        icon?.apply {
            setImageResource(R.drawable.kuqun_live_reward_icon)
            FrameAnimator.playFrames(
                this, object : FrameAnimator.AnimCallback {
                    // Returning false keeps the icon shown for the whole animation.
                    override fun shouldHide(time: Long): Boolean {
                        return false
                    }

                    // At the end, whether finished or not, the icon is made visible and set back
                    // to the static drawable.
                    override fun onFinish(finished: Boolean, time: Long) {
                        visibility = VISIBLE
                        setImageResource(R.drawable.kuqun_live_reward_icon)
                    }
                })
            // 设置点击监听
            setOnClickListener { view -> clickListener?.onClick(view) }
        }

        // The action label reports clicks to the same listener as the icon, so callers cannot tell
        // them apart by listener.
        actionView?.setOnClickListener { view -> clickListener?.onClick(view) }
    }
}
