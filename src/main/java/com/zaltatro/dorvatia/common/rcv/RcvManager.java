package com.zaltatro.dorvatia.common.rcv;

import com.zaltatro.dorvatia.liveapi.account.RcvHelper.RcvCallback;
import com.zaltatro.dorvatia.liveapi.rcv.IRcvHelper;

/**
 * The risk-control wash as the live modules' AccountApi offers it (liveapi.account.RcvHelper):
 * bindPhone washes by a risk-control event id, unbindPhone by a block of risk-control data, both
 * through the one RcvHelper.
 * <p>
 * Its callers read RcvCallback.onFailure's string as the data of a passed check and onSuccess()
 * as the check not passed (LiveApiAdapter hands them on so), so the wash's answers are handed on
 * by their shape: the answer with data to onFailure(data), the bare answer to onSuccess().
 */
public class RcvManager implements com.zaltatro.dorvatia.liveapi.account.RcvHelper {

    private static final class Holder {
        private static final RcvManager INSTANCE = new RcvManager();
    }

    public static RcvManager getInstance() {
        return Holder.INSTANCE;
    }

    private RcvManager() {
    }

    @Override
    public void bindPhone(String eventId, RcvCallback listener) {
        RcvHelper.getInstance().wash(eventId, wrap(listener));
    }

    @Override
    public void unbindPhone(String riskControlData, RcvCallback listener) {
        RcvHelper.getInstance().washFxRisk(riskControlData, wrap(listener));
    }

    private static IRcvHelper.RcvCallback wrap(final RcvCallback listener) {
        if (listener == null) {
            return null;
        }
        return new IRcvHelper.RcvCallback() {
            @Override
            public void onSuccess(String data) {
                listener.onFailure(data == null ? "" : data);
            }

            @Override
            public void onFailure() {
                listener.onSuccess();
            }
        };
    }
}
