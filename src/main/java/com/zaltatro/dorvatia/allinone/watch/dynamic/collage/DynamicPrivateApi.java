/*
 * Builds and sends the request that fetches again a star's private dynamics for the current user.
 * buildPrivateParams gathers the star id and a comma-joined list of dynamic ids into JSON.
 * requestPrivateDynamics sends that JSON together with the common protocol parameters and the star
 * and user ids, and the callback receives a parsed DynamicPrivateEntity. Callers build the
 * parameters first, then pass them to the request.
 */
package com.zaltatro.dorvatia.allinone.watch.dynamic.collage;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicPrivateEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Fetches again the private content (right and pictures) of a star's dynamics after the user's
 * follow state towards the star changed.
 */
public class DynamicPrivateApi {

    /**
     * This config key goes to the client with every request; its default value is empty.
     */
    static FxConfigKey dynamicPrivateKey = new FxConfigKey("api.fx.platform_business_service.star_dynamic_v3_dynamicPrivate", "");

    private static final String URL = "https://service.example/platform_business_service/star_dynamic/v3/dynamicPrivate";

    /**
     * The ids asked for: the given dynamic and every private dynamic of the star in the shown
     * list, joined by commas.
     */
    public static JSONObject buildPrivateParams(long starKugouId, String dynamicId, DynamicsDetailEntity entity) {
        // A LinkedHashSet keeps first-seen order and drops repeats. Given dynamicId "a" and
        // private star items "a" and "b", the result is "a,b", with the given id first.
        Set<String> ids = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(dynamicId)) {
            ids.add(dynamicId);
        }
        // A null entity or list leaves only dynamicId. With that also empty, dynamicIds is sent as
        // an empty string.
        if (entity != null && entity.list != null) {
            for (DynamicsDetailEntity.DynamicsItem item : entity.list) {
                // Skips null items, items by other authors, public items and items without an id.
                if (item != null && item.kugouId == starKugouId && item.isPrivate() && !TextUtils.isEmpty(item.id)) {
                    ids.add(item.id);
                }
            }
        }
        JSONObject params = new JSONObject();
        try {
            params.put("starKugouId", starKugouId);
            params.put("dynamicIds", TextUtils.join(",", ids));
        } catch (JSONException e) {
            // On failure this logs a warning and returns whatever keys were put before the error.
            AppLog.warn("DynamicPrivateApi", "buildPrivateParams", e);
        }
        return params;
    }

    public static void requestPrivateDynamics(long starKugouId, JSONObject params, NetworkCallbacks.ObjectCallback<DynamicPrivateEntity> callback) {
        // Adds the common parameters first, then the built ones. It then sets starKugouId from the
        // argument and kugouId from the signed-in user.
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .configKey(dynamicPrivateKey)
                .params(ProtocolConstant.getCommonParams())
                .params(params)
                .param("starKugouId", starKugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(callback);
    }
}
