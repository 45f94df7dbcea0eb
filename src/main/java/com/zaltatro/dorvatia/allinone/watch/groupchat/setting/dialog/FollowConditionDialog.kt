/*
 * Lets the user pick one of three follow conditions for a group (codes 0, 1 and 2 for the open,
 * fans and follow rows) and a minimum fans level, then saves both through
 * GroupChatApi.setFollowCondition. show builds the dialog once and refills it from the given
 * GroupDetailEntity on every call. The level row opens a FansLevelDialog, whose callback writes
 * the working fansLevel and levelText. The three check boxes are kept mutually exclusive by their
 * change listeners. A successful save updates the entity in place, closes the dialog, notifies the
 * listener and posts two GroupInfoUpdateEvents.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.StyleRes
import com.zaltatro.dorvatia.allinone.base.R
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity

class FollowConditionDialog(val listener: OnSettingSavedListener?) : View.OnClickListener {

    private var contentView: View? = null
    private var context: Context? = null
    private var dialog: Dialog? = null
    private var groupDetail: GroupDetailEntity? = null
    /**
     * Stays 0 until show stores an id. Confirm sends whatever id show last received.
     */
    private var groupId: Long = 0

    private var openRow: View? = null
    private var openCheckBox: CheckBox? = null

    private var fansRow: View? = null
    private var fansCheckBox: CheckBox? = null

    private var followRow: View? = null
    private var followCheckBox: CheckBox? = null

    /**
     * 设置粉丝等级选项
     */
    private var levelRow: View? = null
    /**
     * Created on the first level-row tap and reused afterwards.
     */
    private var fansLevelDialog: FansLevelDialog? = null
    /**
     * 选择的粉丝等级
     */
    private var fansLevel: Int = 0
    /**
     * 当前设置的最低粉丝等级文字
     */
    private var levelText: TextView? = null

    /**
     * A null context returns at once. A null groupDetail stores the context and groupId but shows
     * nothing.
     */
    fun show(context: Context?, groupDetail: GroupDetailEntity?, groupId: Long) {
        if (context == null) {
            return
        }
        this.context = context
        this.groupId = groupId
        groupDetail?.let { detail ->
            this.groupDetail = detail
            // Views and listeners are wired only once. Later calls reuse them and just refill the
            // level text and check state below.
            if (null == dialog || null == contentView) {
                contentView = LayoutInflater.from(context).inflate(R.layout.group_chat_follow_condition_dialog, null)
                openCheckBox = contentView?.findViewById(R.id.open)
                // Checking any box unchecks the other two, and their listeners then switch them to
                // the unselected drawable. Unchecking a box changes only its own drawable.
                openCheckBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        updateButtonDrawable(buttonView)
                        if (buttonView?.isChecked!!) {
                            fansCheckBox?.isChecked = false
                            followCheckBox?.isChecked = false
                        }
                    }
                })
                openRow = contentView?.findViewById(R.id.open_row)
                // Row taps go to onClick, which only ever checks that row's box, so tapping an
                // already selected row changes nothing.
                openRow?.setOnClickListener(this)

                fansCheckBox = contentView?.findViewById(R.id.fans)
                fansCheckBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        updateButtonDrawable(buttonView)
                        if (buttonView?.isChecked!!) {
                            openCheckBox?.isChecked = false
                            followCheckBox?.isChecked = false
                        }
                    }
                })
                fansRow = contentView?.findViewById(R.id.fans_row)
                fansRow?.setOnClickListener(this)


                followCheckBox = contentView?.findViewById(R.id.follow)
                followCheckBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        updateButtonDrawable(buttonView)
                        if (buttonView?.isChecked!!) {
                            openCheckBox?.isChecked = false
                            fansCheckBox?.isChecked = false
                        }
                    }
                })
                followRow = contentView?.findViewById(R.id.follow_row)
                followRow?.setOnClickListener(this)

                contentView?.findViewById<TextView>(R.id.confirm)?.setOnClickListener(this)

                levelRow = contentView?.findViewById(R.id.level_row)
                levelRow?.setOnClickListener(this)
                levelText = contentView?.findViewById(R.id.level)
                dialog = createDialog(context, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM, R.style.BottomDialog)
            }

            // 0 means no level limit. For example, fansLevel 5 shows 粉丝等级≥5.
            if (detail.fansLevel == 0) {
                levelText?.text = "全部粉丝"
            } else {
                levelText?.text = "粉丝等级≥${detail.fansLevel}"
            }
            fansLevel = detail.fansLevel
            // Checking the matching box fires its listener, which clears the other two boxes.
            when (detail.followCondition) {
                0 -> {
                    openCheckBox?.isChecked = true
                }
                1 -> {
                    fansCheckBox?.isChecked = true
                }
                2 -> {
                    followCheckBox?.isChecked = true
                }
                else -> {
                }
            }

            dialog?.show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.open_row -> {
                openCheckBox?.isChecked = true
            }
            R.id.fans_row -> {
                fansCheckBox?.isChecked = true
            }
            R.id.follow_row -> {
                followCheckBox?.isChecked = true
            }
            R.id.level_row -> {
                groupDetail?.let {
                    // The picker opens at the working fansLevel, within the entity's minFansLevel
                    // and maxFansLevel.
                    showFansLevelDialog(it.minFansLevel, it.maxFansLevel, fansLevel)
                }
            }
            R.id.confirm -> {
                // Both values are captured before the request, so the success callback writes back
                // exactly what was sent, even if the level row is used again while the request is
                // pending.
                val followCondition = getFollowCondition()
                val level = fansLevel
                // Only success closes the dialog. On failure it stays open and a toast is shown.
                GroupChatApi.setFollowCondition(groupId, followCondition, level, object : NetworkCallbacks.BaseStringCallback() {
                    override fun onSuccess(data: String?) {
                        // 更新界面
                        groupDetail?.followCondition = followCondition
                        groupDetail?.fansLevel = level
                        dialog?.dismiss()
                        listener?.onSettingSaved()
                        // Subscribers get one event for each setting, posted after the listener
                        // has run.
                        EventBus2.getDefault().post(GroupInfoUpdateEvent.createFollowConditionUpdate(groupId, followCondition))
                        EventBus2.getDefault().post(GroupInfoUpdateEvent.createFansLevelUpdate(groupId, level))
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        // A null or empty message falls back to the generic 设置失败 toast.
                        if (TextUtils.isEmpty(errorMessage)) {
                            FxToast.showMessage(context, "设置失败")
                        } else {
                            FxToast.showMessage(context, errorMessage)
                        }
                    }

                    override fun onNetworkError() {
                        // Network errors pass an empty message, so they show the generic failure
                        // toast.
                        onFail(-1, "")
                    }
                })
            }
        }
    }

    /**
     * The boxes are checked in open, fans, follow order. If none is checked, the result is 0, the
     * same as open.
     */
    private fun getFollowCondition(): Int {
        if (openCheckBox?.isChecked == true) {
            return 0
        }
        if (fansCheckBox?.isChecked == true) {
            return 1
        }
        if (followCheckBox?.isChecked == true) {
            return 2
        }
        return 0
    }

    /**
     * 根据是否选中选项，更新按钮
     */
    private fun updateButtonDrawable(button: CompoundButton?) {
        // Called from every box's change listener, so the drawable follows each check change,
        // including ones made in code.
        button?.let {
            if (it.isChecked) {
                it.setButtonDrawable(R.drawable.common_ui_green_select_yes)
            } else {
                it.setButtonDrawable(R.drawable.common_ui_green_select_no)
            }
        }
    }

    /**
     * Tapping outside cancels the dialog. The window attributes must be reassigned for gravity and
     * size to apply.
     */
    protected fun createDialog(context: Context, view: View?, width: Int, height: Int, gravity: Int, @StyleRes style: Int): Dialog {
        val dialog = Dialog(context, style)
        dialog.setCanceledOnTouchOutside(true)
        if (view != null) {
            dialog.setContentView(view)
        }

        val window = dialog.window
        val attributes = window?.attributes
        attributes?.gravity = gravity
        attributes?.width = width
        attributes?.height = height
        window?.attributes = attributes

        return dialog
    }

    /**
     * The listener is created once and always writes into this dialog's fansLevel and levelText.
     * Min and max reach the picker only on its first show, because FansLevelDialog builds its
     * picker once.
     */
    fun showFansLevelDialog(minLevel: Int, maxLevel: Int, level: Int) {
        if (null == fansLevelDialog) {
            fansLevelDialog = FansLevelDialog(object : FansLevelDialog.OnLevelSelectedListener {
                override fun onLevelSelected(level: Int) {
                    fansLevel = level
                    // 0 shows 全部粉丝 and a positive level shows the ≥ text. A negative level still
                    // updates fansLevel but leaves the text unchanged.
                    if (level == 0) {
                        levelText?.text = "全部粉丝"
                    } else if (level >= 0) {
                        levelText?.text = "粉丝等级≥${fansLevel}"
                    }
                }
            })
        }
        fansLevelDialog?.show(context, minLevel, maxLevel, level)

    }

    /**
     * Called only after the server accepts the new settings, before the update events are posted.
     */
    interface OnSettingSavedListener {
        fun onSettingSaved()
    }
}
