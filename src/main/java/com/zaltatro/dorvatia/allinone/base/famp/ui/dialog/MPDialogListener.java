package com.zaltatro.dorvatia.allinone.base.famp.ui.dialog;

/**
 * Hears the answer to a mini-program confirm dialog (MiniProgramRoomHelper.showMiniAppDialog).
 */
public interface MPDialogListener {

    void onConfirm();

    void onCancel();
}
