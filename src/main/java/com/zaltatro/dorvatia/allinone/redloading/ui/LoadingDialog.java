package com.zaltatro.dorvatia.allinone.redloading.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that shows a loading view while it is up: the view starts when the dialog shows and
 * stops when it goes. The loading type and the page id (for the loading reports) and the
 * message are passed on to the view; those set before the view is given are kept for it.
 */
public class LoadingDialog extends Dialog {

    private FACommonLoadingView loadingView;
    private int loadingType;
    private int pageId;
    private CharSequence message;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setLoadingView(FACommonLoadingView loadingView) {
        this.loadingView = loadingView;
        if (loadingView != null) {
            loadingView.setAutoStart(false);
            loadingView.setLoadingType(loadingType);
            loadingView.setPageId(pageId);
            if (message != null) {
                loadingView.setText(message);
            }
        }
    }

    public FACommonLoadingView getLoadingView() {
        return loadingView;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
        if (loadingView != null) {
            loadingView.setLoadingType(loadingType);
        }
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
        if (loadingView != null) {
            loadingView.setPageId(pageId);
        }
    }

    /** Another name of setPageId. */
    public void setLoadingId(int pageId) {
        setPageId(pageId);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (loadingView != null) {
            loadingView.setText(message);
        }
    }

    @Override
    public void show() {
        super.show();
        if (loadingView != null) {
            loadingView.startLoading();
        }
    }

    @Override
    public void dismiss() {
        if (loadingView != null) {
            loadingView.stopLoading();
        }
        super.dismiss();
    }
}
