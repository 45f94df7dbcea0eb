package com.zaltatro.dorvatia.allinone.watch.liveroominone.bottle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Base of the drift bottle's tips in a room: popups that point at the bottle entrance (the view
 * the delegate is attached to, actionText), shown one at a time from a queue of the socket
 * messages that bring them. A subclass listens to the star's socket (startListen) and shows what
 * it takes from the queue.
 */
public abstract class BaseFloatBottleTips extends Delegate implements SocketMessageListener {

    /** The bottle entrance the tips point at. */
    protected View actionText;

    private final LinkedList<MobileSocketEntity> tips = new LinkedList<>();
    private PopupBuilder popup;

    public BaseFloatBottleTips(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        actionText = view;
    }

    @Override
    public void detachView() {
        onDetach();
        super.detachView();
    }

    /** The tips leave the room: the one shown is closed and the queue dropped. */
    public void onDetach() {
        tips.clear();
        dismissTips();
        actionText = null;
    }

    /** Starts listening to the socket of the star (room owner) with this id. */
    public abstract void startListen(long starId);

    protected View inflateView(int layoutId) {
        return LayoutInflater.from(activity).inflate(layoutId, null);
    }

    protected void setPopup(PopupBuilder popup) {
        this.popup = popup;
    }

    protected PopupBuilder getPopup() {
        return popup;
    }

    /** A tip came up; the queue waits until it is dismissed. */
    protected void onTipsShown() {
    }

    protected void dismissTips() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    protected void enqueueTip(MobileSocketEntity tip) {
        if (tip != null) {
            tips.offer(tip);
        }
    }

    /** The next queued tip, or null while one is shown or none waits. */
    protected MobileSocketEntity pollTip() {
        if (isActivityUnavailable() || actionText == null || (popup != null && popup.isShowing())) {
            return null;
        }
        return tips.poll();
    }

    protected boolean hasQueuedTip(int cmd) {
        Iterator<MobileSocketEntity> it = tips.iterator();
        while (it.hasNext()) {
            if (it.next().cmd == cmd) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        onDetach();
        super.destroy();
    }
}
