package com.zaltatro.dorvatia.allinone.watch.common.helper;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.recharge.event.RechargeStateEvent;
import com.zaltatro.dorvatia.allinone.recharge.order.RechargeStateHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's first-charge state shared by the room pendants and the gift banner: a user
 * who has never recharged may take the first charge. The state comes from the recharge state
 * request and from pendants that learn it from their own answers; it is kept for the user it was
 * learned for (another user's state is not known).
 */
public class PendantStateHelper {

    public interface Callback {
        void onResult(boolean result);
    }

    public interface StateListener {
        void onStateChanged(boolean forceShow);
    }

    private static class ListenerEntry {
        final WeakReference<Activity> activity;
        final StateListener listener;

        ListenerEntry(Activity activity, StateListener listener) {
            this.activity = new WeakReference<>(activity);
            this.listener = listener;
        }
    }

    private static final PendantStateHelper INSTANCE = new PendantStateHelper();

    /** 1 recharged before, 0 never recharged, 2 not known yet. */
    private int rechargeState = 2;
    private long stateUser;
    private boolean requesting;
    private final List<ListenerEntry> stateListeners = new ArrayList<>();

    private PendantStateHelper() {
    }

    public static PendantStateHelper getInstance() {
        return INSTANCE;
    }

    /** True while the state is not known and no request is running. */
    public boolean needRequest() {
        return state() == 2 && !requesting;
    }

    /** True unless the user is known to have recharged: each room shows the first-charge pack from its own answer. */
    public boolean shouldRequest() {
        return state() != 1;
    }

    private int state() {
        return stateUser == GlobalUser.getKugouId() ? rechargeState : 2;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public boolean isFirstCharge() {
        return state() == 0;
    }

    public boolean isFirstChargeAvailable() {
        return isFirstCharge();
    }

    /** The gift panel banner image for a user who has never recharged, from server config. */
    public String getFirstChargeImageUrl() {
        return FxConfigManager.getInstance().getConfigValue(new FxConfigKey("show.gift.banner_first_charge_image"));
    }

    /** The gift panel banner image of the recharge-back activity, from server config. */
    public String getRechargeBackImageUrl() {
        return FxConfigManager.getInstance().getConfigValue(new FxConfigKey("show.gift.banner_recharge_back_image"));
    }

    /** needRecharge true means the user has never recharged. */
    public void updateRechargeFlag(boolean needRecharge) {
        rechargeState = needRecharge ? 0 : 1;
        stateUser = GlobalUser.getKugouId();
    }

    public void addStateListener(Activity activity, StateListener listener) {
        if (listener != null) {
            stateListeners.add(new ListenerEntry(activity, listener));
        }
    }

    public void requestFirstChargeState(boolean forceShow, Context context, long kugouId, Callback callback) {
        request(forceShow, context, kugouId, callback);
    }

    /**
     * Asks for the recharge state. The callback gets whether the first charge is open (false on
     * failure); waiting listeners are told once the answer is in, with forceShow.
     */
    public void request(final boolean forceShow, Context context, long kugouId, final Callback callback) {
        if (context == null) {
            return;
        }
        requesting = true;
        RechargeStateHelper.fetchRechargeState(context,
                context instanceof Activity ? ((Activity) context).getClass() : null,
                kugouId, new RechargeStateHelper.RechargeStateListener() {
                    @Override
                    public void onRechargeFailed() {
                        requesting = false;
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        notifyStateChanged(forceShow);
                    }

                    @Override
                    public void onRechargeState(RechargeStateEvent event) {
                        requesting = false;
                        if (event != null) {
                            rechargeState = event.hasRecharge;
                            stateUser = GlobalUser.getKugouId();
                        }
                        if (callback != null) {
                            callback.onResult(isFirstChargeAvailable());
                        }
                        notifyStateChanged(forceShow);
                    }
                });
    }

    private void notifyStateChanged(boolean forceShow) {
        List<ListenerEntry> entries = new ArrayList<>(stateListeners);
        stateListeners.clear();
        for (ListenerEntry entry : entries) {
            Activity activity = entry.activity.get();
            if (activity != null && !activity.isFinishing()) {
                entry.listener.onStateChanged(forceShow);
            }
        }
    }

    /** Drops the waiting listeners; the known state stays for the next room. */
    public void release() {
        stateListeners.clear();
    }
}
