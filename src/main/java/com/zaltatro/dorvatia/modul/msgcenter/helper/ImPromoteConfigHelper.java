package com.zaltatro.dorvatia.modul.msgcenter.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImPromoteConfigEntity;

/**
 * The chat promotion config, a JSON object in the remote config store (key
 * "fx_im_promote_config"). It is read each time, so a new remote value takes effect at once.
 */
public class ImPromoteConfigHelper {

    private static final String CONFIG_KEY = "fx_im_promote_config";

    private static final ImPromoteConfigHelper INSTANCE = new ImPromoteConfigHelper();

    public static ImPromoteConfigHelper getInstance() {
        return INSTANCE;
    }

    private ImPromoteConfigHelper() {
    }

    /** The config, or null when none is set or it cannot be read. */
    public ImPromoteConfigEntity getConfig() {
        String json = RemoteConfig.RemoteValues.readString(CONFIG_KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, ImPromoteConfigEntity.class);
        } catch (Exception e) {
            return null;
        }
    }
}
