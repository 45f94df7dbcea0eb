package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Base for big-card delegates. It holds the item and list position reported on clicks, and an
 * active flag that only activate and deactivate change.
 */
public abstract class BigCardDelegate extends com.zaltatro.dorvatia.allinone.common.base.MessageUtils {
    private boolean active;

    public BigCardDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    protected DynamicsDetailEntity.DynamicsItem dynamicsItem;
    protected int position;

    public void setDynamicsItem(DynamicsDetailEntity.DynamicsItem dynamicsItem) {
        this.dynamicsItem = dynamicsItem;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    public void onClickEvent(int i) {
        DynamicEventHelper.onBigCardClickEvent(getContext2(), getPosition(), this.dynamicsItem, i);
    }

    /**
     * Returns true when logged in. Otherwise it starts the login flow and returns false so the
     * caller can stop its action.
     */
    protected boolean checkLogin() {
        if (GlobalUser.isLoggedIn()) {
            return true;
        }
        AppFacade.startLogin(getActivity7());
        return false;
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    public void onVisibilityChanged(boolean z) {

    }

    /** The host page stopped: the card is marked stopped until onResume starts it again. */
    public void onStop() {
        markStopped();
    }

    /** The host page is destroyed: the card is destroyed with it. */
    public void onDestroy() {
        destroy();
    }

    public void activate() {
        this.active = true;
    }

    public void deactivate() {
        this.active = false;
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Tells the delegate this card sits in (parentDelegate) of a state of the card, when that
     * delegate takes messages; sendMessage goes to the host's callback instead.
     */
    public void notifyMessage(Message msg) {
        if (msg != null && parentDelegate instanceof com.zaltatro.dorvatia.allinone.common.base.MessageUtils) {
            ((com.zaltatro.dorvatia.allinone.common.base.MessageUtils) parentDelegate).handleMessage(msg);
        }
    }
}
