/*
 * Holds a cancelable flag, a table of three seat-icon drawables, a weak dialog reference and a
 * handler, with teardown methods for the last two. dismiss closes the referenced dialog only while
 * it is still showing. destroy clears pending handler callbacks before delegating to the
 * superclass.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.rank;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

import java.lang.ref.WeakReference;

public class MicStarDialogHelper extends ResettableMediaDelegate {

    private boolean cancelable = false;

    /**
     * Drawable ids ordered first, second, third, so an index 0–2 maps directly to a rank icon.
     */
    private int[] iconIds = new int[]{
            AppResources.ResourceIds.DrawableIds.fx_talent_show_seat_icon_first,
            AppResources.ResourceIds.DrawableIds.fx_talent_show_seat_icon_second,
            AppResources.ResourceIds.DrawableIds.fx_talent_show_seat_icon_third};

    public MicStarDialogHelper(Activity activity, LiveRoomHost liveRoomHost, boolean modeCancelable) {
        super(activity, liveRoomHost);
        this.cancelable = modeCancelable;
    }

    private WeakReference<Dialog> dialogRef;
    /**
     * Does nothing when the reference is null, its dialog was collected, or the dialog is no
     * longer showing.
     */
    public void dismiss() {
        if (dialogRef != null) {
            Dialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void destroy() {
        // Pending callbacks are removed before super.destroy so none run after the delegate is
        // torn down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.destroy();
    }

    private Handler handler;

}
