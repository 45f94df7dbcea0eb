/*
 * Serialises the mic slot list of a MicLocationInfoEntity into a JSONObject whose "users" array
 * holds one '#'-joined string per occupied slot. Slots that are null or have a userId of 0 or less
 * are left out. A null entity or an empty list yields null instead of an object, so callers must
 * handle a null result.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.support.GameConstants;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyMicLayoutVO;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicLocationJsonBuilder {
    public static final int MIC_JSON_VERSION = GameConstants.gameType;

    public static JSONObject buildMicLocationJson(MicLocationInfoEntity locationInfoEntity) {
        if (locationInfoEntity == null || CollectionUtils.isEmpty(locationInfoEntity.getLocationList())) {
            return null;
        }
        List<MicLocationInfoEntity.LocationListBean> locationList = locationInfoEntity.getLocationList();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator<MicLocationInfoEntity.LocationListBean> it = locationList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                MicLocationInfoEntity.LocationListBean next = it.next();
                if (next != null && next.getUserId() > 0) {
                    // The layout id falls back to 0 when the slot has no PartyMicLayoutVO.
                    int i = 0;
                    PartyMicLayoutVO micLayoutVO = next.getMicLayoutVO();
                    if (micLayoutVO != null) {
                        i = micLayoutVO.getLayoutId();
                    }
                    // Ten values are joined by '#' in this fixed order: user id, location, live,
                    // video, volume, spotlight, light-up and mic status, the second id getter,
                    // then layout id. For example, a line reads "1001#2#1#0#50#0#0#1#77#0".
                    jSONArray.put(next.getUserId() + "#" + next.getLocation() + "#" + next.getLiveStatus() + "#" + next.getVideoStatus() + "#" + next.getmVolume() + "#" + next.getSpotLightStatus() + "#" + next.getLightUpStatus() + "#" + next.getMicStatus() + "#" + next.getKugouId() + "#" + i);
                }
            }
            jsonObject.put("users", jSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
