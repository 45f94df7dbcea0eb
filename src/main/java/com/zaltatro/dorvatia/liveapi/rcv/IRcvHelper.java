package com.zaltatro.dorvatia.liveapi.rcv;

/**
 * Risk-control verification ("washing"): asks the user to pass the check that a risk-control
 * event id or a block of risk-control data calls for, and answers the callback once.
 */
public interface IRcvHelper {

    interface RcvCallback {
        /**
         * data is what the passed check hands back, may be null.
         */
        void onSuccess(String data);

        void onFailure();
    }

    void wash(String eid, RcvCallback callback);

    void washFxRisk(String riskControlData, RcvCallback callback);
}
