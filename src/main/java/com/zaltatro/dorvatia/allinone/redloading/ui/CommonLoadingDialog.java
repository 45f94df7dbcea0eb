package com.zaltatro.dorvatia.allinone.redloading.ui;

import android.content.Context;

/**
 * The loading dialog that LoadingDialogBuilder makes when a title is set: a loading view with the
 * title, whose text the page then updates with its progress (getProgressView().setProgressText).
 */
public class CommonLoadingDialog extends LoadingDialog {

    public CommonLoadingDialog(Context context, int theme) {
        super(context, theme);
        FACommonLoadingView view = new FACommonLoadingView(context);
        setContentView(view);
        setLoadingView(view);
    }

    public FACommonLoadingView getProgressView() {
        return getLoadingView();
    }
}
