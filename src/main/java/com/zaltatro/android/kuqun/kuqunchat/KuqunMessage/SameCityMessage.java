/*
 * Wraps a same-city entity that arrives under "sameCityEntity" and is deserialised with Gson.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.kuqunchat.samecity.entity.SameCityEntity;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城
 */
public class SameCityMessage extends KuqunBaseMsgContent {

    public SameCityEntity sameCityEntity;

    public SameCityMessage(String msg) {
        super(msg);
    }

    @Override
    public void parse(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        JSONObject param = null;
        try {
            param = new JSONObject(msg);
            this.msgType = param.optInt("msgtype", -1);
            // optString returns a nested object as its JSON text and returns an empty string for a
            // missing key. Gson yields null for empty input, so sameCityEntity is null when the
            // key is absent.
            String entityString = param.optString("sameCityEntity");
            sameCityEntity = new Gson().fromJson(entityString,SameCityEntity.class);

        } catch (JSONException e) {
            // JSON errors are logged only when ErrorLogger reports that it is enabled.
            if(ErrorLogger.isEnabled()){
                ErrorLogger.logException(e);
            }
        }
    }
}
