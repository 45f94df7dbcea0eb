/*
 * Turns the singer info JSON reply into a SingerInfoResponse. A status other than "1" copies the
 * error code and message. A status of "1" with a singerid in data builds a SingerInfo. Any
 * required key that is missing throws inside the try and leaves isSuccess false.
 */
package com.zaltatro.framework.netmusic.bills.protocol;

import android.text.TextUtils;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;

import org.json.JSONObject;

/**
 * 获取歌手信息解析
 */
public class SingerInfoParser extends ProtocolCallback<SingerInfoApi.SingerInfoResponse> {

    @Override
    public void parseResponse(SingerInfoApi.SingerInfoResponse out) {
        // A null target or an empty body leaves out untouched, with isSuccess still at its default
        // false.
        if (out == null || TextUtils.isEmpty(responseText)) {
            return;
        }
        try {
            JSONObject response = new JSONObject(responseText);
            String errorCode = response.getString("status");
            if (errorCode == null) {
                return;
            }
            // 存在错误码,获取出错信息
            if (!"1".equalsIgnoreCase(response.getString("status"))) {
                // If errcode or error is absent, the getter throws and the catch leaves isSuccess
                // false.
                out.errorCode = response.getInt("errcode");
                out.errorMessage = response.getString("error");
                return;
            }
            // 数据正常,读取数据
            out.isSuccess = true;
            JSONObject data = response.getJSONObject("data");
            if (data.has("singerid")) {
                out.singerInfo = new SingerInfo();
                out.singerInfo.singerId = data.getLong("singerid");
                out.singerInfo.singerName = data.getString("singername");
                out.singerInfo.intro = data.getString("intro");
                out.singerInfo.songCount = data.getInt("songcount");
                out.singerInfo.albumCount = data.getInt("albumcount");
                // identity is optional and falls back to 0, unlike the get calls around it, which
                // require their keys.
                out.singerInfo.indentify = data.optInt("identity");
                out.singerInfo.mvCount = data.getInt("mvcount");
                out.singerInfo.hash_long_intro = data.getInt("has_long_intro");
                out.singerInfo.profile = data.getString("profile");
                if (data.has("imgurl")) {
                    out.singerInfo.imgurl = data.getString("imgurl");
                }
                if (data.has("year_listener")) {
                    out.singerInfo.yearAudience = data.optLong("year_listener", 0);
                }

            } else {
                out.isSuccess = false;
            }



        } catch (Exception e) {
            out.isSuccess = false;
            e.printStackTrace();
        }
    }
}
