/*
 * Renders one side-menu function entry from a FuncBean. The constructor inflates the layout into
 * this view and caches the icon, name and badge children; bind then fills them and wires the
 * click. bind picks a remote or built-in icon, sets the name, and derives badge visibility from
 * MineViewModel values read once at bind time, so a later change to those values needs
 * setBadgeVisible or another bind. Clicks go to whichever MineEntryHandler was last set through
 * setOnFuncClickListener, so the listener may be set before or after bind.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui.mine

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.MineEntryHandler
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncBean
import com.zaltatro.dorvatia.modul.mine.viewmodel.FuncKey
import com.zaltatro.dorvatia.modul.mine.viewmodel.MineViewModel
import com.zaltatro.dorvatia.res.ResourceIds.Layouts
import com.zaltatro.dorvatia.res.ResourceIds.TabIconRes
import com.zaltatro.dorvatia.res.ResourceIds.ViewIds

class SideFunctionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Holds the last bean passed to bind; the click handler reads it at click time rather than
     * capturing it.
     */
    var funcBean: FuncBean? = null
        private set
    private var iconView: ImageView? = null
    private var nameView: TextView? = null
    private var badgeView: View? = null

    init {
        View.inflate(context, Layouts.side_function_view, this)?.apply {
            iconView = findViewById(ViewIds.side_function_icon)
            nameView = findViewById(ViewIds.side_function_name)
            badgeView = findViewById(ViewIds.side_function_red_point)
        }
    }


    fun bind(
        activity: BaseActivity,
        isSelf: Boolean,
        funcBean: FuncBean?,
        viewModel: MineViewModel?
    ) {
        // A null bean returns before touching any child, so the view keeps whatever the previous
        // bind showed.
        if (funcBean == null) {
            return
        }
        this.funcBean = funcBean
        // Records that a remote request was started, so the built-in drawable below does not
        // overwrite it.
        var hasLoadIcon = false
        funcBean.funcPic?.let {
            if (it.isNotBlank()) {
                iconView?.let { iconView -> ImageLoader.with2(context).buildRequest(it).resize(-1, -1).into(iconView) }
                hasLoadIcon = true
            }
        }

        // Built-in icons for these entries when no remote icon is given
        if (funcBean.key == FuncKey.SETTING.key || funcBean.key == FuncKey.TEENAGER_MODE.key || funcBean.key == FuncKey.PRIVACY_CENTER.key) {
            // For these three keys a missing or blank funcPic falls back to a bundled drawable;
            // any other key without funcPic keeps the image from the previous bind.
            if (!hasLoadIcon) {
                if (funcBean.key == FuncKey.SETTING.key) {
                    iconView?.setImageResource(TabIconRes.side_function_setting)
                } else if (funcBean.key == FuncKey.TEENAGER_MODE.key) {
                    iconView?.setImageResource(TabIconRes.side_function_teenager_mode)
                } else if (funcBean.key == FuncKey.PRIVACY_CENTER.key) {
                    iconView?.setImageResource(TabIconRes.side_function_privacy_center)
                }
            }
        }

        // A null or blank name leaves the existing text in place rather than clearing it.
        funcBean.funcName?.let {
            if (it.isNotBlank()) {
                nameView?.text = it
            }
        }

        when (funcBean.key) {
            FuncKey.BOSS_GROUP.key -> {
                // An unset LiveData value counts as no badge.
                val msgRedPoint = viewModel?.teamMsgRedPoint?.value ?: false
                if (msgRedPoint) {
                    badgeView?.visibility = View.VISIBLE
                } else {
                    badgeView?.visibility = View.GONE
                }
            }
            FuncKey.TASK_LIST.key -> {
                val signRedPoint = viewModel?.signStatus?.value ?: false
                val taskRedPoint = viewModel?.taskRedPoint?.value ?: false
                // Either source lights the badge: for example, signStatus true with taskRedPoint
                // false still shows it.
                if (taskRedPoint || signRedPoint) {
                    badgeView?.visibility = View.VISIBLE
                } else {
                    badgeView?.visibility = View.GONE
                }
            }
            else -> {
                badgeView?.visibility = View.GONE
            }
        }


        // Set on every bind, so each call replaces the previous listener with one capturing the
        // new activity and isSelf.
        setOnClickListener {
            listener?.onFuncClick(activity, null, it, isSelf, this.funcBean)
        }
    }


    /**
     * Lets callers update the badge directly when the view-model values change after bind.
     */
    fun setBadgeVisible(visible: Boolean) {
        if (visible) {
            badgeView?.visibility = View.VISIBLE
        } else {
            badgeView?.visibility = View.GONE
        }
    }

    private var listener: MineEntryHandler? = null

    fun setOnFuncClickListener(listener: MineEntryHandler?) {
        this.listener = listener
    }

}
