/*
 * Builds the query parameters and HTTP headers shared by the multi-room request classes.
 * getCommonParams starts from the standard parameter set and adds the room id, and
 * getCommonHeaders reads the user's id, token and app id on each call.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class ApiCommonParams {
    public static JSONObject getCommonParams() {
        return buildParams(LiveRoomStateHelper.getRealRoomId());
    }

    private static JSONObject buildParams(int roomType) {
        JSONObject json = new JSONObject();
        json = StandardParams.putStandardParams(json);
        // A zero or negative id adds nothing, so requests made outside a room carry only the
        // standard parameters. If putOpt throws, the stack trace is printed and the object is
        // returned without std_rid.
        if (roomType > 0) {
            try {
                json.putOpt("std_rid", roomType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    public static Header[] getCommonHeaders() {
        return new Header[] {
                new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())),
                new BasicHeader("token", GlobalUser.getToken()),
                new BasicHeader("appid", String.valueOf(DorvatiaRouter.getAppId()))
        };
    }
}
