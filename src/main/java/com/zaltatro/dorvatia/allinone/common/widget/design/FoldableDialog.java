package com.zaltatro.dorvatia.allinone.common.widget.design;

import android.content.Context;

/**
 * A DesignDialog that tells its OnFoldListener when the device folds while it shows; the dialog
 * then closes.
 */
public class FoldableDialog extends DesignDialog {

    public interface OnFoldListener extends OnFoldChangeListener {
    }

    public FoldableDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnFoldListener(OnFoldListener listener) {
        setOnFoldChangeListener(listener);
    }
}
