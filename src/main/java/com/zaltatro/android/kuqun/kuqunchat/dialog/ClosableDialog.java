/*
 * A padded dialog that uses the closable layout. Its click handler dismisses the dialog only when
 * the clicked view has the close-button id, and it ignores every other view.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;

public class ClosableDialog extends PaddedDialog implements View.OnClickListener {
    protected ClosableDialog() {
        super(null, 0);
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.kuqun_closable_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KuqunResources.IdRes.kuqun_dialog_close_btn) {
            dismiss();
        }
    }
}
