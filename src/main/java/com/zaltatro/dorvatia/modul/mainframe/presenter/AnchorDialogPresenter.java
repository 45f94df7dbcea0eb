/*
 * Fetches an anchor notification and submits anchor actions over the network, and reports each
 * outcome to a dialog view as a numeric status. The constructor registers the presenter with the
 * view. The context and the view are both held through SoftReferences, so every callback first
 * checks that the view can still be reached and drops the result if not. Both requests use the
 * same status codes: 1 for success, 0 for a server failure and 2 for a network error.
 */
package com.zaltatro.dorvatia.modul.mainframe.presenter;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mainframe.entity.AnchorNotificationInfoEntity;
import com.zaltatro.dorvatia.modul.mainframe.protocol.AnchorActionProtocol;
import com.zaltatro.dorvatia.modul.mainframe.protocol.AnchorNotificationProtocol;

import java.lang.ref.SoftReference;

public class AnchorDialogPresenter implements AnchorDialogPresenterContract.AnchorPresenter {

    private SoftReference<Context> contextRef;
    private SoftReference<AnchorDialogPresenterContract.AnchorDialogView> viewRef;

    /**
     * The view gets this presenter through setPresenter before its reference is stored; v must be
     * non-null or that call throws.
     */
    public AnchorDialogPresenter(Context c, AnchorDialogPresenterContract.AnchorDialogView v) {

        contextRef = new SoftReference<>(c);
        v.setPresenter(this);
        viewRef = new SoftReference<>(v);
    }

    @Override
    public void loadAnchorNotification() {

        // Without a reachable context no request is sent, and the view hears nothing, not even a
        // failure status.
        if (contextRef.get() == null) {
            return;
        }

        new AnchorNotificationProtocol(contextRef.get())
                .request(new NetworkCallbacks.ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        // The cast expects the protocol to deliver an
                        // AnchorNotificationInfoEntity; any other BaseEntity would throw
                        // ClassCastException here.
                        handleNotification((AnchorNotificationInfoEntity) data);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (viewRef.get() == null) {
                            return;
                        }
                        // A failure reports status 0 with no data; the server's code and message
                        // are not passed on to the view.
                        viewRef.get().showNotification(0, null);
                    }

                    @Override
                    public void onNetworkError() {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().showNotification(2, null);
                    }

                    private void handleNotification(
                            AnchorNotificationInfoEntity data) {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().showNotification(1, data);
                    }
                });
    }

    @Override
    public void submitAction(String action) {

        if (contextRef.get() == null) {
            return;
        }
        // Only the outcome reaches the view: onActionResult gets 1, 0 or 2, and the response
        // string on success is discarded.
        new AnchorActionProtocol(contextRef.get())
                .submit(action, new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().onActionResult(1);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().onActionResult(0);
                    }

                    @Override
                    public void onNetworkError() {
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().onActionResult(2);
                    }
                });
    }
}
