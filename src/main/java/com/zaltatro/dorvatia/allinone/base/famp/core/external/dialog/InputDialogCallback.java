package com.zaltatro.dorvatia.allinone.base.famp.core.external.dialog;

/**
 * The answer of an input dialog: the text entered and whether its check box was ticked, or a
 * cancel.
 */
public interface InputDialogCallback {

    void onConfirm(String msg, boolean checked);

    void onCancel();
}
