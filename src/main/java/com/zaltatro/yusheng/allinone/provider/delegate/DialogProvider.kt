/*
 * Implements DialogFactory by passing each request to the adapter from
 * AdapterDelegateProvider.delegate.createDialogAdapter(), which is fetched again on every call.
 * Arguments go through in the same order. The Dialog, which may be null, comes back unchanged, so
 * callers must check it before showing.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.app.Dialog
import android.content.Context
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory

class DialogProvider: DialogFactory {

    /**
     * Same as createDialog, with an extra neutralText passed between positiveText and listener.
     */
    override fun createDialogWithNeutral(
        context: Context?,
        title: CharSequence?,
        message: CharSequence?,
        positiveText: CharSequence?,
        neutralText: CharSequence?,
        listener: DialogFactory.DialogActionListener?
    ): Dialog? {
       return AdapterDelegateProvider.delegate.createDialogAdapter()
            .createDialogWithNeutral(context, title, message, positiveText,neutralText,listener)
    }

    override fun createDialog(
        context: Context?,
        title: CharSequence?,
        message: CharSequence?,
        positiveText: CharSequence?,
        listener: DialogFactory.DialogActionListener?
    ):Dialog? {
        return AdapterDelegateProvider.delegate.createDialogAdapter()
            .createDialog(context, title, message, positiveText,listener)
    }
}
