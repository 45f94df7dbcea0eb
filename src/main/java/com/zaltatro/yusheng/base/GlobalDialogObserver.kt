/*
 * Holds dialog listeners behind weak references. When told a dialog was shown or dismissed, it
 * passes the dialog's class name to each listener that wants it. A listener whose
 * getObservedDialogNames() equals an empty list gets every dialog, and any other listener gets
 * only the names its list contains. Both notify methods walk the listeners in the order they were
 * added.
 */
package com.zaltatro.yusheng.base

import android.app.Dialog
import java.lang.ref.WeakReference

object GlobalDialogObserver {
    /**
     * Entries are never removed here. Once a listener is collected, get() returns null and its
     * entry is skipped.
     */
    private val listeners: MutableList<WeakReference<DialogListener>> = mutableListOf()

    /**
     * Duplicates are not checked, so adding one listener twice makes it hear each event twice.
     */
    fun addListener(dialogListener: DialogListener) {
        listeners.add(WeakReference(dialogListener))
    }

    fun notifyDialogShow(dialog: Dialog?) {
        if (dialog == null) return
        // javaClass.name is the runtime class's full name, such as com.example.PayDialog, so a
        // subclass matches only by its own name.
        val dialogClassName = dialog.javaClass.name
        if (com.zaltatro.common.utils.KgLog.isLogEnabled()) {
            com.zaltatro.common.utils.KgLog.logDebugWithTag(
                "YSGlobalDialogObserver",
                "notifyDialogShow dialogClassName = $dialogClassName"
            )
        }
        for (listenerRef in listeners) {
            val listener = listenerRef.get()
            // The == compares by content, so any empty list counts as "all". A cleared reference
            // yields null and fails both checks.
            if (listener?.getObservedDialogNames() == DialogListener.getAllDialogsList()) {
                if (com.zaltatro.common.utils.KgLog.isLogEnabled()) {
                    com.zaltatro.common.utils.KgLog.logDebugWithTag(
                        "YSGlobalDialogObserver",
                        "notifyDialogShow dialogClassName LIST_FOR_ALL_DIALOGS"
                    )
                }
                listenerRef.get()?.onDialogShown(dialogClassName)
                continue
            }
            if (listenerRef.get()?.getObservedDialogNames()?.contains(dialogClassName) == true) {
                listenerRef.get()?.onDialogShown(dialogClassName)
            }
        }
    }

    fun notifyDialogDismiss(dialog: Dialog?) {
        if (dialog == null) return
        val dialogClassName = dialog.javaClass.name
        if (com.zaltatro.common.utils.KgLog.isLogEnabled()) {
            com.zaltatro.common.utils.KgLog.logDebugWithTag(
                "YSGlobalDialogObserver",
                "notifyDialogDismiss dialogClassName = $dialogClassName"
            )
        }
        for (listenerRef in listeners) {
            val listener = listenerRef.get()
            if (listener?.getObservedDialogNames() == DialogListener.getAllDialogsList()) {
                if (com.zaltatro.common.utils.KgLog.isLogEnabled()) {
                    com.zaltatro.common.utils.KgLog.logDebugWithTag(
                        "YSGlobalDialogObserver",
                        "notifyDialogShow dialogClassName LIST_FOR_ALL_DIALOGS"
                    )
                }
                listenerRef.get()?.onDialogDismissed(dialogClassName)
                continue
            }
            if (listenerRef.get()?.getObservedDialogNames()?.contains(dialogClassName) == true) {
                listenerRef.get()?.onDialogDismissed(dialogClassName)
            }
        }
    }

}
