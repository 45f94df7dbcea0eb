package com.zaltatro.dorvatia.allinone.watch.starlight.proto;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpClientFactoryBase;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.AreaEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据省份获取areaId
 *
 */
public class AreaIdRequest extends HttpClientFactoryBase {

    public AreaIdRequest(Context destroyContext, Class<? extends Activity> destroyClass) {
        super(destroyContext, destroyClass);
    }

    /**
     * The province name is sent as its area name (LiveHallLocation.getAreaName). Unlike the other
     * rank requests here, this one is a POST with a JSON body to a fixed URL, keyed by
     * HOUR_RANK_AREA_ID.
     */
    public void requestAreaId(String province, NetworkCallbacks.ObjectCallback<AreaEntity> callback) {
        setNeedBaseUrl(false);
        JSONObject jsonObject = new JSONObject();
        String provinceCode = LiveHallLocation.getAreaName(province);
        try {
            jsonObject.put("province", provinceCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://fx.service.zaltatro.com/biz/hourlyrank/api/hourlyrankArea/getAreaIdForHourlyrank";
        super.requestPost(url, jsonObject, callback);
    }

    @Override
    protected FxConfigKey getConfigKey() {
        return HttpRequestType.HOUR_RANK_AREA_ID;
    }
}
