package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;

/**
 * Base of the room's play menu dialog: the subclass builds its content view and shows the dialog
 * it makes with {@link #createDialog}; once the dialog around the view is made, the view counts as
 * created ({@link #onViewCreated}). What the menu holds for a room is cleared when the room
 * resets, and the menu is told of red points that its entries show.
 */
public abstract class BaseJoyMenuDialog extends DialogMediaDelegate {

    /** The menu's dialog, once {@link #createDialog} made it. */
    protected Dialog mDialog;

    public BaseJoyMenuDialog(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    public LiveRoomHost getLiveRoomHost() {
        return media;
    }

    public Context getAppContext() {
        return activity != null ? activity.getApplicationContext() : AppFacade.getContext();
    }

    /** Drops what the menu holds for the current room. */
    public abstract void clearState();

    /** Whether the back key may close the menu. */
    public abstract boolean isAllowDismiss();

    /** Whether a touch outside the menu closes it. */
    public abstract boolean isCloseOnTouchOutside();

    /** The menu's view; made before the dialog is. */
    @Override
    public abstract View getContentView();

    public abstract void show();

    /** An entry of the menu (tag) has a red point with this text. */
    public abstract void onRedPointUpdate(String tag, String redPointText);

    /** The content view is in its dialog now. */
    protected void onViewCreated(View view) {
        attachPageInfo(view);
    }

    protected Activity getDialogActivity() {
        return activity;
    }

    /** The content view, out of any parent it had, ready to go in a dialog. */
    protected View getDialogContentView() {
        View view = getContentView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * A dialog of the given width around contentView, centred in the room's dialog theme, closed
     * by the back key and outside touches as the subclass allows.
     */
    protected Dialog createDialog(Activity dialogActivity, int width, View contentView, boolean dim,
                                  boolean windowTransparent) {
        Dialog created = createViewDialog(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER,
                dim, windowTransparent);
        created.setCancelable(isAllowDismiss());
        created.setCanceledOnTouchOutside(isCloseOnTouchOutside());
        dialog = created;
        mDialog = created;
        onViewCreated(contentView);
        return created;
    }

    /** The menu's dialog is showing. */
    public boolean isAttached() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onViewReset() {
        super.onViewReset();
        clearState();
    }
}
