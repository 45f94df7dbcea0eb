/*
 * Shows a centered prompt for adding an agenda item as a schedule entry, and limits how often it
 * reappears. showBookDialog checks the context, the stored suppression state and a feature switch,
 * then builds the dialog with createDialog, wires its add, cancel and don't-show controls, shows
 * it and stores the show time. The companion object reads and writes the last show time and a
 * seven-day suppression flag through SpUtils, under keys that include the current user ID. The
 * display and each control send a statistics event carrying the agenda and appointment IDs.
 */
package com.zaltatro.dorvatia.callbackstar.subscribe.reminder

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ScheduleHelper
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.AgendaManager
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches

class ScheduleDialog {

    /**
     * Returns false without building anything when the context is null, the dialog is not due, or
     * adding agendas is switched off, checked in that order; otherwise it shows the dialog and
     * returns true.
     */
    fun showBookDialog(context: Context?, agendaInfo: AgendaManager.AgendaInfo): Boolean {
        if (context == null) return false
        if (!isBookDialogDue()) return false
        if (!SubscribeSwitches.isAddAgendaEnabled()) return false

        val contentView = LayoutInflater.from(context)
            .inflate(AppResources.LayoutRes.schedule_add_dialog, null)
        // Width is 275 dp converted to pixels, and height wraps the content.
        val dialog = createDialog(
            context,
            contentView,
            DisplayUtils.dip2px(context, 275f),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER,
            AppResources.ResStyle.schedule_dialog_style
        )

        // createDialog returns a non-null Dialog, so this block runs whenever the checks above
        // passed.
        dialog?.let {
            contentView?.findViewById<View>(AppResources.IdRes.schedule_add_btn)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                // The dialog stays open until addAgenda reports back; on success it is dismissed
                // and a click event with action 1 is sent, but the success toast appears only when
                // an ID was returned.
                AgendaManager.getInstance().addAgenda(agendaInfo, object : ScheduleHelper.ScheduleCallback {
                        override fun onSuccess(id: Long?) {
                            if (id != null) {
                                FxToast.show(context, "成功添加日程", 1)
                            }
                            dialog.dismiss()
                            
                            StatisticsEvents.onEvent(
                                context,
                                "fx_yugao_schedule_click",
                                agendaInfo.agendaId.toString(),
                                SubscribeSwitches.buildAppointIdOnlyJson(agendaInfo.appointId),
                                1.toString()
                            )
                        }

                        // On failure a toast is shown, the dialog stays open and no event is sent.
                        override fun onFail(code: Int, msg: String?) {
                            FxToast.show(context, "添加失败", 1)
                        }
                    })
                }
            })

            contentView?.findViewById<View>(AppResources.IdRes.schedule_cancel_btn)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                dialog.dismiss()
                
                StatisticsEvents.onEvent(
                    context,
                    "fx_yugao_schedule_click",
                    agendaInfo.agendaId.toString(),
                    SubscribeSwitches.buildAppointIdOnlyJson(agendaInfo.appointId),
                    2.toString()
                )
                }
            })

            // The box starts unchecked each time the dialog is built, and its listener only swaps
            // the drawable; the suppression flag is written by the row click below.
            val checkBox = contentView?.findViewById<CheckBox>(AppResources.IdRes.schedule_no_show_checkbox)
            checkBox?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    (buttonView as? CompoundButton)?.let { updateCheckBoxDrawable(it) }
                }
            })
            checkBox?.isChecked = false
            // The check box itself is not clickable; its surrounding view toggles it
            checkBox?.isClickable = false

            contentView?.findViewById<View>(AppResources.IdRes.schedule_no_show_layout)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                // Flipping the box fires the drawable update, then stores the new state at once,
                // so unchecking clears the flag again; action 3 is logged on every toggle in
                // either direction.
                checkBox?.let { cb ->
                    cb.isChecked = !cb.isChecked
                    setSevenDayNoShow(cb.isChecked)
                    
                    StatisticsEvents.onEvent(
                        context,
                        "fx_yugao_schedule_click",
                        agendaInfo.agendaId.toString(),
                        SubscribeSwitches.buildAppointIdOnlyJson(agendaInfo.appointId),
                        3.toString()
                    )
                }
                }
            })

            // The show time is stored on every display, whether or not the flag is set, and
            // isBookDialogDue measures its seven days from this value.
            dialog.show()
            recordShowTime()
            
            StatisticsEvents.onEvent(
                context,
                "fx_yugao_schedule_show",
                agendaInfo.agendaId.toString(),
                SubscribeSwitches.buildAppointIdOnlyJson(agendaInfo.appointId)
            )
        }

        return true
    }

    private fun updateCheckBoxDrawable(checkBox: CompoundButton?) {
        checkBox?.apply {
            if (isChecked) {
                setButtonDrawable(AppResources.DrawableRes.checkbox_checked)
            } else {
                setButtonDrawable(AppResources.DrawableRes.checkbox_unchecked)
            }
        }
    }

    
    /**
     * Builds a dialog in the given style that closes on an outside touch, then writes gravity,
     * width and height into the window attributes; when the window is null, no size or gravity is
     * applied.
     */
    protected fun createDialog(
        context: Context,
        view: View?,
        width: Int,
        height: Int,
        gravity: Int,
        styleResId: Int
    ): Dialog {
        val dialog = Dialog(context, styleResId).apply {
            setCanceledOnTouchOutside(true)
            view?.let { setContentView(it) }
        }
        val window: Window? = dialog.window
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.gravity = gravity
        layoutParams?.width = width
        layoutParams?.height = height
        window?.attributes = layoutParams
        return dialog
    }

    companion object {
        private val DAY_MILLIS = 24 * 60 * 60 * 1000L

        /**
         * Both keys embed the current user ID, so each account has its own show time and flag.
         */
        fun getLastShowTimeKey(): String = "book_dialog_last_show_time_${GlobalUser.getUserId()}"
        fun getNoShowKey(): String = "book_dialog_seven_day_no_show_${GlobalUser.getUserId()}"

        // While the "no show for seven days" flag is set, the dialog is due again only
        // seven days after it was last shown; the flag is then cleared.
        fun isBookDialogDue(): Boolean {
            if (!GlobalUser.isLoggedIn()) return false

            // Missing values default to 0 and false, so a user with nothing stored is due.
            val lastShowTime = com.zaltatro.dorvatia.allinone.common.utils.SpUtils.get(
                com.zaltatro.dorvatia.allinone.common.base.AppFacade.getApplication(),
                getLastShowTimeKey(),
                0L
            ) as Long
            val sevenDayNoShow = com.zaltatro.dorvatia.allinone.common.utils.SpUtils.get(
                com.zaltatro.dorvatia.allinone.common.base.AppFacade.getApplication(),
                getNoShowKey(),
                false
            ) as Boolean
            if (sevenDayNoShow) {
                val now = System.currentTimeMillis()
                // Example: shown at time T with the flag set, this fails at T plus six days and
                // passes at T plus seven days, clearing the flag. With no stored show time, the
                // default of 0 makes the difference far larger than seven days, so the dialog is
                // due at once.
                if (now - lastShowTime >= 7 * DAY_MILLIS) {
                    setSevenDayNoShow(false)
                    return true
                }
                return false
            }
            return true
        }

        /**
         * Does nothing when logged out, matching the login check in isBookDialogDue.
         */
        fun recordShowTime() {
            if (!GlobalUser.isLoggedIn()) return
            val now = System.currentTimeMillis()
            com.zaltatro.dorvatia.allinone.common.utils.SpUtils.put(
                com.zaltatro.dorvatia.allinone.common.base.AppFacade.getApplication(),
                getLastShowTimeKey(),
                now
            )
        }

        /**
         * Writes the flag with no login check, under the key for whatever user ID is current.
         */
        fun setSevenDayNoShow(noShow: Boolean) {
            com.zaltatro.dorvatia.allinone.common.utils.SpUtils.put(
                com.zaltatro.dorvatia.allinone.common.base.AppFacade.getApplication(),
                getNoShowKey(),
                noShow
            )
        }
    }
}
