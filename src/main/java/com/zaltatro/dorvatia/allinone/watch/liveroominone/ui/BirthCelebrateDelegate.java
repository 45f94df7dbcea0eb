/*
 * Runs the birthday celebration feature of a live room as a parent delegate: it builds a view and
 * a controller, registers both as child delegates, and routes room messages to them. A message
 * with id 20102 that carries a BirthCelebrateEntity is shown through the view, and id 205349 makes
 * the controller call updateState(true). bindView passes the root view to the base class first and
 * then to the controller. The two constructors differ only in which suspend-widget delegate type
 * they pass on to the controller.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.BirthCelebrateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate;

public class BirthCelebrateDelegate extends SharedComponentMediaDelegate implements Handler.Callback {

    private BirthCelebrateView birthCelebrateView;

    private BirthCelebrateController birthCelebrateController;

    /**
     * Fixed at construction and passed to both the view and the controller, so each constructor
     * must assign it before calling init.
     */
    private boolean isLandscape;

    private void release() {
    }

    public BirthCelebrateDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost, boolean isLandscape, SuspendWidgetDelegate2 suspendWidgetDelegate2) {
        super(activity, delegateManager, liveRoomHost);
        this.isLandscape = isLandscape;
        init(activity, liveRoomHost, suspendWidgetDelegate2);
    }

    public BirthCelebrateDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost, boolean isLandscape, SuspendWidgetDelegate suspendWidgetDelegate) {
        super(activity, delegateManager, liveRoomHost);
        this.isLandscape = isLandscape;
        init(activity, liveRoomHost, suspendWidgetDelegate);
    }

    private void init(Activity activity, LiveRoomHost liveRoomHost, SuspendWidgetDelegate suspendWidgetDelegate) {
        this.birthCelebrateView = new BirthCelebrateView(activity, liveRoomHost, this.isLandscape);
        this.birthCelebrateController = new BirthCelebrateController(activity, liveRoomHost, this.isLandscape, suspendWidgetDelegate);
        // The controller is registered before the view, and both go to the base class through
        // addDelegate.
        addDelegate(this.birthCelebrateController);
        addDelegate(this.birthCelebrateView);
    }

    private void init(Activity activity, LiveRoomHost liveRoomHost, SuspendWidgetDelegate2 suspendWidgetDelegate2) {
        this.birthCelebrateView = new BirthCelebrateView(activity, liveRoomHost, this.isLandscape);
        this.birthCelebrateController = new BirthCelebrateController(activity, liveRoomHost, this.isLandscape, suspendWidgetDelegate2);
        addDelegate(this.birthCelebrateController);
        addDelegate(this.birthCelebrateView);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Read once into a local and null-checked, so the controller gets the view only if it has
        // been created.
        BirthCelebrateController birthCelebrateController = this.birthCelebrateController;
        if (birthCelebrateController != null) {
            birthCelebrateController.bindView(view);
        }
    }

    @Override
    public void onDestroy2() {
        release();
    }

    @Override
    public void destroy() {
        // Base teardown runs first, then the local release hook; onDestroy2 calls only the hook.
        super.destroy();
        release();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Handled ids are not consumed: the method answers false for every message, so the room
        // passes each message on to the other delegates as well.
        switch (message.what) {
            case 20102:
                // Any other payload under this id is ignored.
                if (message.obj instanceof BirthCelebrateEntity) {
                    onBirthCelebrate((BirthCelebrateEntity) message.obj);
                    break;
                }
                break;
            case 205349:
                // Copied into a local before the null check, the same way bindView does it.
                BirthCelebrateController birthCelebrateController = this.birthCelebrateController;
                if (birthCelebrateController != null) {
                    birthCelebrateController.updateState(true);
                    break;
                }
                break;
        }
        return false;
    }

    private void onBirthCelebrate(BirthCelebrateEntity birthCelebrateEntity) {
        // A null entity is dropped, and so is a call made before the view exists.
        if (birthCelebrateEntity == null) {
            return;
        }
        if (this.birthCelebrateView != null) {
            this.birthCelebrateView.showCelebrate(birthCelebrateEntity);
        }
    }
}
