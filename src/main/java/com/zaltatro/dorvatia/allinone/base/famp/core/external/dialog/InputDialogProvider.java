package com.zaltatro.dorvatia.allinone.base.famp.core.external.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.zaltatro.dorvatia.allinone.base.famp.core.external.ExternalFeature;

/**
 * The host's input dialog (the "micDialog" feature): built with defaultHintMsg as its starting
 * text, answering through the callback; null when it can't be built. The caller shows it.
 */
public interface InputDialogProvider extends ExternalFeature {

    Dialog createInputDialog(Activity activity, InputDialogCallback callBack, String defaultHintMsg);
}
