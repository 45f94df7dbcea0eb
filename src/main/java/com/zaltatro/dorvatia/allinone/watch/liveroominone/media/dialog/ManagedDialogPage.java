/*
 * Dialog page whose dialogs are tracked on the DialogStackHelper stack. createGravityDialog clears
 * the old dialog's listeners, calls hidePanel, builds a new dialog from getContentView with the
 * managed theme, binds this page as its handler and fixes the dim amount at 0.3. Showing pushes
 * the dialog and sets shown. Dismissing pops it, and if a different dialog is then on top, that
 * dialog's handler gets onRelease. isPanelOpen reports the shown flag, and destroy releases the
 * whole helper.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DialogEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DialogFragmentEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.HideEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DialogStackHelper;

public abstract class ManagedDialogPage extends DialogMediaDelegate {
    private boolean shown = false;
    private boolean pendingDismiss = false;

    public ManagedDialogPage(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    protected void onDialogDismissed() {
        if (getLoadingView() != null) {
            getLoadingView().stopLoading();
        }

        // The pop comes first, so peek returns whatever is on top once this dialog's entry is
        // gone; if that is another dialog, its bound handler receives onRelease.
        DialogStackHelper.pop();

        Dialog d = DialogStackHelper.peek();
        // The d != dialog check keeps this page from calling onRelease on itself.
        if (d != null && d != dialog) {
            ManagedDialogPage h = DialogStackHelper.getHandler(d);
            if (h != null) h.onRelease();
        }

        shown = false;

        LiveRoomInOneStaticCache.showingDialogNames.remove(this.getClass().getName());

        EventBus2.getDefault().post(new HideEvent());
        EventBus2.getDefault().post(new DialogEvent(dialog));
    }

    @Override
    protected Dialog createViewDialog(View v, int width, int height, int gravity, boolean dim, boolean windowTransparent) {
        return buildViewDialog(v, width, height, gravity, dim, windowTransparent, ResourceIds.ResStyle.managedDialogTheme);
    }

    @Override
    protected Dialog createGravityDialog(int width, int height, int gravity, boolean dim, boolean windowTransparent) {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }

        // Listeners are cleared before hidePanel, so if hidePanel closes the old dialog, its
        // dismiss callback does not run.
        hidePanel();

        View v = getContentView();
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        dialog = createViewDialog(v, width, height, gravity, dim, windowTransparent);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShown();
            }
        });

        // Binding this page as handler is what lets onDialogDismissed of a dialog above it find
        // this page through getHandler.
        DialogStackHelper.track(dialog);
        DialogStackHelper.bindHandler(dialog, this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dim amount is applied after the theme and overrides its value; it shows only while
        // FLAG_DIM_BEHIND is still set.
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    protected void onDialogShown() {
        attachPageInfo(getContentView());

        if (getLoadingView() != null) {
            if (autoShow && isAutoShowEnabled()) {
                getLoadingView().startLoading();
                getLoadingView().setLoadingType(4);
            }
        }

        // This push pairs with the pop in onDialogDismissed, and shown becomes what isPanelOpen
        // reports.
        DialogStackHelper.push(dialog);
        shown = true;
        EventBus2.getDefault().post(new DialogFragmentEvent(dialog));
        LiveRoomInOneStaticCache.showingDialogNames.add(this.getClass().getName());
    }

    @Override
    public void destroy() {
        super.destroy();
        // releaseAll is a static call, not tied to this page's own dialog.
        DialogStackHelper.releaseAll();
    }

    @Override
    public boolean isPanelOpen() {
        return shown;
    }


    public void releaseDialog() {
        // Requires a non-null dialog. The listeners are dropped before the reference is cleared,
        // so a later dismiss of that dialog runs none of this page's bookkeeping.
        dialog.setOnDismissListener(null);
        dialog.setOnShowListener(null);
        dialog = null;
    }

    protected void onRelease() {

    }
}
