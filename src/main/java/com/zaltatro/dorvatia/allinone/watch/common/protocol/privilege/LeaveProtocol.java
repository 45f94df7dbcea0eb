package com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege;

import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The star's leave (a short break from the live) in the star's own room: whether the leave entry
 * is open, starting a leave, coming back, and the leave's current state (LeaveInfoRequest). The
 * urls come from the config.
 */
public class LeaveProtocol extends BaseHttpRequest {

    public static final FxConfigKey LEAVE_ENTRANCE = new FxConfigKey("LEAVE_ENTRANCE");
    public static final FxConfigKey LEAVE_START = new FxConfigKey("LEAVE_START");
    public static final FxConfigKey LEAVE_COME_BACK = new FxConfigKey("LEAVE_COME_BACK");

    public LeaveProtocol() {
        super(AppGlobal.getContext());
    }

    private JSONObject roomParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("roomId", MobileLiveStaticCache.getRoomId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /** Whether the star may take a leave, and for how long; answered as a LeaveEntrance. */
    public void queryLeaveEntrance(ObjectCallback callback) {
        requestGet(getConfigUrl(LEAVE_ENTRANCE), roomParams(), callback);
    }

    /** Starts the leave; answered as a LeaveResponse (its begin and end). */
    public void requestLeave(ObjectCallback callback) {
        requestPost(getConfigUrl(LEAVE_START), roomParams(), callback);
    }

    /** Ends the leave before its time. */
    public void comeBack(ResponseCallback callback) {
        requestPost(getConfigUrl(LEAVE_COME_BACK), roomParams(), callback);
    }

    /** The leave's current state in the star's room, against the server clock. */
    public void queryLeaveStatus(ObjectCallback callback) {
        new LeaveInfoRequest().request(MobileLiveStaticCache.getRoomId(), callback);
    }
}
