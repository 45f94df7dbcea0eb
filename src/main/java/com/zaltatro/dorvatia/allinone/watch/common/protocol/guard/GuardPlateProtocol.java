package com.zaltatro.dorvatia.allinone.watch.common.protocol.guard;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.guardplate.entity.GuardPlateEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The guard plate (team name) of the signed-in star: the name and its review state, as a
 * GuardPlateEntity. fansTeam asks for the plate of the fans team instead of the guards.
 */
public class GuardPlateProtocol extends BaseHttpRequest {

    /** Config entry naming the url of the request. */
    public static final FxConfigKey GUARD_PLATE = new FxConfigKey("GUARD_PLATE");

    public GuardPlateProtocol(Context context) {
        super(context);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return GUARD_PLATE;
    }

    /**
     * @param self whether the plate asked for is the signed-in user's own
     */
    public void request(boolean self, boolean fansTeam, ObjectCallback<GuardPlateEntity> callback) {
        JSONObject params = new JSONObject();
        try {
            if (self) {
                params.put("kugouId", GlobalUser.getKugouId());
            }
            params.put("fansTeam", fansTeam ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestGet("", params, callback);
    }
}
