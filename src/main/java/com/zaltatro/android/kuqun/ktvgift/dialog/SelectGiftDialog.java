package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.kuqun.ktvgift.dialog.adapter.GiftMicSeatPanel;
import com.zaltatro.yusheng.base.GlobalDialogObserver;

/**
 * The room's gift panel, shown from the bottom by KtvGiftSender. Its gift pages are not here: the
 * content is an empty container, and giftMemberPanel (the row of mic seats to send to) is null
 * while the panel has no member row. PackPropClickHandler reads it to check the receivers; a null
 * panel skips that check. Showing and closing are reported to GlobalDialogObserver, where the sing
 * coin guide waits for this dialog to close.
 */
public class SelectGiftDialog extends BottomDialog {
    public GiftMicSeatPanel giftMemberPanel;
    private DialogInterface.OnDismissListener dismissListener;

    public SelectGiftDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        container = new FrameLayout(inflater.getContext());
        return container;
    }

    /** BaseDialog keeps its own dismiss listener; this one is called after it, from onDismissed. */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    protected void onShown() {
        GlobalDialogObserver.INSTANCE.notifyDialogShow(this);
    }

    @Override
    protected void onDismissed() {
        GlobalDialogObserver.INSTANCE.notifyDialogDismiss(this);
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }
}
