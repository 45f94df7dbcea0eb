/*
 * A bottom-anchored dialog for editing a group's name. show() builds the dialog once, then on each
 * call stores the group id and detail in fields, fills the field and counter, attaches
 * LengthWatcher and displays it. The confirm button sends the typed name through
 * GroupChatApi.saveGroupName. On success it writes the name into the shared detail, calls the
 * callback, closes the dialog and posts an update event. On failure it shows a toast. The watcher
 * is detached on dismiss, so only one copy is attached per showing.
 */
package com.zaltatro.dorvatia.allinone.watch.groupchat.setting.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.groupchat.GroupChatApi
import com.zaltatro.dorvatia.groupchat.GroupInfoUpdateEvent
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity

/**
 * mCallBack is invoked only after the server accepts a new name, not on failure or cancel.
 */
class GroupNameDialog(val mCallBack: GroupNameCallback) {
    private var dialog: Dialog? = null
    private var contentView: View? = null
    private var confirmView: TextView? = null
    private var countView: TextView? = null
    private var nameEdit: EditText? = null
    private var watcher: LengthWatcher? = null
    /**
     * These two fields are overwritten on every show so the single, reused confirm listener
     * targets the latest group.
     */
    private var currentGroupId: Long = 0
    private var currentGroupDetail: GroupDetailEntity? = null


    fun show(context: Context?, groupId: Long, groupDetail: GroupDetailEntity?) {
        // With no context nothing is built or shown, and the previous group id and detail stay in
        // place.
        if (context == null) {
            return
        }

        currentGroupId = groupId
        currentGroupDetail = groupDetail

        // Built only on the first show and reused after that. The confirm listener reads the
        // groupId and groupDetail passed on the latest call.
        if (dialog == null || contentView == null) {
            contentView = LayoutInflater.from(context).inflate(AppResources.LayoutRes.groupNameDialog, null)

            confirmView = contentView?.findViewById(AppResources.IdRes.groupNameConfirm)
            confirmView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    var name: String = nameEdit?.text.toString()
                    // Copied into locals at click time so a response arriving after show() was
                    // called for another group still updates and reports the group that was
                    // clicked.
                    val groupId = currentGroupId
                    val groupDetail = currentGroupDetail

                    GroupChatApi.saveGroupName(groupId, name, object : NetworkCallbacks.BaseStringCallback() {
                        override fun onSuccess(data: String) {
                            // Mutates the caller's entity in place, so whoever passed it sees the
                            // new name without reloading.
                            groupDetail?.groupName = name
                            mCallBack?.onChanged()
                            dismiss()

                            // Broadcasts the group id and new name so other screens can refresh,
                            // in addition to the direct callback.
                            EventBus2.getDefault().post(GroupInfoUpdateEvent.createGroupNameUpdate(groupId, name))
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                FxToast.showMessage(context, "修改失败")
                            } else {
                                FxToast.showMessage(context, errorMessage)
                            }
                        }

                        override fun onNetworkError() {
                            // Network errors reuse the failure path with an empty message, which
                            // makes onFail show the fixed fallback toast.
                            onFail(-1, "")
                        }

                    })
                }

            })

            countView = contentView?.findViewById(AppResources.IdRes.groupNameCount)
            nameEdit = contentView?.findViewById(AppResources.IdRes.groupNameEdit)
            watcher = LengthWatcher()

            // A width of -1 matches WindowManager.LayoutParams.MATCH_PARENT, so the dialog spans
            // the screen; the height is 310dp converted to pixels.
            dialog = createDialog(context, contentView, -1, DisplayUtils.dpToPx(context, 310f), Gravity.BOTTOM, AppResources.ResStyle.dialogTheme)
            // The watcher is added again on every show, so it is removed whenever the dialog closes
            dialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    nameEdit?.removeTextChangedListener(watcher)
                }

            })
        }

        // Prefills an existing name with the cursor at its end; for example "Team A" gives a
        // counter of "6" and selection 6.
        if (!TextUtils.isEmpty(groupDetail?.groupName)) {
            countView?.text = groupDetail?.groupName?.length!!.toString()
            countView?.setTextColor(countView?.context?.resources?.getColor(AppResources.ColorIds.groupNameCountFilled)!!)
            nameEdit?.hint = ("请输入")
            nameEdit?.setText(groupDetail?.groupName)
            nameEdit?.setSelection(groupDetail?.groupName?.length!!)
            nameEdit?.requestFocus()
        } else {
            // A null or empty name clears any text left from a previous showing and resets the
            // counter.
            countView?.text = "0"

            var color = countView?.context?.resources?.getColor(AppResources.ColorIds.groupNameCountEmpty)!!
            countView?.setTextColor(color)
            nameEdit?.hint = ("请输入")
            nameEdit?.setText("")
            nameEdit?.setSelection(0)
        }

        // Attached after setText, so the prefill above does not trigger the watcher; the counter
        // was already set by hand.
        nameEdit?.addTextChangedListener(watcher)

        dialog?.show()
    }

    private fun createDialog(context: Context, contentView: View?, width: Int, height: Int, gravity: Int, themeId: Int): Dialog {
        var dialog: Dialog = Dialog(context, themeId)
        // Tapping outside closes the dialog, which still runs the dismiss listener that detaches
        // the watcher.
        dialog.setCanceledOnTouchOutside(true)
        if (contentView != null) {
            dialog.setContentView(contentView)
        }

        // When the dialog has no window, layoutParams is null and the default size and position
        // stay.
        var layoutParams: WindowManager.LayoutParams? = dialog.window?.attributes
        layoutParams?.gravity = gravity
        layoutParams?.width = width
        layoutParams?.height = height
        dialog.window?.attributes = layoutParams

        return dialog
    }

    private fun dismiss() {
        dialog?.dismiss()
    }

    // Shows the current name length and colours the counter by whether the name is empty
    inner class LengthWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // The count is the number of chars in the field, refreshed after every edit.
            countView?.text = editable.length.toString()

            // The length is 0 only when the field is empty; any text switches the counter to the
            // filled colour.
            if (editable.length <= 0) {
                countView?.setTextColor(countView?.context?.resources?.getColor(AppResources.ColorIds.groupNameCountEmpty)!!)
            } else {
                countView?.setTextColor(countView?.context?.resources?.getColor(AppResources.ColorIds.groupNameCountFilled)!!)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * Implemented by the owner to react once a rename has been saved.
     */
    interface GroupNameCallback {
        fun onChanged()
    }
}
