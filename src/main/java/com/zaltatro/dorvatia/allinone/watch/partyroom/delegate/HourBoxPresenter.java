/*
 * Sends the box-open request through the party protocol. An opening flag is set from the moment
 * the request is sent until it gets an answer, so repeated taps in the meantime are ignored. A
 * network error is handled as a failure with a fixed message. onReset clears the flag, so a room
 * reset cannot leave it stuck.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

/**
 * Opens the party room's hour-rank box. One open request at a time; the award itself comes by
 * socket (304715, shown by PartyRoomNoticeDelegate), a refusal is shown as a toast.
 */
public class HourBoxPresenter extends ResettableMediaDelegate {
    private boolean opening;

    public HourBoxPresenter(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    public void openBox(long boxId) {
        // An id of zero or below is never sent and does not set the flag.
        if (opening || boxId <= 0) {
            return;
        }
        opening = true;
        PartyProtocolFactory.getProtocol().openBox(boxId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                opening = false;
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                opening = false;
                // The toast is skipped when the activity is unavailable or the message is empty.
                // The flag is cleared in either case.
                if (!isActivityUnavailable() && !TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(getContext2(), errorMessage, 1);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(-1, "网络异常");
            }
        }, getActivity() != null ? getActivity().getClass() : null);
    }

    @Override
    public void onReset() {
        opening = false;
    }
}
